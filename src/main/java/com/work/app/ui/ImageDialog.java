package com.work.app.ui;

public class ImageDialog extends SeatActivity {
}

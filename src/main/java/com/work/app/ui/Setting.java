package com.work.app.ui;

public class Setting extends SeatActivity {
}

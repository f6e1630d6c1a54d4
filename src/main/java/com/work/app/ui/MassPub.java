package com.work.app.ui;

public class MassPub extends SeatActivity {
}

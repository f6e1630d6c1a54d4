package com.work.app.ui;

public class OutQiu extends SeatActivity {
}

package com.work.app.ui;

public class WorkPub extends SeatActivity {
}

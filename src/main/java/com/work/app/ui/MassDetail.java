package com.work.app.ui;

public class MassDetail extends SeatActivity {
}

package com.work.app.ui;

public class MassMain extends SeatActivity {
}

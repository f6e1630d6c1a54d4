package com.work.app.ui;

public class ServiceDetail extends SeatActivity {
}

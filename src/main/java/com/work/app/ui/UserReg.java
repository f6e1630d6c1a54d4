package com.work.app.ui;

public class UserReg extends SeatActivity {
}

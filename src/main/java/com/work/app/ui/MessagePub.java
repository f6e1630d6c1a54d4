package com.work.app.ui;

public class MessagePub extends SeatActivity {
}

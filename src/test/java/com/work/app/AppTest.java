package com.work.app;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.work.stub.StubServer;

/** Base of the app's tests: a fresh stub server for each test, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 takes a free port for each test.
		server = new StubServer(0);
		// These system properties are global. They route the app's plain http requests to this
		// test's stub server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (a worker thread's reply has arrived), at most 10 s. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 20 ms give the 10 s limit.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle runs callbacks from the last reply, even after time runs out.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

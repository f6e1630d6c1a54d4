// Stand-in for the Baidu LBS SDK com.baidu.location.LocationClient: start/stop state only.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	private boolean started;

	public LocationClient(Context context) {
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		return started ? 0 : 1;
	}
}

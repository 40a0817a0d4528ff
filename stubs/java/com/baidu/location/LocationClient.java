/*
 * Stand-in for the Baidu location SDK's LocationClient. The device position is a setting
 * (stubs/stubs.properties: location.latitude, location.longitude, location.radius,
 * location.province, location.city, location.district; or system properties of those names).
 * start() and requestLocation() each deliver a fix to the registered listeners on the main thread,
 * as the SDK does; a request while a fix is still on its way is served by that fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import stubs.StubSettings;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean pending;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			pending = false;
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		started = true;
		post();
	}

	public void stop() {
		started = false;
		pending = false;
		handler.removeCallbacks(deliver);
	}

	/** 0 when a fix is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		post();
		return 0;
	}

	private void post() {
		if (!pending) {
			pending = true;
			handler.post(deliver);
		}
	}

	private BDLocation currentLocation() {
		boolean address = option.needAddress;
		return new BDLocation(StubSettings.getDouble("location.latitude"),
				StubSettings.getDouble("location.longitude"),
				(float) StubSettings.getDouble("location.radius"),
				address ? StubSettings.get("location.province") : null,
				address ? StubSettings.get("location.city") : null,
				address ? StubSettings.get("location.district") : null);
	}
}

// Replaces com.baidu.location.LocationClient (Baidu location SDK) with a plain stand-in for the
// device: each fix is this machine's test position, read from the system properties
// baidu.latitude / baidu.longitude (default 37.8706 / 112.5489), and is handed to the registered
// listeners on the main looper, as the SDK's callbacks arrive.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		// One fix per start here; the SDK, with a scan span of 1000 ms or more set, keeps sending
		// fixes at that span until stopped.
		deliverFix();
	}

	/** 0 when the request is sent; 1 when the client is not started (no fix then). */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliverFix();
		return 0;
	}

	private void deliverFix() {
		final BDLocation location = new BDLocation(
				Double.parseDouble(System.getProperty("baidu.latitude", "37.8706")),
				Double.parseDouble(System.getProperty("baidu.longitude", "112.5489")));
		handler.post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}

/*
 * Stand-in for the AMap location SDK's LocationManagerProxy (the SDK can't be had here, and the
 * location is a device's). The fix comes from the system property amap.location, "lat,lon" or
 * "lat,lon,district": while it is set, each requested listener gets it on the main thread at once
 * and again every minTime ms (the property is read each time); while it is unset, no fix comes.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> updates = new HashMap<AMapLocationListener, Runnable>();

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationUpdates(String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable update = new Runnable() {
			@Override
			public void run() {
				handler.postDelayed(this, minTime);
				String setting = System.getProperty("amap.location");
				if (setting != null) {
					String[] parts = setting.split(",");
					Location fix = new Location(LocationProviderProxy.AMapNetwork);
					fix.setLatitude(Double.parseDouble(parts[0].trim()));
					fix.setLongitude(Double.parseDouble(parts[1].trim()));
					fix.setTime(System.currentTimeMillis());
					listener.onLocationChanged(new AMapLocation(fix, parts.length > 2 ? parts[2].trim() : null));
				}
			}
		};
		updates.put(listener, update);
		handler.post(update);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable update = updates.remove(listener);
		if (update != null)
			handler.removeCallbacks(update);
	}

	public void destory() {
		for (Runnable update : updates.values())
			handler.removeCallbacks(update);
		updates.clear();
	}
}

/*
 * Stand-in for the AMap search SDK's RouteSearch (the SDK can't be had here, and it plans routes
 * on AMap's servers). A drive route is one path straight through the points asked for (start,
 * passed points, end), one step a leg; it comes back to onDriveRouteSearched on the main thread
 * with code 0, the app's success code.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		points.add(query.fromAndTo.from);
		if (query.passedBy != null)
			points.addAll(query.passedBy);
		points.add(query.fromAndTo.to);
		List<DriveStep> steps = new ArrayList<DriveStep>();
		for (int i = 1; i < points.size(); i++)
			steps.add(new DriveStep(Arrays.asList(points.get(i - 1), points.get(i))));
		final DriveRouteResult result = new DriveRouteResult(query.fromAndTo.from, query.fromAndTo.to,
				Arrays.asList(new DrivePath(steps)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onDriveRouteSearched(result, 0);
			}
		});
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final List<LatLonPoint> passedBy;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.passedBy = passedBy;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}
}

/*
 * Stand-in for the AMap map SDK's AMap (the SDK can't be had here, and its map is a native
 * renderer). It keeps what the app puts on the map: markers (child ImageViews of the MapView,
 * each tagged with its Marker, placed where the camera puts their point on a Web Mercator map of
 * 256 pixels at zoom 0), polylines (drawn by the MapView), the camera, and the info window (the
 * adapter's view, a child of the MapView). Clicking a marker's view is a click on that Marker;
 * clicking the info window is a click on its marker's info window; any other tap on the map is a
 * map click. The location layer gets its fixes from the LocationSource.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMap {
	private final MapView mapView;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	final Map<Marker, View> markerViews = new HashMap<Marker, View>();
	final List<Polyline> polylines = new ArrayList<Polyline>();
	View infoWindow;
	Marker infoWindowMarker;
	Location myLocation;
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMapClickListener mapClickListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	/** May be called off the main thread (the app adds some markers from a background task). */
	public Marker addMarker(MarkerOptions options) {
		final ImageView view = new ImageView(mapView.getContext());
		final Marker marker = new Marker(this, options, view);
		view.setTag(marker);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
					marker.showInfoWindow();
				}
			}
		});
		onMain(new Runnable() {
			@Override
			public void run() {
				markerViews.put(marker, view);
				mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
			}
		});
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		final Polyline polyline = new Polyline(this, options, mapView);
		onMain(new Runnable() {
			@Override
			public void run() {
				polylines.add(polyline);
				mapView.invalidate();
			}
		});
		return polyline;
	}

	/** The stand-in's own, called by Marker.remove. */
	public void removeMarker(final Marker marker) {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (infoWindowMarker == marker)
					showInfoWindow(null);
				View view = markerViews.remove(marker);
				if (view != null)
					mapView.removeView(view);
			}
		});
	}

	/** The stand-in's own, called by Polyline.remove. */
	public void removePolyline(final Polyline polyline) {
		onMain(new Runnable() {
			@Override
			public void run() {
				polylines.remove(polyline);
				mapView.invalidate();
			}
		});
	}

	/** The stand-in's own, called by Marker: shows the marker's info window, or hides it for null. */
	public void showInfoWindow(final Marker marker) {
		if (infoWindow != null)
			mapView.removeView(infoWindow);
		infoWindow = null;
		infoWindowMarker = marker;
		if (marker == null)
			return;
		View content = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (content == null && infoWindowAdapter != null)
			content = infoWindowAdapter.getInfoContents(marker);
		if (content == null) {
			TextView text = new TextView(mapView.getContext());
			text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			content = text;
		}
		if (content.getParent() != null)
			((ViewGroup) content.getParent()).removeView(content);
		FrameLayout window = new FrameLayout(mapView.getContext());
		window.addView(content);
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null)
					infoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		infoWindow = window;
		mapView.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	/** The stand-in's own, called by Marker. */
	public boolean isInfoWindowShown(Marker marker) {
		return infoWindowMarker == marker;
	}

	/** The zoom range CameraUpdate keeps the camera in. */
	public float getMinZoomLevel() {
		return 3;
	}

	public float getMaxZoomLevel() {
		return 20;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera, mapView.getWidth(), mapView.getHeight());
		onMain(new Runnable() {
			@Override
			public void run() {
				mapView.requestLayout();
				mapView.invalidate();
			}
		});
	}

	/** Moves at once; the callback is never called. */
	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		moveCamera(update);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	/** Enabling calls the location source's activate, disabling its deactivate. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled)
			return;
		myLocationEnabled = enabled;
		if (locationSource == null)
			return;
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
					mapView.invalidate();
				}
			});
		} else {
			locationSource.deactivate();
			myLocation = null;
			mapView.invalidate();
		}
	}

	/** The stand-in map has no traffic layer. */
	public void setTrafficEnabled(boolean enabled) {
	}

	void clickMap(float x, float y) {
		if (mapClickListener != null)
			mapClickListener.onMapClick(fromScreenLocation(x, y));
	}

	static double worldX(double longitude) {
		return (longitude + 180) / 360 * 256;
	}

	static double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
	}

	Point toScreenLocation(LatLng point) {
		double scale = Math.pow(2, camera.zoom);
		return new Point(
				(int) Math.round((worldX(point.longitude) - worldX(camera.target.longitude)) * scale + mapView.getWidth() / 2.0),
				(int) Math.round((worldY(point.latitude) - worldY(camera.target.latitude)) * scale + mapView.getHeight() / 2.0));
	}

	LatLng fromScreenLocation(float x, float y) {
		double scale = Math.pow(2, camera.zoom);
		double wx = worldX(camera.target.longitude) + (x - mapView.getWidth() / 2.0) / scale;
		double wy = worldY(camera.target.latitude) + (y - mapView.getHeight() / 2.0) / scale;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - wy / 128)))), wx / 256 * 360 - 180);
	}

	private void onMain(Runnable action) {
		if (Looper.myLooper() == Looper.getMainLooper())
			action.run();
		else
			main.post(action);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface CancelableCallback {
	}
}

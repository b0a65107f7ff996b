/*
 * Stand-in for the AMap map SDK's MapView (the SDK can't be had here, and its map is a native
 * renderer): a FrameLayout with no base map. It draws the polylines and the location dot, places
 * the marker and info-window views where AMap's camera puts them, and takes a tap on itself as a
 * map click.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;
import java.util.Map;

public class MapView extends FrameLayout {
	private final AMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (Map.Entry<Marker, View> entry : map.markerViews.entrySet())
			place(entry.getValue(), entry.getKey().getPosition(), 0);
		if (map.infoWindow != null) {
			View markerView = map.markerViews.get(map.infoWindowMarker);
			place(map.infoWindow, map.infoWindowMarker.getPosition(), markerView == null ? 0 : markerView.getMeasuredHeight());
		}
	}

	/** Centres the view above the point, its bottom above pixels over it. */
	private void place(View view, LatLng point, int above) {
		Point at = map.toScreenLocation(point);
		int width = view.getMeasuredWidth(), height = view.getMeasuredHeight();
		view.layout(at.x - width / 2, at.y - above - height, at.x - width / 2 + width, at.y - above);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.STROKE);
		for (Polyline polyline : map.polylines) {
			if (!polyline.isVisible())
				continue;
			Path path = new Path();
			List<LatLng> points = polyline.getPoints();
			for (int i = 0; i < points.size(); i++) {
				Point at = map.toScreenLocation(points.get(i));
				if (i == 0)
					path.moveTo(at.x, at.y);
				else
					path.lineTo(at.x, at.y);
			}
			paint.setColor(polyline.getColor());
			paint.setStrokeWidth(polyline.getWidth());
			canvas.drawPath(path, paint);
		}
		if (map.myLocation != null) {
			Point at = map.toScreenLocation(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xff3b8cff);
			canvas.drawCircle(at.x, at.y, 8 * getResources().getDisplayMetrics().density, paint);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			map.clickMap(event.getX(), event.getY());
		return true;
	}
}

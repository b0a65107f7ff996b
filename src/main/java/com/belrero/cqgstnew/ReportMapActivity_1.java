/*
 * Shows a list of reports on the map with a detail panel for one of them. The intent supplies a
 * serializable ReportMDL list and a start index. initEvents shows that entry and adds a marker for
 * each report whose coordinates are both positive, storing the report's list position as the
 * marker snippet. Tapping one of those markers turns the snippet back into an index and calls
 * loadData, which refills the panel and moves the camera. The MapView's lifecycle calls are
 * forwarded from the activity's, and the open image shows or hides the bottom panel.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.ReportMDL;
import com.belrero.util.DensityHelper;
import com.belrero.util.ObjectHelper;
import com.belrero.util.TimeUtil;
import com.belrero.widget.image.BitmapDisplayConfig;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;
import java.util.List;

public class ReportMapActivity_1 extends BaseActivity {
    MapView mMapView;
    AMap aMap;
    TextView tvContent, tvTime, tvTitle, tvAddress;
    BelreroImageView ivType, cImageView1;
    ImageView imgOPen;
    View viewBottom;
    List<ReportMDL> datas;
    List<Marker> reportMarkers;
    /**
     * Fixed zoom for every camera move made in loadData.
     */
    int initMapZoom = 16;
    /**
     * Position in datas of the report shown first. Marker taps use their own index and do not
     * change this field.
     */
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_report_map);
        setTitle("报料详情");
        initViews(savedInstanceState);
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    private void initViews(Bundle savedInstanceState) {
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivType = (BelreroImageView) findViewById(R.id.ivType);
        imgOPen = (ImageView) findViewById(R.id.imgOPen);
        cImageView1 = (BelreroImageView) findViewById(R.id.cImageView1);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        viewBottom = findViewById(R.id.viewBottom);
        mMapView = (MapView) findViewById(R.id.mapView);
        aMap = mMapView.getMap();
        // The MapView must get onCreate with the saved state. The other lifecycle methods forward
        // onResume, onPause and onDestroy.
        mMapView.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        datas = (List<ReportMDL>) bundle.getSerializable("object");
        // getInt returns 0 when the key is missing, so the first report is shown.
        index = bundle.getInt("index");
        ivType.setBaseScaleType(ImageView.ScaleType.FIT_XY);
        ivType.setScaleEnable(false);
        ivType.getImageView().setImageResource(R.drawable.ic_use_r);
        cImageView1.setBaseScaleType(ImageView.ScaleType.FIT_XY);
        cImageView1.setScaleEnable(false);
        // The photo is 68% of the screen width, and its height is 68% of that width. For example,
        // a width of 1080 gives 734 by 499 pixels after int truncation.
        int width = (int) (DensityHelper.getScreenWidth(this) * 0.68);
        int height = (int) (width * 0.68);
        LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(width, height);
        cImageView1.setLayoutParams(layParams);
        aMap.setOnMarkerClickListener(markerClickListener);

    }

    private void initEvents() {
        imgOPen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewBottom.getVisibility() == View.GONE) {
                    viewBottom.setVisibility(View.VISIBLE);
                } else {
                    viewBottom.setVisibility(View.GONE);
                }

            }
        });
        // Created before the bounds check, so the marker listener can call contains even when
        // nothing is added.
        reportMarkers = new ArrayList<Marker>();
        // If the index is past the end of the list, no detail and no markers are shown.
        if (datas != null && index < datas.size()) {
            ReportMDL report = datas.get(index);
            loadData(report);
            for (int i = 0; i < datas.size(); i++) {
                ReportMDL report1 = datas.get(i);
                double y = ObjectHelper.Convert2Double(report1.getLatitude());
                double x = ObjectHelper.Convert2Double(report1.getLongitude());
                // Reports with a zero or negative coordinate get no marker but stay in datas. That
                // is why snippets hold positions in datas, not in reportMarkers.
                if (x > 0 && y > 0) {
                    LatLng poi = new LatLng(y, x);
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(poi);
                    markerOption.perspective(true);
                    markerOption.draggable(true);
                    // The list position is stored as text, e.g. "3", and parsed back in
                    // markerClickListener.
                    markerOption.title(report1.getEventtype()).snippet(i + "");
                    // Types other than the six names below keep this generic icon. The match
                    // ignores case.
                    int res = R.drawable.ic_etc_map_marker;
                    if (report1.getEventtype().equalsIgnoreCase("拥堵")) {
                        res = R.drawable.ic_reportmap_jam;
                    } else if (report1.getEventtype().equalsIgnoreCase("事故")) {
                        res = R.drawable.ic_reportmap_event;
                    } else if (report1.getEventtype().equalsIgnoreCase("施工")) {
                        res = R.drawable.ic_mapcon;
                    } else if (report1.getEventtype().equalsIgnoreCase("遗洒")) {
                        res = R.drawable.ic_reportmap_split;
                    } else if (report1.getEventtype().equalsIgnoreCase("积水")) {
                        res = R.drawable.ic_reportmap_water;
                    } else if (report1.getEventtype().equalsIgnoreCase("管制")) {
                        res = R.drawable.ic_reportmap_ctr;
                    }
                    markerOption.icon(BitmapDescriptorFactory.fromResource(res));
                    reportMarkers.add(aMap.addMarker(markerOption));
                }
            }
        }
    }

    private void loadData(ReportMDL report) {
        tvTitle.setText(report.getUsername());
        tvTime.setText(TimeUtil.timeAgo(report.getOcctime()));
        // The content line is the type, a dot, then the remark.
        tvContent.setText(report.getEventtype() + "." + report.getRemark());
        if (!TextUtils.isEmpty(report.getFilename())) {
            cImageView1.setImageUrl(report.getFilename());
            cImageView1.setVisibility(View.VISIBLE);
        } else {
            cImageView1.setVisibility(View.GONE);
        }
        // With no icon URL, the built-in avatar is shown. Otherwise the icon is loaded as a circle
        // at 200 by 200. The empty branch does not turn the circle flag back off.
        if (TextUtils.isEmpty(report.getIconfile())) {
            ivType.getImageView().setImageResource(R.drawable.ic_use_r);
        } else {
            ivType.setCircle(true);
            BitmapDisplayConfig config = new BitmapDisplayConfig();
            config.setBitmapHeight(200);
            config.setBitmapWidth(200);
            ivType.setImageUrlCus(report.getIconfile(), config);
        }
        tvAddress.setText(report.getOccplace());
        double lat = ObjectHelper.Convert2Double(report.getLatitude());
        double lon = ObjectHelper.Convert2Double(report.getLongitude());
        LatLng point;
        // A report without two positive coordinates centres the camera on a fixed default point
        // instead. The tilt is 0 here.
        if (lat > 0 && lon > 0) {
            point = new LatLng(lat, lon);
        } else {
            point = new LatLng(29.565970, 106.549607);
        }
        aMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(new CameraPosition(point, initMapZoom, 0.0f,
                        0.0f)), 1000, null);
    }

    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker arg0) {
            // Only markers created in initEvents are handled. Their snippets came from valid loop
            // indices, so the get is within the list.
            if (reportMarkers.contains(arg0)) {
                int index = ObjectHelper.Convert2Int(arg0.getSnippet());
                ReportMDL report = datas.get(index);
                loadData(report);
            }
            // Returning false keeps the map's default marker-click behaviour.
            return false;
        }
    };
}

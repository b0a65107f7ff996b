/*
 * Shows one order's details and lets the user pay for it or delete it. onResume starts
 * loadDataTask with the user's token, the order id from the launching intent and the current
 * coordinates. When the server answers with status "1", onPostExecute fills each section from the
 * same "result" object. setPoints and setLogcat rebuild their lists and rows on every load.
 * setInfo copies order fields into the shared goods map and hides the buttons the server
 * disallows. The pay button forwards that map, and the delete confirmation reads the order id from
 * it for DeleteOrderTask, which closes the screen on success.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.HTTPUtil;
import com.belrero.cqgst.webservice.TradeWS;
import com.belrero.cqgst.widget.ComfirmDialog;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明：订单消息详情
 *
 */
public class OrderDetailActivity extends BaseActivity {
    LinearLayout llPointContent;
    LinearLayout llPoints;
    LinearLayout llIntrodu;
    LinearLayout llBuyNote;
    LinearLayout llProvider;
    LinearLayout llLogcat;
    LinearLayout llLogcatContent;
    LinearLayout llCode;
    TextView tvTXTnotes;
    TextView tvPhone;
    TextView tvLoc;
    TextView tvTXTintro;
    TextView tvName;
    TextView tvIntro;
    TextView tvOrderid;
    TextView tvDate;
    TextView tvStatus;
    TextView tvPrice;
    TextView tvCode;
    TextView tvService;
    TextView tvServiceDes;
    TextView tvServiceDesDetail;
    ImageView imgArr;
    LinearLayout llServiceDes;
    ImageView imgLoading;
    BelreroImageView imgIcon;
    Button btnPay;
    Button btnDelete;

    /**
     * Read from the "orderid" extra in onCreate, so the launching intent must carry extras; it is
     * sent unchanged on every load.
     */
    String orderid = "";
    UserMDL user = null;

    /**
     * Rebuilt by setPoints on each load; getPoints compares an entry's index here against the last
     * index to find the final row.
     */
    List<HashMap<String, String>> points;
    /**
     * Rebuilt by setLogcat on each load and used by getLogcatView the same way points is used by
     * getPoints.
     */
    List<HashMap<String, String>> tracks;
    /**
     * Filled by setInfo and passed whole to OrderPayActivity under "paygoods"; its "id" entry is
     * the order id that the delete confirmation sends.
     */
    HashMap<String, String> goods;
    ComfirmDialog dialog = null;

    /**
     * These stay as text and remain empty until onResume sees both application coordinates above
     * zero.
     */
    String latitude = "";
    String longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_order_detail);
        setTitle("订单信息");
        llPointContent = (LinearLayout) this.findViewById(R.id.llPointContent);
        llPoints = (LinearLayout) this.findViewById(R.id.llPoints);
        llIntrodu = (LinearLayout) this.findViewById(R.id.llIntrodu);
        llBuyNote = (LinearLayout) this.findViewById(R.id.llBuyNote);
        llProvider = (LinearLayout) this.findViewById(R.id.llProvider);
        llLogcat = (LinearLayout) this.findViewById(R.id.llLogcat);
        llLogcatContent = (LinearLayout) this.findViewById(R.id.llLogcatContent);
        llCode = (LinearLayout) this.findViewById(R.id.llCode);
        tvTXTnotes = (TextView) this.findViewById(R.id.tvTXTnotes);
        tvPhone = (TextView) this.findViewById(R.id.tvPhone);
        tvLoc = (TextView) this.findViewById(R.id.tvLoc);
        tvTXTintro = (TextView) this.findViewById(R.id.tvTXTintro);
        tvName = (TextView) this.findViewById(R.id.tvName);
        tvIntro = (TextView) this.findViewById(R.id.tvIntro);
        tvOrderid = (TextView) this.findViewById(R.id.tvOrderid);
        tvDate = (TextView) this.findViewById(R.id.tvDate);
        tvStatus = (TextView) this.findViewById(R.id.tvStatus);
        tvPrice = (TextView) this.findViewById(R.id.tvPrice);
        tvCode = (TextView) this.findViewById(R.id.tvCode);
        tvService = (TextView) this.findViewById(R.id.tvService);
        tvServiceDes = (TextView) this.findViewById(R.id.tvServiceDes);
        tvServiceDesDetail = (TextView) this.findViewById(R.id.tvServiceDesDetail);
        llServiceDes = (LinearLayout) this.findViewById(R.id.llServiceDes);
        imgArr = (ImageView) this.findViewById(R.id.imgArr);
        imgLoading = (ImageView) this.findViewById(R.id.imgLoading);
        imgIcon = (BelreroImageView) this.findViewById(R.id.imgIcon);
        btnPay = (Button) this.findViewById(R.id.btnPay);
        btnDelete = (Button) this.findViewById(R.id.btnDelete);

        orderid = getIntent().getExtras().getString("orderid");
        user = this.getCurrApplication().getUserLoginer();
        points = new ArrayList<HashMap<String, String>>();
        tracks = new ArrayList<HashMap<String, String>>();
        goods = new HashMap<String, String>();
        dialog = new ComfirmDialog(this);

        llPoints.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        llLogcat.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        llBuyNote.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        llIntrodu.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        llProvider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // One shared listener serves all three views and dispatches on the clicked view's id.
        btnDelete.setOnClickListener(clickListener);
        btnPay.setOnClickListener(clickListener);
        tvCode.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both values must be positive. For example, latitude 29.5 with longitude 0 leaves the
        // strings as they were, which is empty on the first resume and the earlier values on later
        // ones.
        if (this.getCurrApplication().getLatitude() > 0 && this.getCurrApplication().getLongitude() > 0) {
            longitude = getCurrApplication().getLongitude() + "";
            latitude = getCurrApplication().getLatitude() + "";
        }
        // Runs on every resume, including the return from the pay or code screens, so the details
        // are reloaded each time. The argument order (token, id, longitude, latitude) must match
        // the order that doInBackground reads them in.
        new loadDataTask().execute(user.getToken(), orderid, longitude, latitude);
    }

    /**
     * Called last by onPostExecute. Clearing goods first means no field from an earlier load
     * survives a response that lacks it.
     */
    private void setInfo(JSONObject object) {
        goods.clear();
        goods.put("id", JsonUtil.GetString(object, "orderid"));
        goods.put("name", JsonUtil.GetString(object, "productname"));
        // The quantity is stored under both "quantity" and "num", so either key gives the same
        // value.
        goods.put("quantity", JsonUtil.GetString(object, "quantity"));
        goods.put("num", JsonUtil.GetString(object, "quantity"));
        goods.put("price", JsonUtil.GetString(object, "price"));
        goods.put("txtintro", JsonUtil.GetString(object, "txtintro"));
        goods.put("txtnotes", JsonUtil.GetString(object, "txtnotes"));
        goods.put("unit", JsonUtil.GetString(object, "unit"));
        goods.put("canpay", JsonUtil.GetString(object, "canpay"));
        goods.put("candel", JsonUtil.GetString(object, "candel"));

        // A case-insensitive "false" hides the button; any other value, including an empty one,
        // leaves its visibility unchanged. Nothing here shows a button again once it is hidden.
        if ("false".equalsIgnoreCase(goods.get("canpay").toString())) {
            btnPay.setVisibility(View.GONE);
        }
        if ("false".equalsIgnoreCase(goods.get("candel").toString())) {
            btnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header section: image, name, intro, order id, creation time, status, price line
     * and consumption code.
     */
    private void setIntros(JSONObject object) {
        String url = HTTPUtil.getUrlEncode(JsonUtil.GetString(object, "productimage"));
        imgIcon.setImageUrl(url);
        tvName.setText(JsonUtil.GetString(object, "productname"));
        tvIntro.setText(JsonUtil.GetString(object, "txtintro"));
        tvOrderid.setText(JsonUtil.GetString(object, "orderid"));
        // A timestamp in the form YYYY-MM-DDThh:mm:ss is shown as YYYY-MM-DD hh:mm:ss; every "T"
        // in the string is replaced.
        tvDate.setText(JsonUtil.GetString(object, "timecreate").replace("T", " "));
        tvStatus.setText(JsonUtil.GetString(object, "statusname"));
        // With price 5, quantity 2 and total 10 this reads "5元×2<unit>=10元". The total is the
        // server's "total" field and is not computed from price and quantity.
        String price = JsonUtil.GetString(object, "price") + "元" + "×" + JsonUtil.GetString(object, "quantity")
                + JsonUtil.GetString(object, "unit");
        tvPrice.setText(price + "=" + JsonUtil.GetString(object, "total") + "元");

        String snconsum = JsonUtil.GetString(object, "snconsum");
        // Without a consumption code the whole code row is hidden, which also removes the tvCode
        // tap that opens PayCodeActivity.
        if (ObjectHelper.isEmpty(snconsum)) {
            llCode.setVisibility(View.GONE);
        } else {
            tvCode.setText(snconsum);
        }
    }

    private void setPoints(JSONObject object) {
        // Both the list and the container are cleared first, so reloading on resume does not
        // duplicate rows.
        points.clear();
        llPointContent.removeAllViews();
        JSONArray array = null;
        try {
            // A missing "points" key throws here and leaves array null. That hides the points
            // section the same way an empty array does.
            array = object.getJSONArray("points");
        } catch (Exception e) {
        }
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jobject = array.optJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", JsonUtil.GetString(jobject, "name"));
                map.put("mark", JsonUtil.GetString(jobject, "mark"));
                map.put("phone", JsonUtil.GetString(jobject, "phone"));
                map.put("address", JsonUtil.GetString(jobject, "address"));
                map.put("latitude", JsonUtil.GetString(jobject, "latitude"));
                map.put("longitude", JsonUtil.GetString(jobject, "longitude"));
                map.put("distance", JsonUtil.GetString(jobject, "distance"));
                map.put("description", JsonUtil.GetString(jobject, "description"));
                map.put("lineid", JsonUtil.GetString(jobject, "lineid"));
                map.put("stationid", JsonUtil.GetString(jobject, "stationid"));
                map.put("fwqid", JsonUtil.GetString(jobject, "fwqid"));
                // The map is added before getPoints is called so that indexOf can find it there.
                points.add(map);
                // Passing the last index lets getPoints spot the final row. indexOf compares maps
                // by content, so two points with identical fields would both report the first
                // one's index.
                View view = getPoints(map, array.length() - 1);
                if (view != null) {
                    llPointContent.addView(view);
                }
            }
        } else {
            llPoints.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates and binds one point row. If anything throws it returns null, or a partly bound view
     * when the failure happens after inflating, and setPoints adds only non-null results.
     */
    private View getPoints(HashMap<String, String> map, int size) {
        View view = null;
        try {
            view = LayoutInflater.from(this).inflate(R.layout.view_item_trade_detail_point, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvAddress);
            TextView tvRoad = (TextView) view.findViewById(R.id.tvService);
            final TextView tvDescript = (TextView) view.findViewById(R.id.tvDescript);
            final TextView tvDescriptDetail = (TextView) view.findViewById(R.id.tvDescriptDetail);
            final ImageView imgArr = (ImageView) view.findViewById(R.id.imgArr);
            Button btnPhone = (Button) view.findViewById(R.id.btnPhone);
            View view1 = view.findViewById(R.id.view1);
            LinearLayout llPointDesc = (LinearLayout) view.findViewById(R.id.llPointDesc);
            tvName.setText(map.get("name"));
            tvRoad.setText(map.get("mark"));
            // The same description fills both the collapsed and the expanded text view; without a
            // description the whole description block is hidden.
            if (!ObjectHelper.isEmpty(map.get("description"))) {
                tvDescript.setText(map.get("description"));
                tvDescriptDetail.setText(map.get("description"));
            } else {
                llPointDesc.setVisibility(View.GONE);
            }
            // With three points size is 2, so only the third row hides its divider view1.
            if (points.indexOf(map) == size) {
                view1.setVisibility(View.GONE);
            }

            // Tapping the name opens ShowMapActivity with this point's whole map, including its
            // name, address and coordinates.
            tvName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("object", map);
                    openActivity(ShowMapActivity.class, bundle);
                }
            });
            tvRoad.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A point without a "lineid" shows a toast instead of opening the road detail
                    // screen.
                    if (!TextUtils.isEmpty(map.get("lineid"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("roadoldid", map.get("lineid"));
                        openActivity(AllRoadDetailTabActivity.class, bundle);
                    } else {
                        showShortToast("暂无数据");
                    }

                }
            });
            // Tapping the collapsed description swaps in the expanded one and turns the arrow
            // down; the next listener reverses this.
            tvDescript.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tvDescript.setVisibility(View.GONE);
                    tvDescriptDetail.setVisibility(View.VISIBLE);
                    imgArr.setBackgroundResource(R.drawable.icon_arr_down_1);
                }
            });
            tvDescriptDetail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    tvDescript.setVisibility(View.VISIBLE);
                    tvDescriptDetail.setVisibility(View.GONE);
                    imgArr.setBackgroundResource(R.drawable.img_arr_left);
                }
            });
            btnPhone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dials the point's own "phone" value.
                    CommonMethod.CallPhone(OrderDetailActivity.this, map.get("phone"));
                }
            });
        } catch (Exception e) {
        }

        return view;
    }

    /**
     * Fills the notes, intro and provider sections, hiding each one whose source text or object is
     * empty.
     */
    private void setProvider(JSONObject object) {
        String txtnotes = JsonUtil.GetString(object, "txtnotes");
        if (ObjectHelper.isEmpty(txtnotes)) {
            llBuyNote.setVisibility(View.GONE);
        } else {
            tvTXTnotes.setText(txtnotes);
        }

        String txtintro = JsonUtil.GetString(object, "txtintro");
        if (ObjectHelper.isEmpty(txtintro)) {
            llIntrodu.setVisibility(View.GONE);
        } else {
            tvTXTintro.setText(txtintro);
        }

        final JSONObject provider = JsonUtil.GetJsonObject(object, "provider");
        // The provider section is hidden when "provider" is absent or its text form is empty.
        if (provider == null || ObjectHelper.isEmpty(provider.toString())) {
            llProvider.setVisibility(View.GONE);
        } else {
            tvPhone.setText(JsonUtil.GetString(provider, "phone"));
            tvLoc.setText(JsonUtil.GetString(provider, "name"));
            tvService.setText(JsonUtil.GetString(provider, "mark"));
            if (TextUtils.isEmpty(JsonUtil.GetString(provider, "description"))) {
                llServiceDes.setVisibility(View.GONE);
            } else {
                tvServiceDes.setText(JsonUtil.GetString(provider, "description"));
                tvServiceDesDetail.setText(JsonUtil.GetString(provider, "description"));
            }

        }
        // These listeners are attached even when the provider section is hidden, and they read
        // from provider only at click time.
        tvPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonMethod.CallPhone(OrderDetailActivity.this, JsonUtil.GetString(provider, "phone"));
            }
        });
        tvLoc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only name, address, latitude and longitude are copied, using the same keys a
                // point map passes to ShowMapActivity.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", JsonUtil.GetString(provider, "name"));
                map.put("address", JsonUtil.GetString(provider, "address"));
                map.put("latitude", JsonUtil.GetString(provider, "latitude"));
                map.put("longitude", JsonUtil.GetString(provider, "longitude"));
                Bundle bundle = new Bundle();
                bundle.putSerializable("object", map);
                openActivity(ShowMapActivity.class, bundle);
            }
        });
    }

    private void setLogcat(JSONObject object) {
        tracks.clear();
        llLogcatContent.removeAllViews();
        JSONArray array = null;
        try {
            array = object.getJSONArray("track");
        } catch (Exception e) {
        }
        // With no "track" array, or an empty one, the log content shows a single placeholder row
        // with the empty-log message.
        if (array == null || array.length() == 0) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.view_item_orderdetail_logcat, null);
            TextView textView = (TextView) emptyView.findViewById(R.id.tvLogcat);
            textView.setText("暂无订单日志信息");
            llLogcatContent.addView(emptyView);
        } else {
            for (int i = 0; i < array.length(); i++) {
                // Each track entry's "key" is shown in the date view and its "value" in the log
                // text view.
                JSONObject jobject = array.optJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("key", JsonUtil.GetString(jobject, "key"));
                map.put("value", JsonUtil.GetString(jobject, "value"));
                tracks.add(map);
                // The last index lets getLogcatView hide the divider on the final entry, as in
                // setPoints.
                View view = getLogcatView(map, array.length() - 1);
                if (view != null) {
                    llLogcatContent.addView(view);
                }
            }
        }
    }

    /**
     * Inflates one log row. Like getPoints, it returns null or a partly bound view if something
     * throws.
     */
    private View getLogcatView(HashMap<String, String> map, int size) {
        View view = null;
        try {
            view = LayoutInflater.from(this).inflate(R.layout.view_item_orderdetail_logcat, null);
            TextView tvLogcat = (TextView) view.findViewById(R.id.tvLogcat);
            TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
            View view1 = view.findViewById(R.id.view1);
            tvDate.setText(map.get("key"));
            tvLogcat.setText(map.get("value"));
            // With four entries size is 3, so only the fourth row hides view1.
            if (tracks.indexOf(map) == size) {
                view1.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        return view;
    }

    /**
     * Fetches the order detail off the main thread and applies it on the main thread in
     * onPostExecute.
     */
    private class loadDataTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The loading image stays visible until onPostExecute hides it, whatever the outcome.
            imgLoading.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            imgLoading.setVisibility(View.GONE);

            // Only status "1" counts as success; any other status shows the server's "reason" text
            // as a toast.
            if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
                JSONObject object = JsonUtil.GetJsonObject(result, "result");
                // All five sections read the same "result" object. setInfo runs last, and it alone
                // decides the visibility of the pay and delete buttons.
                setIntros(object);
                setPoints(object);
                setProvider(object);
                setLogcat(object);
                setInfo(object);
            } else {
                showShortToast(JsonUtil.GetString(result, "reason"));
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // The parameters are read in the order onResume passes them: token, order id,
            // longitude, latitude.
            String token = params[0];
            String id = params[1];
            String longitude = params[2];
            String latitude = params[3];
            TradeWS service = new TradeWS();
            JSONObject object = service.orderDetail(token, id, longitude, latitude);
            return object;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Pay forwards goods as it stood after the last load, including the canpay and candel
            // flags.
            if (v.getId() == R.id.btnPay) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("paygoods", goods);
                openActivity(OrderPayActivity.class, bundle);
            } else if (v.getId() == R.id.btnDelete) {
                dialog.setButtonText("取消", "确定");
                // The first listener belongs to the first button text and only dismisses the
                // dialog; the second starts the deletion.
                dialog.showDialog("确认删除订单？", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Sends the "id" stored by setInfo, which is the order id from the last
                        // successful load.
                        new DeleteOrderTask().execute(user.getToken(), goods.get("id"));
                        dialog.dismiss();
                    }
                });
            } else if (v.getId() == R.id.tvCode) {
                Bundle bundle = new Bundle();
                // Passes the code and status exactly as the views currently display them.
                bundle.putString("code", tvCode.getText().toString());
                bundle.putString("state", tvStatus.getText().toString());
                openActivity(PayCodeActivity.class, bundle);
            }
        }
    };

    /**
     * Deletes the order on the server and closes this screen when deletion succeeds.
     */
    private class DeleteOrderTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows a progress dialog, which onPostExecute closes whether the deletion succeeds or
            // fails.
            DialogHelper.showProgressDialog(OrderDetailActivity.this, "加载数据");
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
            if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
                // On success the activity closes, so the screen below it regains focus.
                finish();
            } else {
                showShortToast(JsonUtil.GetString(result, "reason"));
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String token = params[0];
            String id = params[1];
            TradeWS ws = new TradeWS();
            JSONObject object = ws.orderDelete(token, id);
            return object;
        }
    }

}

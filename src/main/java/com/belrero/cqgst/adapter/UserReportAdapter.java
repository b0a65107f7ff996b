/*
 * Shows user reports from a list of ReportMDL items: the username as the title, a relative time,
 * the event type and remark joined by a dot, the place, an optional photo and an avatar. Setup
 * that doesn't depend on the row runs once, when an item view is inflated: photo size, scale
 * settings and the tap listener that toggles full screen. The report data is filled in on every
 * bind.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cqgst.model.ReportMDL;
import com.belrero.cqgstnew.R;
import com.belrero.util.DensityHelper;
import com.belrero.util.TimeUtil;
import com.belrero.widget.image.BitmapDisplayConfig;
import com.belrero.widget.image.BelreroImageView;

import java.util.List;

public class UserReportAdapter extends BaseAdapter {

	private Context mContext;
	private List<ReportMDL> list;

	public UserReportAdapter(Context context, List<ReportMDL> data) {
		mContext = context;
		list = data;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ReportMDL report = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_userreport, null);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ivType = (BelreroImageView) convertView
					.findViewById(R.id.ivType);
			holder.ivType.setBaseScaleType(ImageView.ScaleType.FIT_XY);
			holder.ivType.setScaleEnable(false);
			// Sets the default avatar at creation; the bind step below sets it again whenever a
			// report has no icon file.
			holder.ivType.getImageView().setImageResource(R.drawable.ic_use_r);

			holder.cImageView1 = (BelreroImageView) convertView
					.findViewById(R.id.cImageView1);
			holder.cImageView1.setBaseScaleType(ImageView.ScaleType.FIT_XY);
			holder.cImageView1.setScaleEnable(false);

			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);

			// The photo is 68% of the screen width wide and 68% of that width high. For example, a
			// 1080 px screen gives 734 by 499.
			int width = (int) (DensityHelper.getScreenWidth(mContext) * 0.68);
			int height = (int) (width * 0.68);
			LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(width, height);
			holder.cImageView1.setLayoutParams(layParams);

			// The anonymous listener needs a final copy. It refers to the same holder, which stays
			// with this view through recycling, so a tap always acts on the photo the view
			// currently shows.
			final ViewHolder clickHolder = holder;
			holder.cImageView1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickHolder.cImageView1.toggleFillScreen();
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(report.getUsername());
		holder.tvTime.setText(TimeUtil.timeAgo(report.getOcctime()));
		// Joins the two parts with a dot; for example, "Accident" and "Lane closed" give
		// "Accident.Lane closed".
		holder.tvContent.setText(new StringBuilder()
				.append(report.getEventtype()).append(".")
				.append(report.getRemark()).toString());
		// The photo is hidden when there is no file name, so a recycled item doesn't show the
		// previous report's image.
		if (!TextUtils.isEmpty(report.getFilename())) {
			holder.cImageView1.setImageUrl(report.getFilename());
			holder.cImageView1.setVisibility(View.VISIBLE);
		} else {
			holder.cImageView1.setVisibility(View.GONE);
		}

		// With no icon file, the default drawable is set again, because a recycled view may hold
		// another report's avatar. With an icon file, it is loaded as a circle decoded at 200 by
		// 200.
		if (TextUtils.isEmpty(report.getIconfile())) {
			holder.ivType.getImageView().setImageResource(R.drawable.ic_use_r);
		} else {
			holder.ivType.setCircle(true);
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			config.setBitmapHeight(200);
			config.setBitmapWidth(200);
			holder.ivType.setImageUrlCus(report.getIconfile(), config);
		}
		holder.tvAddress.setText(report.getOccplace());
		return convertView;
	}

	class ViewHolder {
		BelreroImageView ivType;
		BelreroImageView cImageView1;
		TextView tvTitle, tvTime, tvAddress, tvContent;
	}
}

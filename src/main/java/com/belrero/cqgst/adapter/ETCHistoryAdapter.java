/*
 * Shows a list of string maps as rows of a fee and four further fields. Each row has a detail
 * panel that is shown only when its "show" entry is exactly "1". Row views are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cqgstnew.R;

import java.util.HashMap;
import java.util.List;

public class ETCHistoryAdapter extends BaseAdapter {

	Context mContext;
	List<HashMap<String, String>> myList;
	LayoutInflater mInflater;

	public ETCHistoryAdapter(Context mContext,
			List<HashMap<String, String>> myList) {
		super();
		this.mContext = mContext;
		this.myList = myList;
		mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated without attaching it to the parent; a recycled one supplies its
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_item_etc_history,
					null, false);

			holder.tvFee = (TextView) convertView.findViewById(R.id.tvFee);
			holder.llDetail = (LinearLayout) convertView
					.findViewById(R.id.llDetail);
			holder.tvEndatetime = (TextView) convertView
					.findViewById(R.id.tvEndatetime);
			holder.tvExdatetime = (TextView) convertView
					.findViewById(R.id.tvExdatetime);
			holder.tvEnsfz = (TextView) convertView.findViewById(R.id.tvEnsfz);
			holder.tvExsfz = (TextView) convertView.findViewById(R.id.tvExsfz);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> data = myList.get(position);

		// Appending "" turns a missing key into the text "null" instead of passing null to
		// setText.
		holder.tvFee.setText(data.get("fee") + "");
		holder.tvEndatetime.setText(data.get("endatetime") + "");
		holder.tvExdatetime.setText(data.get("exdatetime") + "");
		holder.tvEnsfz.setText(data.get("ensfz") + "");
		holder.tvExsfz.setText(data.get("exsfz") + "");
		// A missing "show" entry becomes "null" and hides the panel. Only the exact value "1"
		// opens it.
		String isShow = data.get("show") + "";
		if ("1".equals(isShow)) {
			// Visibility is set in both directions because a recycled view may still carry the
			// previous row's panel state.
			if (holder.llDetail.getVisibility() == View.GONE) {
				holder.llDetail.setVisibility(View.VISIBLE);
			}
		} else {
			if (holder.llDetail.getVisibility() == View.VISIBLE) {
				holder.llDetail.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout llDetail;
		TextView tvFee, tvEndatetime, tvExdatetime, tvEnsfz, tvExsfz;
	}

}

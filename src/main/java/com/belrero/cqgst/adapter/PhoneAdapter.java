/*
 * Lists RescuePhoneMDL entries with a call button per row. All buttons share one listener, and
 * each bind stores the row's number in its button tag; a tap reads the number from the tag and
 * hands it to CommonMethod.CallPhone.
 */
package com.belrero.cqgst.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.model.RescuePhoneMDL;
import com.belrero.cqgstnew.R;

import java.util.List;

/**
 * 更多电话列表：名称、号码，点“拨打”打开拨号
 */
public class PhoneAdapter extends BaseAdapter {
	Context mContext;
	List<RescuePhoneMDL> phones;

	public PhoneAdapter(Context context, List<RescuePhoneMDL> data) {
		mContext = context;
		phones = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return phones == null ? 0 : phones.size();
	}

	@Override
	public Object getItem(int position) {
		return phones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_morephone, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.btnCall = (Button) convertView.findViewById(R.id.btnCall);
			// The shared listener is attached only when a row is first inflated; later binds
			// change only the button's tag.
			holder.btnCall.setOnClickListener(callListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RescuePhoneMDL phone = phones.get(position);
		holder.tvName.setText(phone.getRemark());
		holder.tvPhone.setText(phone.getPhonenumber());
		// Rows are recycled, so the number must be rewritten into the tag on every bind or a tap
		// would call a previous row's number.
		holder.btnCall.setTag(phone.getPhonenumber());
		return convertView;
	}

	private View.OnClickListener callListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The context is cast to Activity, so the adapter must be constructed with an Activity
			// or this tap throws ClassCastException.
			CommonMethod.CallPhone((Activity) mContext, (String) v.getTag());
		}
	};

	class ViewHolder {
		TextView tvName, tvPhone;
		Button btnCall;
	}
}

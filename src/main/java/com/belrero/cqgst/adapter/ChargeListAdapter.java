/*
 * Binds string-map records to charge rows, appending 元 to the amount and turning the "type" code
 * into an ETCTypeEnum constant name. It keeps no ViewHolder, so the four TextViews are looked up
 * again on each bind.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cqgst.common.ETCTypeEnum;
import com.belrero.cqgstnew.R;

import java.util.HashMap;
import java.util.List;

/**
 * 缴费记录和通行记录：每行显示 "paydata"（时间）、"money"（金额）、"custno"（客户号或出入口站），
 * 缴费记录另有 "type"（充值类型代码，见 ETCTypeEnum）。
 */
public class ChargeListAdapter extends BaseAdapter {
	Context mContext;
	List<HashMap<String, String>> datas;

	public ChargeListAdapter(Context mCon, List<HashMap<String, String>> datas) {
		mContext = mCon;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.etc_item_charge, null, false);
		}
		HashMap<String, String> map = datas.get(position);
		((TextView) convertView.findViewById(R.id.tvPaydata)).setText(map.get("paydata"));
		((TextView) convertView.findViewById(R.id.tvMoney)).setText(map.get("money") + "元");
		((TextView) convertView.findViewById(R.id.tvCustno)).setText(map.get("custno"));
		// When the type code resolves to no constant, the cell is set to empty so a recycled row
		// does not keep the previous row's type.
		ETCTypeEnum type = ETCTypeEnum.getEventTypeEnum(map.get("type"));
		((TextView) convertView.findViewById(R.id.tvType)).setText(type == null ? "" : type.name());
		return convertView;
	}
}

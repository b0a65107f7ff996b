/*
 * Binds a list of YTCardShopMDL records to list rows, one row per record in list order. getView
 * inflates the row layout only when no recycled view is given, caches its child views in a
 * ViewHolder stored as the view's tag, and fills them from the record at that position. The row
 * icon is chosen from the record's area type, and the phone number is tinted blue. Tapping a row
 * hides or shows its llsub section. The collapsed map is shared between getView and the click
 * listeners and keeps that hidden state per position, so recycled views show the right state.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cqgst.model.YTCardShopMDL;
import com.belrero.cqgstnew.R;

import java.util.List;

public class YTCardShopAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	List<YTCardShopMDL> data;
	Context mContext;
	/**
	 * Positions whose llsub section has been hidden by a tap. A missing key reads as false, so
	 * every row starts expanded.
	 */
	private final SparseBooleanArray collapsed = new SparseBooleanArray();
	public YTCardShopAdapter(Context context, List<YTCardShopMDL> data) {
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}
	@Override
	public int getCount() {
		// Count and items come straight from the list given to the constructor. Changes to that
		// list show up only after the list view rebinds.
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh view is inflated and searched for its children. A recycled view already
		// carries its holder as its tag, so the findViewById calls run once per view, not once per
		// bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_template_ytcardshop, null);
			holder.uvPic = (ImageView) convertView.findViewById(R.id.uvPic);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvTel = (TextView) convertView.findViewById(R.id.tvTel);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvOpenTime = (TextView) convertView.findViewById(R.id.tvOpenTime);
			holder.tvFW = (TextView) convertView.findViewById(R.id.tvFW);
			holder.tvAddr = (TextView) convertView.findViewById(R.id.tvAddr);
			holder.llsub = (LinearLayout) convertView.findViewById(R.id.llsub);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YTCardShopMDL ytcsMDL = data.get(position);
	
		// Exact area-type labels are tested in order, ignoring case, and each maps to its own
		// icon. After them, any label with the given suffix gets the unit icon, and everything
		// else gets the default icon. getAreatype() is dereferenced directly, so a null type
		// throws here.
		if(ytcsMDL.getAreatype().equalsIgnoreCase("油站代理点")){
			holder.uvPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_ytcard_gas));
		}else if(ytcsMDL.getAreatype().equalsIgnoreCase("邮政代理点")){
			holder.uvPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_ytcard_post));
		}else if(ytcsMDL.getAreatype().equalsIgnoreCase("交行代理点")){
			holder.uvPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_ytcard_jhbank));
		}else if(ytcsMDL.getAreatype().equalsIgnoreCase("高速公路办卡点")){
			holder.uvPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_ytcard_highway));
		}else if(ytcsMDL.getAreatype().equalsIgnoreCase("建行代理点")){
			holder.uvPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_ytcard_jsbank));
		}else if(ytcsMDL.getAreatype().equalsIgnoreCase("市区服务点")){
			holder.uvPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_ytcard_city));
		}else if(ytcsMDL.getAreatype().equalsIgnoreCase("好易自助充值点")){
			holder.uvPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_ytcard_hy));
		}else if(ytcsMDL.getAreatype().equalsIgnoreCase("易票联人工充值点")){
			holder.uvPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_ytcard_ypl));
		}else if(ytcsMDL.getAreatype().equalsIgnoreCase("高速公路服务区")){
			holder.uvPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_ytcard_service));
		}else if(ytcsMDL.getAreatype().equalsIgnoreCase("汽车4S服务代理点")){
			holder.uvPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_ytcard_4s));
		}else if(ytcsMDL.getAreatype().endsWith("营业厅")){
			holder.uvPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_ytcard_unit));
		}else{
			holder.uvPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_ytcard_other));
		}
		
		holder.tvTitle.setText(ytcsMDL.getAreatype());
		String tel = ytcsMDL.getAreantel();
		// An empty number clears the field rather than showing a bare label.
		if (!"".equals(tel)) {
			 String telstr="电话:" + tel;
			 SpannableString spannable =new SpannableString(telstr);
			 // The span covers only the number. The label prefix is three characters, so for tel
			 // "5551234", i is 3 and characters 3 to 10 turn blue while the label keeps the
			 // default color.
			 int i=telstr.indexOf(tel);
			 spannable.setSpan(new ForegroundColorSpan(Color.BLUE),i, i+tel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvTel.setText(spannable);
		} else {
			// recycled rows must not keep the previous shop's number
			holder.tvTel.setText("");
		}
		
		// tvTime shows the distance value and tvContent the area name, while the title shows the
		// area type.
		holder.tvTime.setText(ytcsMDL.getDis());
		holder.tvContent.setText(ytcsMDL.getAreaname());
		holder.tvOpenTime.setText("营业时间："+ ytcsMDL.getAreatime());
		holder.tvFW.setText("业务范围："+ ytcsMDL.getAreaser());
		holder.tvAddr.setText("地址："+ ytcsMDL.getAreaaddr());
		
		// The listener is set again on every bind. It reads the holder from the clicked view's
		// tag, so it toggles the row that was tapped. llsub visibility is restored from the
		// collapsed state of this position, so a reused view shows its own row's state.
		final int pos = position;
		holder.llsub.setVisibility(collapsed.get(pos) ? View.GONE : View.VISIBLE);
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ViewHolder subholder = (ViewHolder) arg0.getTag();
				if (subholder.llsub.getVisibility() == View.VISIBLE) {
					subholder.llsub.setVisibility(View.GONE);
					// pos is the position this view was last bound to, because each bind replaces
					// the listener. The stored state therefore follows the data row, not the
					// reused view.
					collapsed.put(pos, true);
				} else {
					subholder.llsub.setVisibility(View.VISIBLE);
					collapsed.delete(pos);
				}
			}
		});
		return convertView;
	}
	/**
	 * Holds one row's child views, found once at inflation and reached again through the view's
	 * tag.
	 */
	class ViewHolder {
	      ImageView uvPic;
	      TextView tvTitle;
	      TextView tvTel;
	      TextView tvTime;
	      TextView tvContent;
	      TextView tvOpenTime;
	      TextView tvFW;
	      TextView tvAddr;
	      LinearLayout llsub;
	}
}

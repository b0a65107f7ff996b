/*
 * Shows a list of roads, each with an icon, its name and a checkbox that reflects the row's
 * "isFav" flag. getView only reads the row maps. No listener is attached, so ticking a box changes
 * nothing in the data.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cqgst.util.FileHelper;
import com.belrero.cqgstnew.R;

import java.util.List;
import java.util.Map;

public class FavRoadAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, String>> allRoadList;
	String userid,roadid;
	
	public FavRoadAdapter(Context mContext, List<Map<String, String>> allRoadList) {

		this.allRoadList = allRoadList;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return allRoadList.size();
	}

	public Object getItem(int position) {
		return allRoadList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_item_favroad, null);
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
			holder.cbFav = (CheckBox)convertView.findViewById(R.id.cbFav);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(allRoadList.get(position).get("roadName"));
		String imgIconFlag = allRoadList.get(position).get("IcoFile");
		// A non-blank "IcoFile" must contain a dot. The name before the first dot is lowercased to
		// find the bitmap, so "G75.png" looks up "g75".
		if(!imgIconFlag.trim().equals("")){
			imgIconFlag=imgIconFlag.substring(0, imgIconFlag.indexOf("."));
			Bitmap bitmap = FileHelper.GetBitmapByFileName(mContext, imgIconFlag.toLowerCase());
			// When no bitmap exists for that name the icon is hidden instead of showing an empty
			// image.
			if(bitmap == null)
			{
				holder.imgPic.setVisibility(View.INVISIBLE);
			}else{
				holder.imgPic.setImageBitmap(bitmap);
				holder.imgPic.setVisibility(View.VISIBLE);
			}
		}else{
			holder.imgPic.setVisibility(View.INVISIBLE);
		}

		// The checkbox is set on both branches because a recycled view keeps its old checked
		// state. Only "1" (in any case) counts as a favourite, and every row must carry "isFav".
		if(allRoadList.get(position).get("isFav").equalsIgnoreCase("1"))
			{holder.cbFav.setChecked(true);}
		else{ holder.cbFav.setChecked(false);}
		
		return convertView;
	}

	class ViewHolder {
		ImageView imgPic;
		TextView tvName;
		CheckBox cbFav;
	}
	 
}

/*
 * Shows each road with its icon, short name, start-end text and event and con counts. getView
 * inflates a new row on every call instead of reusing convertView, so no visibility carries over
 * from another item. Failures are caught in two layers: one around the icon, which only hides it,
 * and one around the whole body, which returns whatever was bound so far.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cqgst.util.FileHelper;
import com.belrero.cqgstnew.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RoadListAdapter extends BaseAdapter {
	ArrayList<HashMap<String, String>> mylist;
	Context mContext;
	private LayoutInflater inflater;

	public RoadListAdapter(Context context,
			ArrayList<HashMap<String, String>> data) {
		mContext = context;
		mylist = data;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// convertView is replaced on each call; the holder is stored in the tag but never read
			// back in this class.
			convertView = inflater.inflate(
					R.layout.view_item_mainservicearealist_old, null);
			ViewHodler holder = new ViewHodler();
			holder.tvShortName = (TextView) convertView
					.findViewById(R.id.tvShortName);
			holder.tvStartEnd = (TextView) convertView
					.findViewById(R.id.tvStartEnd);
			holder.tvEventCount = (TextView) convertView
					.findViewById(R.id.tvEventCount);

			holder.tvConCount = (TextView) convertView
					.findViewById(R.id.tvConCount);

			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.imgEvent = (ImageView) convertView
					.findViewById(R.id.imgEvent);
			holder.imgCon = (ImageView) convertView.findViewById(R.id.imgCon);
			convertView.setTag(holder);
			try {
				String imgIconFlag = mylist.get(position).get("IcoFile");
				// An IcoFile that is blank after trimming, that yields no bitmap, or that fails to
				// parse leaves the icon invisible.
				if (!imgIconFlag.trim().equals("")) {
					// The icon name is the part before the first dot, so "ab.png" gives "ab"; with
					// no dot substring throws, and the catch below hides the icon.
					imgIconFlag = imgIconFlag.substring(0,
							imgIconFlag.indexOf("."));

					// Two specific names are swapped for short names before the lookup; every
					// other name is only lowercased.
					if ("奉溪".equals(imgIconFlag)) {
						imgIconFlag = "fx";
					} else if ("寿湖".equals(imgIconFlag)) {
						imgIconFlag = "sh";
					}

					Bitmap bitmap = FileHelper.GetBitmapByFileName(mContext,
							imgIconFlag.toLowerCase());
					if (bitmap == null) {
						holder.imgIcon.setVisibility(View.INVISIBLE);
					} else {
						holder.imgIcon.setImageBitmap(bitmap);
					}
				} else {
					holder.imgIcon.setVisibility(View.INVISIBLE);
				}

			} catch (Exception e) {
				holder.imgIcon.setVisibility(View.INVISIBLE);
			}
			holder.tvShortName.setText(mylist.get(position).get("ShortName"));
			holder.tvStartEnd.setText(mylist.get(position).get("StartEnd"));
			// Only a count of exactly "0" hides the number and its image; any other string, "00"
			// included, is shown. A missing EventCount or ConCount throws, and the outer catch
			// returns the row with the remaining fields unset.
			if (mylist.get(position).get("EventCount").equals("0")) {
				holder.imgEvent.setVisibility(View.INVISIBLE);
				holder.tvEventCount.setVisibility(View.INVISIBLE);
			} else {
				holder.imgEvent.setVisibility(View.VISIBLE);
				holder.tvEventCount.setVisibility(View.VISIBLE);
				holder.tvEventCount.setText(mylist.get(position).get(
						"EventCount"));
			}

			if (mylist.get(position).get("ConCount").equals("0")) {
				holder.imgCon.setVisibility(View.INVISIBLE);
				holder.tvConCount.setVisibility(View.INVISIBLE);
			} else {
				holder.imgCon.setVisibility(View.VISIBLE);
				holder.tvConCount.setVisibility(View.VISIBLE);
				holder.tvConCount.setText(mylist.get(position).get("ConCount"));
			}

		} catch (Exception e) {
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mylist.size();
	}

	@Override
	public Object getItem(int position) {
		return mylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHodler {
		public TextView tvShortName, tvStartEnd, tvEventCount, tvConCount,
				tvNewRoadName;
		public ImageView imgIcon, imgCon, imgEvent;
	}
}

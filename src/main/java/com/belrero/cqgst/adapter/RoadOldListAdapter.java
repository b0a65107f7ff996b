/*
 * Shows each road with its icon, new road name, short name, start-end text and event and con
 * counts in its own row layout. It extends SimpleAdapter for the list and for the count, item and
 * id methods, but getView ignores SimpleAdapter's binding and inflates view_item_roadoldlist on
 * every call. Icon failures only hide the icon; any other exception is caught around the whole
 * body and the partly bound row is returned.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrero.cqgst.util.FileHelper;
import com.belrero.cqgstnew.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoadOldListAdapter extends SimpleAdapter {
	ArrayList<HashMap<String, String>> mylist;
	Context mContext;
	private LayoutInflater inflater;

	public RoadOldListAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		mContext = context;
		// The unchecked cast requires data to be an ArrayList of HashMap; the same list backs
		// SimpleAdapter's count, so both read one list.
		mylist = (ArrayList<HashMap<String, String>>) data;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// convertView is discarded and replaced, so no visibility from an earlier item carries
			// over.
			convertView = inflater.inflate(R.layout.view_item_roadoldlist, null);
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
			holder.tvNewRoadName = (TextView) convertView
					.findViewById(R.id.tvNewRoadName);
			convertView.setTag(holder);
			try {
				String imgIconFlag = mylist.get(position).get("IcoFile");
				// A blank IcoFile, a missing bitmap, a null value or a name with no dot all leave
				// the icon invisible; otherwise the text before the first dot, lowercased, names
				// the bitmap.
				if (!imgIconFlag.trim().equals("")) {
					imgIconFlag = imgIconFlag.substring(0,
							imgIconFlag.indexOf("."));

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
			// NewRoadName is bound before the counts, so it is still set when a missing count
			// later aborts the row.
			holder.tvNewRoadName
					.setText(mylist.get(position).get("NewRoadName"));
			holder.tvShortName.setText(mylist.get(position).get("ShortName"));
			holder.tvStartEnd.setText(mylist.get(position).get("StartEnd"));
			// Exactly "0" hides the count and its image, and any other value shows them. A missing
			// EventCount skips both counts, while a missing ConCount skips only the con count.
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

	private class ViewHodler {
		public TextView tvShortName, tvStartEnd, tvEventCount, tvConCount,
				tvNewRoadName;
		public ImageView imgIcon, imgCon, imgEvent;
	}
}

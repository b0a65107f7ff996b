/*
 * Extends SimpleAdapter so that its from/to mapping binds the row first; getView then overwrites
 * the icon and six text fields from the same list. Everything after super.getView runs in one try,
 * so an exception leaves the later fields as SimpleAdapter set them.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

public class RoadNewListAdapter extends SimpleAdapter {

	ArrayList<HashMap<String, String>> mylist;
	Context c;

	public RoadNewListAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		// The unchecked cast means data must really be an ArrayList of HashMap; any other List
		// type throws ClassCastException here.
		mylist = (ArrayList<HashMap<String, String>>) data;
		c = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates or reuses the row and applies the from/to binding.
		View view = super.getView(position, convertView, parent);
		try {

			ImageView imageView = (ImageView) view.findViewById(R.id.imgIcon);
			String imgIconFlag = mylist.get(position).get("IcoFile");
			// The icon name is the text before the first dot, lowercased; a null bitmap clears the
			// image.
			imgIconFlag = imgIconFlag.substring(0, imgIconFlag.indexOf("."));
			Bitmap bitmap = FileHelper.GetBitmapByFileName(c,
					imgIconFlag.toLowerCase());
			imageView.setImageBitmap(bitmap);

			TextView tvMiles = (TextView) view.findViewById(R.id.tvMiles);
			tvMiles.setText(mylist.get(position).get("miles"));

			TextView tvShortName = (TextView) view
					.findViewById(R.id.tvShortName);
			tvShortName.setText(mylist.get(position).get("ShortName"));

			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			tvName.setText(mylist.get(position).get("Name"));

			TextView tvCode = (TextView) view.findViewById(R.id.tvCode);
			// Code and diretion are trimmed, so a missing value throws NullPointerException and
			// skips every field after it.
			tvCode.setText(mylist.get(position).get("Code").trim());

			TextView tvDirection = (TextView) view.findViewById(R.id.tvDiretion);
			tvDirection.setText(mylist.get(position).get("diretion").trim());

			TextView tvPassPoint = (TextView) view.findViewById(R.id.tvPasspoint);
			tvPassPoint.setText(mylist.get(position).get("passpoint"));

		} catch (Exception e) {
		}
		return view;
	}

}

/*
 * Shows speciality entries exactly as RoadTipsAdapter does, adding no behaviour of its own.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;

import com.belrero.cqgst.model.SpecialityOrSiteMDL;

import java.util.List;

/**
 * 重庆特产列表：每行一种特产的图片（有图时）和标题
 */
public class SpecialityAdapter extends RoadTipsAdapter {
	public SpecialityAdapter(Context context, List<SpecialityOrSiteMDL> data) {
		super(context, data);
	}
}

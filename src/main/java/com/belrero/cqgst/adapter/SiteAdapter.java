/*
 * Shows sight entries exactly as RoadTipsAdapter does, adding no behaviour of its own.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;

import com.belrero.cqgst.model.SpecialityOrSiteMDL;

import java.util.List;

/**
 * 沿途景点列表：每行一处景点的图片（有图时）和标题
 */
public class SiteAdapter extends RoadTipsAdapter {
	public SiteAdapter(Context context, List<SpecialityOrSiteMDL> data) {
		super(context, data);
	}
}

/*
 * Stand-in for the AMap search SDK's PoiSearch (the SDK can't be had here, and it searches
 * AMap's servers). It searches the small made-up data file pois.txt beside this class (a class
 * path resource): a place matches when its name or address contains the keyword. The asked page
 * of matches comes back to onPoiSearched on the main thread with code 0, the app's success code.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PoiSearch {
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPoiSearched(new PoiResult(query, search()), 0);
			}
		});
	}

	/** Lines of pois.txt: id, name, address, latitude, longitude, tab-separated; # starts a comment. */
	private ArrayList<PoiItem> search() {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					PoiSearch.class.getResourceAsStream("pois.txt"), "UTF-8"));
			int match = 0;
			for (String line; (line = reader.readLine()) != null;) {
				String[] f = line.split("\t");
				if (line.startsWith("#") || f.length < 5 || !(f[1].contains(query.keyword) || f[2].contains(query.keyword)))
					continue;
				if (match++ / query.pageSize == query.pageNum)
					found.add(new PoiItem(f[0], new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4])), f[1], f[2]));
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return found;
	}

	public static class Query {
		final String keyword;
		int pageSize = 20;
		int pageNum;

		public Query(String keyword, String ctgr, String city) {
			this.keyword = keyword;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}

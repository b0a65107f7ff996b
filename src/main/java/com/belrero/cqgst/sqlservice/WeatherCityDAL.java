/*
 * Replaces the WeatherCity table with a new list of weather cities. Insert deletes and re-inserts
 * inside one transaction while holding GlobalData.threadDBLock, and returns false with the old
 * rows kept when any step fails.
 */
package com.belrero.cqgst.sqlservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.WeatherCityPoiMDL;
import com.belrero.cqgst.util.DatabaseHelper;

import java.util.List;

/**
 * WeatherCity 表（天气城市）。所有语句都持有 GlobalData.threadDBLock。
 */
public class WeatherCityDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;

	public WeatherCityDAL(Context c) {
		context = c;
		mDbHelper = DatabaseHelper.getInstance(c);
		mDb = mDbHelper.getReadableDatabase();
	}

	/**
	 * 在一个事务中替换整张表；任一行失败则回滚，保留原有数据并返回 false
	 */
	public boolean Insert(List<WeatherCityPoiMDL> datas) {
		boolean result = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into WeatherCity (id,name,coor_x,coor_y) values (?,?,?,?)";
				try {
					mDb.beginTransaction();
					mDb.execSQL("delete from  WeatherCity");
					for (WeatherCityPoiMDL data : datas) {
						// The model's city value is stored in the name column, and coor_x and
						// coor_y are stored unchanged.
						mDb.execSQL(sql, new Object[] { data.getId(),
								data.getCity(), data.getCoor_x(), data.getCoor_y() });
					}
					mDb.setTransactionSuccessful();
					result = true;
				} catch (Exception e) {

				} finally {
					mDb.endTransaction();
				}
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}

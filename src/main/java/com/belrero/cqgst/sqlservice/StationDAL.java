/*
 * Reads and replaces the Station table of toll stations. Select turns each row into a StationMDL
 * through convert. Insert rebuilds the table in one transaction. Both hold
 * GlobalData.threadDBLock, so they never run at the same time as another table class's statements.
 * Neither method throws.
 */
package com.belrero.cqgst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.StationMDL;
import com.belrero.cqgst.util.DatabaseHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Station 表（收费站）。所有语句都持有 GlobalData.threadDBLock。
 */
public class StationDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;

	public StationDAL(Context c) {
		context = c;
		mDbHelper = DatabaseHelper.getInstance(c);
		mDb = mDbHelper.getReadableDatabase();
	}

	/**
	 * Never returns null. A query error yields an empty list, the same result as an empty table.
	 */
	public List<StationMDL> Select() {
		List<StationMDL> list = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				// The column order here must match the indexes 0 to 4 that convert reads.
				String sql = "select areano,roadno,stationno,stationname,stationcode from Station  ";
				Cursor cursor = mDb.rawQuery(sql, null);
				list = new LinkedList<StationMDL>();
				while (cursor.moveToNext()) {
					list.add(convert(cursor));
				}
				cursor.close();
			}
		} catch (Exception e) {
			list = new LinkedList<StationMDL>();
		}
		return list;
	}

	/**
	 * Fills the fields in column order. If one getter throws, the later fields keep their defaults
	 * and the partly filled object is still returned.
	 */
	private StationMDL convert(Cursor cursor) {
		StationMDL i = new StationMDL();
		try {
			i.setAreaNo(cursor.getInt(0));
			i.setRoadNo(cursor.getInt(1));
			i.setStationNo(cursor.getInt(2));
			i.setStationName(cursor.getString(3));
			i.setStationCode(cursor.getString(4));
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * 在一个事务中替换整张表；任一行失败则回滚，保留原有数据并返回 false
	 */
	public boolean Insert(List<StationMDL> datas) {
		boolean result = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into Station "
						+ " (areano,roadno,stationno,stationname,stationcode) values (?,?,?,?,?)";
				try {
					mDb.beginTransaction();
					mDb.execSQL("delete from  Station");
					for (StationMDL data : datas) {
						mDb.execSQL(sql, new Object[] { data.getAreaNo(),
								data.getRoadNo(), data.getStationNo(),
								data.getStationName(), data.getStationCode() });
					}
					// Marked successful only after every row went in. An exception skips this
					// line, so endTransaction rolls the delete back and the old stations stay.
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

/*
 * Swaps the whole SimpleMapRoadOld table for a new list of road positions on the map, using one
 * transaction under GlobalData.threadDBLock. A failure part way through leaves the previous rows
 * in place.
 */
package com.belrero.cqgst.sqlservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.SimpleMapRoadOldMDL;
import com.belrero.cqgst.util.DatabaseHelper;

import java.util.List;

/**
 * SimpleMapRoadOld 表（路况简图上的道路位置）。所有语句都持有 GlobalData.threadDBLock。
 */
public class SimpleMapRoadOldDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;

	public SimpleMapRoadOldDAL(Context c) {
		context = c;
		mDbHelper = DatabaseHelper.getInstance(c);
		mDb = mDbHelper.getReadableDatabase();
	}

	/**
	 * 在一个事务中替换整张表；任一行失败则回滚，保留原有数据并返回 false
	 */
	public boolean Insert(List<SimpleMapRoadOldMDL> datas) {
		boolean result = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into SimpleMapRoadOld (mapid,roadoldid,x,y) values (?,?,?,?)";
				try {
					mDb.beginTransaction();
					mDb.execSQL("delete from  SimpleMapRoadOld");
					for (SimpleMapRoadOldMDL data : datas) {
						mDb.execSQL(sql, new Object[] { data.getMapid(),
								data.getRoadoldid(), data.getX(), data.getY() });
					}
					// Skipped when any insert throws, in which case endTransaction rolls back the
					// delete as well. A null list fails inside the loop and so also returns false
					// without touching the table.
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

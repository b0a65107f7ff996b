/*
 * Swaps the whole SimpleMapPub table for a new list of facility positions. Insert deletes every
 * row and adds the list inside one transaction while holding GlobalData.threadDBLock. Other
 * threads that take the same lock therefore never see the table half rebuilt.
 */
package com.belrero.cqgst.sqlservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.util.DatabaseHelper;
import com.belrero.entity.SimpleMapsPubMDL;

import java.util.List;

/**
 * SimpleMapPub 表（路况简图上的公共设施位置）。所有语句都持有 GlobalData.threadDBLock。
 */
public class SimpleMapPubDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;

	public SimpleMapPubDAL(Context c) {
		context = c;
		mDbHelper = DatabaseHelper.getInstance(c);
		mDb = mDbHelper.getReadableDatabase();
	}

	/**
	 * 在一个事务中替换整张表；任一行失败则回滚，保留原有数据并返回 false
	 */
	public boolean Insert(List<SimpleMapsPubMDL> datas) {
		boolean result = false;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into SimpleMapPub (id,mapid,pubcode,x,y) values (?,?,?,?,?)";
				try {
					mDb.beginTransaction();
					mDb.execSQL("delete from  SimpleMapPub");
					for (SimpleMapsPubMDL data : datas) {
						mDb.execSQL(sql, new Object[] { data.getId(), data.getMapid(),
								data.getPubcode(), data.getX(), data.getY() });
					}
					// Reached only when every row was inserted. Any exception jumps past this
					// line, so endTransaction undoes the delete too and result stays false. An
					// empty list clears the table and returns true.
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

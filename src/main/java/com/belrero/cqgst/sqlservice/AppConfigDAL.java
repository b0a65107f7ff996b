/*
 * Reads and writes single string values by key in the AppConfig table. The constructor takes the
 * database once from DatabaseHelper.getInstance. Both methods run their SQL while holding
 * GlobalData.threadDBLock, the lock the other table classes also take, so statements from
 * different threads never interleave. No failure escapes: select gives null and insert gives
 * false.
 */
package com.belrero.cqgst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.util.DatabaseHelper;

/**
 * AppConfig 表：按键保存配置值（各数据文件的版本号等），每个键一行。
 */
public class AppConfigDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;

	public AppConfigDAL(Context c) {
		context = c;
		mDbHelper = DatabaseHelper.getInstance(c);
		mDb = mDbHelper.getReadableDatabase();
	}

	/**
	 * 键不存在或查询出错时返回 null
	 */
	public String select(String key) {
		String value = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select Value from AppConfig where KeyName=? ";
				Cursor cursor = mDb.rawQuery(sql, new String[] { key });
				// Only the first matching row is read; insert keeps each key to a single row.
				if (cursor.moveToNext()) {
					value = cursor.getString(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			value = null;
		}
		return value;
	}

	/**
	 * 替换该键原有的值
	 */
	public boolean insert(String key, String value) {
		boolean result = true;
		try {
			synchronized (GlobalData.threadDBLock) {
				// Because the old row is deleted first, calling insert twice with the same key
				// still leaves one row, holding the later value.
				mDb.execSQL("delete from AppConfig where KeyName=?",
						new Object[] { key });
				mDb.execSQL("insert into AppConfig (KeyName,Value) values (?,?)",
						new Object[] { key, value });
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}

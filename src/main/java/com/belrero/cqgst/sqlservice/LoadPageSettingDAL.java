/*
 * Persists loadpage_setting rows (_id, _name, the _images blob, _minshowtime, _intime, _text,
 * _flag) and maps them to LoadPageSettingMDL. Insert replaces a row by id, hasName finds a row by
 * name, Update swaps a row's image, updateState flags one row, and Delete removes a row. Each
 * statement runs under GlobalData.threadDBLock, and errors are swallowed.
 */
package com.belrero.cqgst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.LoadPageSettingMDL;
import com.belrero.cqgst.util.DatabaseHelper;

public class LoadPageSettingDAL {
	Context context;
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;

	public LoadPageSettingDAL(Context c) {
		this.context = c;
		this.mDbHelper = DatabaseHelper.getInstance(c);
		this.mDb = this.mDbHelper.getReadableDatabase();
	}

	public LoadPageSettingMDL Select(String id) {
		LoadPageSettingMDL i = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				// limit 0,1 returns at most the first match. Columns are read by position: 0 is
				// _id, 1 is _name, 2 is _images, 3 is _text.
				String sql = "select _id,_name,_images,_text from loadpage_setting where _id=?  limit 0,1 ";
				Cursor cursor = this.mDb.rawQuery(sql, new String[] { id });
				if (cursor.moveToFirst()) {
					i = new LoadPageSettingMDL();
					i.setId(cursor.getString(0));
					i.setImageStreamString(cursor.getBlob(2));
					i.setName(cursor.getString(1));
					i.setText(cursor.getString(3));
				}
				cursor.close();
			}
		} catch (Exception e) {
		}
		return i;
	}

	public boolean Insert(LoadPageSettingMDL data) {
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into loadpage_setting (_id,_images,_minshowtime,_intime,_text,_flag,_name) values (?,?,?,?,?,?,?)";
				// The existing row with the same id is deleted before the insert, outside any
				// transaction. If the insert then fails, that row stays deleted and false is
				// returned.
				this.mDb.execSQL("delete from loadpage_setting where _id=?",
						new Object[] { data.getId() });
				// minShowTime is boxed as a Long and flag as an Integer so that execSQL binds them
				// as numbers.
				this.mDb.execSQL(sql, new Object[] { data.getId(),
						data.getImageStreamString(),
						Long.valueOf(data.getMinShowTime()), data.getInTime(),
						data.getText(), Integer.valueOf(data.getFlag()),
						data.getName() });
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public LoadPageSettingMDL hasName(String name) {
		LoadPageSettingMDL i = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				// Only _id, _name and _images are read here, so the text of the returned object is
				// never set.
				String sql = "select _id,_name,_images from loadpage_setting where _name=? limit 0,1 ";
				Cursor cursor = this.mDb.rawQuery(sql, new String[] { name });
				if (cursor.moveToFirst()) {
					i = new LoadPageSettingMDL();
					i.setId(cursor.getString(0));
					i.setImageStreamString(cursor.getBlob(2));
					i.setName(cursor.getString(1));
				}
				cursor.close();
			}
		} catch (Exception e) {
		}
		return i;
	}

	public boolean Update(String id, byte[] bitmapBytes) {
		try {
			synchronized (GlobalData.threadDBLock) {
				// execSQL reports no row count, so this returns true even when no row has the
				// given id.
				String sql = "update loadpage_setting set _images=? where _id=?";
				this.mDb.execSQL(sql, new Object[] { bitmapBytes, id });
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public void updateState(String _id) {
		try {
			synchronized (GlobalData.threadDBLock) {
				// All flags are cleared before one is set. For example, with A flagged 1,
				// updateState("B") leaves A at 0 and B at 1. An empty id leaves every row at 0,
				// and a null id throws after the clearing, which is caught and logged.
				String sql = "update  loadpage_setting set _flag = 0";
				this.mDb.execSQL(sql);
				
				if(!_id.equals("")){
					sql = "update  loadpage_setting set _flag = 1 where _id=?";
					this.mDb.execSQL(sql, new Object[] { _id });	
				}
			}
		} catch (Exception e) {
			Log.e("updateState", "" + e);
		}
	}

	/**
	 * Returns true even when no row matched, because execSQL gives no count of deleted rows.
	 */
	public boolean Delete(String id) {
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  loadpage_setting where _id=?";
				this.mDb.execSQL(sql, new Object[] { id });
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}

/*
 * Reads and writes the Area table (areano, areaname) through the shared DatabaseHelper instance.
 * Every statement runs inside a block synchronized on GlobalData.threadDBLock, so DAL classes that
 * share that lock do not run statements at the same time. Errors are swallowed: list queries give
 * an empty list, the single lookup gives null, and writes give false. The list Insert replaces the
 * whole table.
 */
package com.belrero.cqgst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.AreaMDL;
import com.belrero.cqgst.util.DatabaseHelper;

import java.util.LinkedList;
import java.util.List;

public class AreaDAL {
	Context context;
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;

	public AreaDAL(Context c) {
		context = c;
		mDbHelper = DatabaseHelper.getInstance(c);
		// The one handle from getReadableDatabase serves the inserts and deletes below as well as
		// the queries.
		mDb = mDbHelper.getReadableDatabase();
	}

	public List<AreaMDL> Select() {
		List<AreaMDL> list;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select areano,areaname from Area  ";
				Cursor cursor = mDb.rawQuery(sql, null);
				list = new LinkedList<AreaMDL>();
				while (cursor.moveToNext()) {
					// convert reads by position, so it relies on the select listing areano before
					// areaname.
					AreaMDL i = convert(cursor);
					list.add(i);
				}
				cursor.close();
			}
		} catch (Exception e) {
			// On an exception, any rows already read are discarded and an empty list is returned
			// instead.
			list = new LinkedList<AreaMDL>();

		}
		return list;
	}

	public boolean delete() {
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  Area ";
				mDb.execSQL(sql);
			}
		} catch (Exception e) {
			return false;

		}
		return true;
	}

	public AreaMDL Select(String id) {
		AreaMDL i = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select areano,areaname from Area where areano=? ";
				Cursor cursor = mDb.rawQuery(sql, new String[] { id + "" });
				if (cursor.moveToNext()) {
					i = convert(cursor);
				}
				cursor.close();
			}
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * A failing column read skips the setters after it, and the partly filled object is still
	 * returned.
	 */
	private AreaMDL convert(Cursor cursor) {
		AreaMDL i = new AreaMDL();
		try {
			i.setAreaNo(cursor.getInt(0));
			i.setAreaName(cursor.getString(1));
		} catch (Exception e) {

		}
		return i;
	}

	public boolean Insert(AreaMDL data) {
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into Area (areano,areaname) values (?,?)";
				mDb.execSQL(sql, new Object[] { data.getAreaNo(),
						data.getAreaName() });
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean Insert(List<AreaMDL> datas) {
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into Area (areano,areaname) values (?,?)";
				try {
					// The delete and all inserts share one transaction. If any insert throws,
					// endTransaction runs without setTransactionSuccessful, the old rows are kept,
					// and false is returned. An empty list empties the table and returns true.
					mDb.beginTransaction();
					mDb.execSQL("delete from  Area");
					for (AreaMDL data : datas) {

						mDb.execSQL(sql, new Object[] { data.getAreaNo(),
								data.getAreaName() });

					}
					mDb.setTransactionSuccessful();
				} catch (Exception e) {
					Log.e("", e.toString());
					// Returning here still runs the finally block, so the transaction is always
					// ended.
					return false;
				} finally {
					mDb.endTransaction();

				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}

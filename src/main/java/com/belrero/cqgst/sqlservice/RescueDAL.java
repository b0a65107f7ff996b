/*
 * Stores rescue contact entries in the RescuePhone table as name and phone pairs, mapping them to
 * RescuePhoneMDL objects. All public methods hold GlobalData.threadDBLock around their SQL and
 * report failure by an empty list, null or false rather than by throwing.
 */
package com.belrero.cqgst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.RescuePhoneMDL;
import com.belrero.cqgst.util.DatabaseHelper;

import java.util.LinkedList;
import java.util.List;

public class RescueDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;

	public RescueDAL(Context c) {
		context = c;
		mDbHelper = DatabaseHelper.getInstance(c);
		mDb = mDbHelper.getReadableDatabase();
	}

	public List<RescuePhoneMDL> Select() {
		List<RescuePhoneMDL> list = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select name,phone from RescuePhone";

				Cursor cursor = mDb.rawQuery(sql, null);
				RescuePhoneMDL i;
				list = new LinkedList<RescuePhoneMDL>();
				while (cursor.moveToNext()) {
					i = convert(cursor);
					list.add(i);
				}
				cursor.close();
			}
		} catch (Exception e) {
			list = new LinkedList<RescuePhoneMDL>();
		}
		return list;
	}

	public boolean delete() {
		boolean result = false;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  RescuePhone ";
				mDb.execSQL(sql);
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Column 0 (name) is stored through setRemark and column 1 (phone) through setPhonenumber, so
	 * the select strings must keep name before phone.
	 */
	private RescuePhoneMDL convert(Cursor cursor) {

		RescuePhoneMDL i = new RescuePhoneMDL();
		try {

			i.setRemark(cursor.getString(0));
			i.setPhonenumber(cursor.getString(1));
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * Matches on name and converts only the first row returned; the result is null when nothing
	 * matches or the query fails.
	 */
	public RescuePhoneMDL Select(String name) {
		RescuePhoneMDL i = null;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "select name,phone from RescuePhone where name= ?";

				Cursor cursor = mDb.rawQuery(sql, new String[] { name });
				if (cursor.moveToNext()) {
					i = convert(cursor);
				}
				cursor.close();
			}
		} catch (Exception e) {
			i = null;
		}
		return i;
	}

	/**
	 * Returns true whenever the statement runs, even if no row had that name.
	 */
	public boolean delete(String Name) {
		boolean result = false;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  RescuePhone where name=?";
				mDb.execSQL(sql, new Object[] { Name });
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * No duplicate check is made here, so calling it twice with the same name adds a second row
	 * unless the table itself rejects it, in which case false is returned.
	 */
	public boolean Insert(String name, String phone) {
		boolean result = true;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into RescuePhone (name,phone) values (?,?)";
				mDb.execSQL(sql, new Object[] { name, phone });
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}

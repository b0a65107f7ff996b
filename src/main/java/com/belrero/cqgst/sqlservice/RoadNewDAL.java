/*
 * Handles the RoadNew table, whose nine columns from roadnewid to miles map onto RoadNewMDL, with
 * lookups by roadnewid or by code and single or whole-table inserts. Every public method runs its
 * SQL while holding GlobalData.threadDBLock, the lock the other DAL classes also use. Results pass
 * through convert, which reads the columns by position in the order of the select strings. Errors
 * produce an empty list, null or false; only the bulk insert logs its error.
 */
package com.belrero.cqgst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.RoadNewMDL;
import com.belrero.cqgst.util.DatabaseHelper;

import java.util.LinkedList;
import java.util.List;

public class RoadNewDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;

	public RoadNewDAL(Context c) {
		context = c;
		mDbHelper = DatabaseHelper.getInstance(c);
		mDb = mDbHelper.getReadableDatabase();
	}

	public List<RoadNewMDL> Select() {
		List<RoadNewMDL> list = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select roadnewid,code,shortname,name,direction,remark,iconfile,passpoint,miles from RoadNew  ";

				Cursor cursor = mDb.rawQuery(sql, null);
				RoadNewMDL i;
				list = new LinkedList<RoadNewMDL>();
				while (cursor.moveToNext()) {
					i = convert(cursor);
					list.add(i);
				}
				cursor.close();
			}
		} catch (Exception e) {
			list = new LinkedList<RoadNewMDL>();
		}
		return list;
	}

	public boolean delete() {
		boolean result = false;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  RoadNew ";
				mDb.execSQL(sql);
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * The id is bound as text, so 7 is sent as "7"; returns the first matching row, or null on no
	 * match or error.
	 */
	public RoadNewMDL Select(int roadNewId) {
		RoadNewMDL i = null;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "select roadnewid,code,shortname,name,direction,remark,iconfile,passpoint,miles from RoadNew  where roadnewid=? ";
				Cursor cursor = mDb.rawQuery(sql,
						new String[] { roadNewId + "" });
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
	 * Appending an empty string turns a null code into the text "null", so a null argument looks
	 * up rows whose code is that string instead of failing.
	 */
	public RoadNewMDL Select(String code) {
		RoadNewMDL i = null;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "select roadnewid,code,shortname,name,direction,remark,iconfile,passpoint,miles from RoadNew  where code=? ";
				Cursor cursor = mDb.rawQuery(sql, new String[] { code + "" });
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
	 * Index 6 (iconfile) goes to setIcoFile and index 8 (miles) is kept as a string; all nine
	 * positions must stay in step with the select lists above.
	 */
	private RoadNewMDL convert(Cursor cursor) {
		RoadNewMDL i = new RoadNewMDL();
		try {
			i.setRoadNewId(cursor.getInt(0));
			i.setCode(cursor.getString(1));
			i.setShortName(cursor.getString(2));
			i.setName(cursor.getString(3));
			i.setDirection(cursor.getString(4));
			i.setRemark(cursor.getString(5));
			i.setIcoFile(cursor.getString(6));
			i.setPasspoint(cursor.getString(7));
			i.setMiles(cursor.getString(8));
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * Inserts one row outside any transaction; the nine values are bound in the same order as the
	 * column list.
	 */
	public boolean Insert(RoadNewMDL data) {
		boolean result = true;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into RoadNew "
						+ " (roadnewid,code,shortname,name,direction,remark,iconfile,passpoint,miles)"
						+ " values (?,?,?,?,?,?,?,?,?)";
				mDb.execSQL(sql, new Object[] { data.getRoadNewId(),
						data.getCode(), data.getShortName(), data.getName(),
						data.getDirection(), data.getRemark(),
						data.getIcoFile(), data.getPasspoint(),
						data.getMiles() });
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Clears RoadNew and inserts every item as one transaction, so the table ends up either
	 * unchanged or fully replaced by datas.
	 */
	public boolean Insert(List<RoadNewMDL> datas) {
		boolean result = false;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into RoadNew "
						+ " (roadnewid,code,shortname,name,direction,remark,iconfile,passpoint,miles)"
						+ " values (?,?,?,?,?,?,?,?,?)";
				try {
					mDb.beginTransaction();
					String sql_delete = "delete from  RoadNew";
					mDb.execSQL(sql_delete);

					for (RoadNewMDL data : datas) {
						mDb.execSQL(
								sql,
								new Object[] { data.getRoadNewId(),
										data.getCode(), data.getShortName(),
										data.getName(), data.getDirection(),
										data.getRemark(), data.getIcoFile(),
										data.getPasspoint(), data.getMiles() });
					}

					mDb.setTransactionSuccessful();
					result = true;
				} catch (Exception e) {
					// The message goes to the log and result stays false; endTransaction then
					// rolls back the delete and any inserts already made.
					Log.e("Insert(List<RoadNewMDL> datas)", e.getMessage());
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

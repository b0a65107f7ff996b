/*
 * Maps rows of the Road table (roadno, areano, roadname, roadcode) to RoadMDL objects and writes
 * them back, one row at a time or as a full replacement. Each public method holds
 * GlobalData.threadDBLock for its SQL, and convert reads columns by position, so it relies on the
 * shared select list order.
 */
package com.belrero.cqgst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.RoadMDL;
import com.belrero.cqgst.util.DatabaseHelper;

import java.util.LinkedList;
import java.util.List;

public class RoadDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;

	public RoadDAL(Context c) {
		context = c;
		mDbHelper = DatabaseHelper.getInstance(c);
		mDb = mDbHelper.getReadableDatabase();
	}

	public List<RoadMDL> Select() {
		List<RoadMDL> list = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select roadno,areano,roadname,roadcode from Road  ";

				Cursor cursor = mDb.rawQuery(sql, null);
				RoadMDL i;
				list = new LinkedList<RoadMDL>();
				while (cursor.moveToNext()) {
					i = convert(cursor);
					list.add(i);
				}
				cursor.close();
			}
		} catch (Exception e) {
			list = new LinkedList<RoadMDL>();
		}
		return list;
	}

	public boolean delete() {
		boolean result = false;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  Road ";
				mDb.execSQL(sql);
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * The number is bound as its decimal text, e.g. 12 becomes "12"; only the first matching row
	 * is returned, and null means no match or an error.
	 */
	public RoadMDL Select(int roadNo) {
		RoadMDL i = null;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "select roadno,areano,roadname,roadcode from Road where roadno=? ";
				Cursor cursor = mDb.rawQuery(sql,
						new String[] { roadNo + "" });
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
	 * roadno and areano are read as ints and the two names as strings; if a read throws, the
	 * object is still returned with the fields set so far.
	 */
	private RoadMDL convert(Cursor cursor) {
		RoadMDL i = new RoadMDL();
		try {
			i.setRoadNo(cursor.getInt(0));
			i.setAreaNo(cursor.getInt(1));
			i.setRoadName(cursor.getString(2));
			i.setRoadCode(cursor.getString(3));
		} catch (Exception e) {

		}
		return i;
	}

	public boolean Insert(RoadMDL data) {
		boolean result = true;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into Road "
						+ " (roadno,areano,roadname,roadcode) values (?,?,?,?)";
				mDb.execSQL(
						sql,
						new Object[] { data.getRoadNo(), data.getAreaNo(),
								data.getRoadName(), data.getRoadCode() });
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Deletes every Road row and inserts datas in one transaction; an exception on any row skips
	 * setTransactionSuccessful, so the delete is rolled back too and false is returned.
	 */
	public boolean Insert(List<RoadMDL> datas) {
		boolean result = false;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into Road "
						+ " (roadno,areano,roadname,roadcode) values (?,?,?,?)";
				try {
					mDb.beginTransaction();
					String sql_delete = "delete from  Road";
					mDb.execSQL(sql_delete);

					for (RoadMDL data : datas) {
						mDb.execSQL(
								sql,
								new Object[] { data.getRoadNo(),
										data.getAreaNo(), data.getRoadName(),
										data.getRoadCode() });
					}

					mDb.setTransactionSuccessful();
					result = true;
				} catch (Exception e) {

				} finally {
					// Runs on both paths, ending the transaction begun above whether it commits or
					// rolls back.
					mDb.endTransaction();
				}
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

}

/*
 * Keeps the RoadNewPoi table, which pairs a roadnewid with a poiid and a seq value, in step with
 * RoadNewPoiMDL objects. Each public method holds GlobalData.threadDBLock while using the shared
 * database handle, and failures come back as an empty list, null or false.
 */
package com.belrero.cqgst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.RoadNewPoiMDL;
import com.belrero.cqgst.util.DatabaseHelper;

import java.util.LinkedList;
import java.util.List;

public class RoadNewPoiDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;

	public RoadNewPoiDAL(Context c) {
		context = c;
		mDbHelper = DatabaseHelper.getInstance(c);
		mDb = mDbHelper.getReadableDatabase();
	}

	public List<RoadNewPoiMDL> Select() {
		List<RoadNewPoiMDL> list = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select roadnewid,poiid,seq from RoadNewPoi  ";

				Cursor cursor = mDb.rawQuery(sql, null);
				RoadNewPoiMDL i;
				list = new LinkedList<RoadNewPoiMDL>();
				while (cursor.moveToNext()) {
					i = convert(cursor);
					list.add(i);
				}
				cursor.close();
			}
		} catch (Exception e) {
			list = new LinkedList<RoadNewPoiMDL>();
		}
		return list;
	}

	public boolean delete() {
		boolean result = false;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  RoadNewPoi ";
				mDb.execSQL(sql);
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Filters on the poiid column, not roadnewid; if several rows share that poiid, only the first
	 * one the cursor yields is returned.
	 */
	public RoadNewPoiMDL Select(int roadNewPoiId) {
		RoadNewPoiMDL i = null;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "select roadnewid,poiid,seq from RoadNewPoi where poiid=? ";
				Cursor cursor = mDb.rawQuery(sql, new String[] { roadNewPoiId
						+ "" });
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
	 * All three columns are read as ints in select order: 0 roadnewid, 1 poiid, 2 seq.
	 */
	private RoadNewPoiMDL convert(Cursor cursor) {
		RoadNewPoiMDL i = new RoadNewPoiMDL();
		try {
			i.setRoadNewId(cursor.getInt(0));
			i.setPoiId(cursor.getInt(1));
			i.setSeq(cursor.getInt(2));
		} catch (Exception e) {

		}
		return i;
	}

	public boolean Insert(RoadNewPoiMDL data) {
		boolean result = true;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into RoadNewPoi "
						+ " (roadnewid,poiid,seq) values (?,?,?)";
				mDb.execSQL(
						sql,
						new Object[] { data.getRoadNewId(), data.getPoiId(),
								data.getSeq() });
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Replaces the whole table in one transaction: with a list of two links, both are inserted
	 * after the delete, and if either insert fails neither the delete nor the other insert is
	 * kept.
	 */
	public boolean Insert(List<RoadNewPoiMDL> datas) {
		boolean result = false;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into RoadNewPoi "
						+ " (roadnewid,poiid,seq) values (?,?,?)";
				try {
					mDb.beginTransaction();
					String sql_delete = "delete from  RoadNewPoi";
					mDb.execSQL(sql_delete);

					for (RoadNewPoiMDL data : datas) {

						mDb.execSQL(
								sql,
								new Object[] { data.getRoadNewId(),
										data.getPoiId(), data.getSeq() });

					}

					// Only reached when every statement succeeded; a null list throws in the
					// for-each, is caught below, and leaves the table unchanged with false
					// returned.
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

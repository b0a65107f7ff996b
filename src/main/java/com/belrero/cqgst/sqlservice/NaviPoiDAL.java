/*
 * Reads and writes rows of the NaviPoi table (id, name, address, coor_x, coor_y, fav) as
 * NaviPoiMDL objects through the connection from DatabaseHelper.getInstance. Every public query
 * and write holds GlobalData.threadDBLock while it runs, so it is serialized with the other DAL
 * classes that lock on the same object. Queries pass each cursor row to convert, which depends on
 * the fixed column order of the select strings. Failures are swallowed: list queries return an
 * empty list, single-row queries return null, and writes return false.
 */
package com.belrero.cqgst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.NaviPoiMDL;
import com.belrero.cqgst.util.DatabaseHelper;

import java.util.LinkedList;
import java.util.List;

public class NaviPoiDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;

	/**
	 * The handle opened here is kept for the life of the object and serves both the rawQuery reads
	 * and the execSQL writes below.
	 */
	public NaviPoiDAL(Context c) {
		context = c;
		mDbHelper = DatabaseHelper.getInstance(c);
		mDb = mDbHelper.getReadableDatabase();
	}

	public List<NaviPoiMDL> Select() {
		List<NaviPoiMDL> list = null;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "select id,name,address,coor_x,coor_y,fav from NaviPoi ";

				Cursor cursor = mDb.rawQuery(sql, null);
				NaviPoiMDL i;
				list = new LinkedList<NaviPoiMDL>();
				// Each row becomes one NaviPoiMDL; on a read error the partly built list is
				// discarded and replaced with an empty one, so callers never get null.
				while (cursor.moveToNext()) {
					i = convert(cursor);
					list.add(i);
				}
				cursor.close();
			}
		} catch (Exception e) {
			list = new LinkedList<NaviPoiMDL>();
		}
		return list;
	}

	public boolean delete() {
		boolean result = false;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  NaviPoi ";
				mDb.execSQL(sql);
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns true whenever execSQL does not throw, including when no row has that id, because
	 * execSQL reports no row count.
	 */
	public boolean deleteById(String _id) {
		boolean result = true;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  NaviPoi where id=?";
				mDb.execSQL(sql, new String[] { _id });
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	public boolean deleteByName(String _name) {
		boolean result = true;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  NaviPoi where name=?";
				mDb.execSQL(sql, new String[] { _name });
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Both id and fav must match; only the first row the cursor yields is converted, and no match
	 * or any error gives null.
	 */
	public NaviPoiMDL Select(String _id, String _fav) {
		NaviPoiMDL i = null;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "select id,name,address,coor_x,coor_y,fav from NaviPoi where id=? and fav=?";
				Cursor cursor = mDb
						.rawQuery(sql, new String[] { _id, _fav});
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
	
	public NaviPoiMDL SelectByName(String _name, String _fav) {
		NaviPoiMDL i = null;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "select id,name,address,coor_x,coor_y,fav from NaviPoi where name=? and fav=?";
				Cursor cursor = mDb
						.rawQuery(sql, new String[] { _name, _fav});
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

	public List<NaviPoiMDL> SelectByFav(String _fav) {
		List<NaviPoiMDL> list = null;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "select id,name,address,coor_x,coor_y,fav from NaviPoi where fav=?";
				Cursor cursor = mDb.rawQuery(sql, new String[] { _fav });
				NaviPoiMDL i;
				list = new LinkedList<NaviPoiMDL>();
				while (cursor.moveToNext()) {
					i = convert(cursor);
					list.add(i);
				}
				cursor.close();
			}
		} catch (Exception e) {
			list = new LinkedList<NaviPoiMDL>();
		}
		return list;
	}

	/**
	 * Positions 0 to 5 follow the column order of every select string in this class, so changing a
	 * select list without changing these indexes would put values in the wrong fields. An error
	 * part-way leaves the remaining fields at whatever a new NaviPoiMDL starts with.
	 */
	private NaviPoiMDL convert(Cursor cursor) {
		
		NaviPoiMDL i =new NaviPoiMDL();
		try {
			
			i.setId(cursor.getString(0));
			i.setName(cursor.getString(1));
			i.setAddress(cursor.getString(2));
			i.setCoor_x(cursor.getString(3));
			i.setCoor_y(cursor.getString(4));
			i.setFav(cursor.getString(5));
		} catch (Exception e) {
			
		}
		return i;
	}
	public boolean Insert(NaviPoiMDL data) {
		boolean result = true;
		try {
			
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into NaviPoi "
						+ " (id,name,address,coor_x,coor_y,fav) values (?,?,?,?,?,?)";
				mDb.execSQL(
						sql,
						new Object[] { data.getId(), data.getName(), data.getAddress(), data.getCoor_x(),
								data.getCoor_y(), data.getFav() });
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	/**
	 * Replaces the whole table with datas inside one transaction: all rows are deleted first, then
	 * each item is inserted.
	 */
	public boolean Insert(List<NaviPoiMDL> datas) {

		boolean result = false;
		try {

			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into NaviPoi "
						+ " (id,name,address,coor_x,coor_y,fav) values (?,?,?,?,?,?)";
				try {
					mDb.beginTransaction();
					String sql_delete = "delete from  NaviPoi";
					mDb.execSQL(sql_delete);

					for (NaviPoiMDL data : datas) {

						mDb.execSQL(
								sql,
								new Object[] { data.getId(), data.getName(), data.getAddress(), data.getCoor_x(),
										data.getCoor_y(), data.getFav()});

					}

					// Reached only if the delete and every insert succeeded; any exception skips
					// this, so endTransaction rolls everything back and the old rows stay. For
					// example, with three items where the second insert fails, the table keeps its
					// previous contents and the method returns false. An empty list clears the
					// table and returns true.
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

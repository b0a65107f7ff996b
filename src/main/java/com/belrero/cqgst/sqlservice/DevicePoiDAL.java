/*
 * Stores device points in the DevicePoi table and maps each row to a DevicePoiMDL. The queries
 * select all rows, rows of one device type, CCTV rows of one road, rows of one road and type code,
 * or one row by deviceid. Each statement runs under GlobalData.threadDBLock; queries return an
 * empty list or null on error and writes return false. The list Insert replaces the whole table
 * inside one transaction.
 */
package com.belrero.cqgst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrero.cqgst.common.DeviceTypeEnum;
import com.belrero.cqgst.common.DirectionTypeEnum;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.DevicePoiMDL;
import com.belrero.cqgst.util.DatabaseHelper;
import com.belrero.cqgst.util.ObjectHelper;

import java.util.LinkedList;
import java.util.List;

public class DevicePoiDAL {
	Context context;
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;

	public DevicePoiDAL(Context c) {
		context = c;
		mDbHelper = DatabaseHelper.getInstance(c);
		mDb = mDbHelper.getReadableDatabase();
	}

	public List<DevicePoiMDL> Select() {
		List<DevicePoiMDL> list;
		try {
			synchronized (GlobalData.threadDBLock) {
				// select * ties this query to the table's physical column order. convert reads
				// indices 0 to 8 as deviceid, roadoldid, name, devicetype, miles, direction,
				// coor_x, coor_y, picturefile, so adding or reordering columns shifts every field.
				String sql = "select * from DevicePoi ";
				Cursor cursor = mDb.rawQuery(sql, null);
				list = new LinkedList<DevicePoiMDL>();
				while (cursor.moveToNext()) {
					DevicePoiMDL i = convert(cursor);
					list.add(i);
				}
				cursor.close();
			}
		} catch (Exception e) {
			list = new LinkedList<DevicePoiMDL>();

		}
		return list;
	}

	public List<DevicePoiMDL> Select(String type) {
		List<DevicePoiMDL> list;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select * from DevicePoi where devicetype = ?";
				Cursor cursor = mDb.rawQuery(sql, new String[] { type });
				list = new LinkedList<DevicePoiMDL>();
				while (cursor.moveToNext()) {
					DevicePoiMDL i = convert(cursor);
					list.add(i);
				}
				cursor.close();
			}
		} catch (Exception e) {
			list = new LinkedList<DevicePoiMDL>();

		}
		return list;
	}

	public List<DevicePoiMDL> SelectCCTVByRoadOldid(String roadoldid) {
		List<DevicePoiMDL> list;
		try {
			synchronized (GlobalData.threadDBLock) {
				// The CCTV code is concatenated into the SQL text, while roadoldid is bound as a
				// parameter.
				String sql = "select * from DevicePoi  where roadoldid=? and devicetype="
						+ DeviceTypeEnum.CCTV.getCode();
				Cursor cursor = mDb.rawQuery(sql, new String[] { roadoldid });
				list = new LinkedList<DevicePoiMDL>();
				while (cursor.moveToNext()) {
					DevicePoiMDL i = convert(cursor);
					list.add(i);
				}
				cursor.close();
			}
		} catch (Exception e) {
			list = new LinkedList<DevicePoiMDL>();

		}
		return list;
	}

	public List<DevicePoiMDL> SelectTypeByRoadOldid(String typecode,
			String roadoldid) {
		List<DevicePoiMDL> list;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select * from DevicePoi  where roadoldid=? and devicetype=?";
				// The argument order is roadoldid then typecode, matching the order of the two
				// placeholders.
				Cursor cursor = mDb.rawQuery(sql, new String[] { roadoldid,
						typecode });
				list = new LinkedList<DevicePoiMDL>();
				while (cursor.moveToNext()) {
					DevicePoiMDL i = convert(cursor);
					list.add(i);
				}
				cursor.close();
			}
		} catch (Exception e) {
			list = new LinkedList<DevicePoiMDL>();

		}
		return list;
	}

	public boolean delete() {
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "delete from  DevicePoi ";
				mDb.execSQL(sql);
			}
		} catch (Exception e) {
			return false;

		}
		return true;
	}

	public DevicePoiMDL Select(int id) {
		DevicePoiMDL i = null;
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "select * from DevicePoi where deviceid=? ";
				// The int id is turned into a string because rawQuery binds only string arguments.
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

	private DevicePoiMDL convert(Cursor cursor) {
		DevicePoiMDL i = new DevicePoiMDL();
		try {
			i.setDeviceId(cursor.getInt(0));
			i.setRoadOldId(cursor.getInt(1));
			i.setName(cursor.getString(2));
			// The raw code is kept alongside the enum resolved from it, and the direction column
			// below is handled the same way.
			i.setDeviceTypeCode(cursor.getString(3));
			i.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(cursor.getString(3)));
			// Miles is read as text and then parsed. SQLite returns a string for a numeric column
			// too, so either storage type gives the same result.
			i.setMiles(ObjectHelper.Convert2Double(cursor.getString(4)));
			i.setDirectionCode(cursor.getString(5));
			i.setDirectionType(DirectionTypeEnum.getDirectionTypeEnum(cursor
					.getString(5)));
			i.setCoor_x(cursor.getString(6));
			i.setCoor_y(cursor.getString(7));
			// coor_y is passed as the first argument and coor_x as the second, the reverse of
			// their column order.
			i.setCoor(ObjectHelper.Convert2GeoPoint(cursor.getString(7),
					cursor.getString(6)));
			i.setPicturefile(cursor.getString(8));
		} catch (Exception e) {

		}
		return i;
	}

	public boolean Insert(DevicePoiMDL data) {
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into DevicePoi (deviceid,roadoldid,name,devicetype,miles,direction,coor_x,coor_y,picturefile) values (?,?,?,?,?,?,?,?,?)";
				// The arguments follow the column list one to one, and the direction column takes
				// getDirectionCode rather than the enum.
				mDb.execSQL(sql, new Object[] { data.getDeviceId(),
						data.getRoadOldId(), data.getName(),
						data.getDeviceTypeCode(), data.getMiles(),
						data.getDirectionCode(), data.getCoor_x(),
						data.getCoor_y(), data.getPicturefile() });
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean Insert(List<DevicePoiMDL> datas) {
		try {
			synchronized (GlobalData.threadDBLock) {
				String sql = "insert into DevicePoi (deviceid,roadoldid,name,devicetype,miles,direction,coor_x,coor_y,picturefile) values (?,?,?,?,?,?,?,?,?)";
				try {
					// As in the Area table, the delete and all inserts share one transaction. Any
					// failed insert rolls back to the previous rows and returns false; an empty
					// list leaves the table empty.
					mDb.beginTransaction();
					mDb.execSQL("delete from  DevicePoi");
					for (DevicePoiMDL data : datas) {

						mDb.execSQL(sql, new Object[] { data.getDeviceId(),
								data.getRoadOldId(), data.getName(),
								data.getDeviceTypeCode(), data.getMiles(),
								data.getDirectionCode(), data.getCoor_x(),
								data.getCoor_y(), data.getPicturefile() });

					}
					mDb.setTransactionSuccessful();
				} catch (Exception e) {
					Log.e("Insert(List<DevicePoiMDL> datas)", e.getMessage());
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

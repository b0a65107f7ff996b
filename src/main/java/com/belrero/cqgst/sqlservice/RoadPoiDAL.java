/*
 * Reads and writes the RoadPoi table, mapping its 22 columns to RoadPoiMDL through convert on the
 * way out and through a bound Object[] on the way in. Queries cover the whole table, a
 * comma-separated id list, one point type, points of one fixed PoiTypeEnum type on one road, and a
 * single id. Writes are a single insert, a table-wide delete, and a transactional replace of all
 * rows. Each public method holds GlobalData.threadDBLock around its use of the shared mDb handle.
 * Failures surface as an empty list, null or false rather than as an exception.
 */
package com.belrero.cqgst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.common.PoiTypeEnum;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.util.DatabaseHelper;
import com.belrero.cqgst.util.ObjectHelper;

import java.util.LinkedList;
import java.util.List;

public class RoadPoiDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;
	public RoadPoiDAL(Context context) {
		this.context = context;
		mDbHelper = DatabaseHelper.getInstance(this.context);
		mDb = mDbHelper.getReadableDatabase();
	}
	public List<RoadPoiMDL> Select() 
	{
		// There is no ORDER BY, so rows arrive in whatever order SQLite returns. An exception
		// while reading discards the rows gathered so far and returns an empty list.
		synchronized (GlobalData.threadDBLock) 
		{String sql="select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes," +
				"entraetclanes,entranames,exportnames,externalroad from RoadPoi " ;
		Cursor c =null;
		List<RoadPoiMDL> ret = new LinkedList<RoadPoiMDL>();
		try {
			
			c = mDb.rawQuery(sql, null);
			while (c.moveToNext()) 
			{
				RoadPoiMDL temp =	convert(c);
				ret.add(temp);
			}
			c.close();

		} catch (Exception ex) {
			ret = new LinkedList<RoadPoiMDL>();
		}
		return ret;
		}
	}
	/**
	 * @param poiids comma-separated poi ids
	 */
	public List<RoadPoiMDL> SelectByIds(String poiids) 
	{
		synchronized (GlobalData.threadDBLock) 
		{String[] ids = splitIds(poiids);
		String sql="select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes," +
				"entraetclanes,entranames,exportnames,externalroad from RoadPoi where poiid in ( " + placeholders(ids.length) + ")" ;
		Cursor  c =null;
		List<RoadPoiMDL> ret = new LinkedList<RoadPoiMDL>();
		try {
			
			c = mDb.rawQuery(sql, ids);
			while (c.moveToNext()) 
			{
				RoadPoiMDL temp =	convert(c);
				ret.add(temp);
			}
			c.close();

		} catch (Exception ex) {
			ret = new LinkedList<RoadPoiMDL>();
		}
		return ret;
		}
	}
	public List<RoadPoiMDL> SelectBytype(String type) 
	{
		synchronized (GlobalData.threadDBLock) 
		{String sql="select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes," +
				"entraetclanes,entranames,exportnames,externalroad from RoadPoi where pointtype= ?" ;
		Cursor c =null;
		List<RoadPoiMDL> ret = new LinkedList<RoadPoiMDL>();
		try {
			
			// type is bound as text and compared with pointtype as Insert stored it from
			// getPointType.
			c = mDb.rawQuery(sql, new String[]{type});
			while (c.moveToNext()) 
			{
				RoadPoiMDL temp =	convert(c);
				ret.add(temp);
			}
			c.close();

		} catch (Exception ex) {
			ret = new LinkedList<RoadPoiMDL>();
		}
		return ret;
		}
	}
	/**
	 * Toll stations on the given road.
	 * @param roadoldid
	 * @return
	 */
	public List<RoadPoiMDL> SelectStationByroadold(String roadoldid) 
	{
		synchronized (GlobalData.threadDBLock) 
		{String sql="select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes," +
				"entraetclanes,entranames,exportnames,externalroad from RoadPoi where pointtype="+PoiTypeEnum.收费站.getCode() +" and roadoldid= ?";
		Cursor c =null;
		List<RoadPoiMDL> ret = new LinkedList<RoadPoiMDL>();
		try {
			c = mDb.rawQuery(sql, new String[]{roadoldid});
			while (c.moveToNext()) 
			{
				RoadPoiMDL temp =	convert(c);
				ret.add(temp);
			}
			c.close();

		} catch (Exception ex) {
			ret = new LinkedList<RoadPoiMDL>();
		}
		return ret;
		}
	}
	public boolean delete() 
	{
		synchronized (GlobalData.threadDBLock) 
		{
			// Removes every row. Returns false only when execSQL throws.
			boolean ret = true;
			
		try {
			String sql=  "delete from  RoadPoi ";
			mDb.execSQL(sql);
		} catch (Exception ex) {          
			ret = false;
		}
		return ret;
		}
	}
	public RoadPoiMDL  Select(int PoiId) 
	{
		synchronized (GlobalData.threadDBLock) 
		{String sql="select poiid,roadoldid,name,stationcode,miles,status,pointtype,remark,coor_x,coor_y,seq,picx,picy,phone,address,exportlanes,entralanes,exportetclanes," +
				"entraetclanes,entranames,exportnames,externalroad from RoadPoi where poiid=? ";
		Cursor c =null;
		// Only the first row is used. A null result covers both a missing id and a failed query.
		RoadPoiMDL ret = null;
		try { 
			
			c = mDb.rawQuery(sql, new String[]{PoiId+""});
			if (c.moveToNext()) 
			{
				RoadPoiMDL temp =	convert(c);
				ret = temp;
			}
			c.close();

		} catch (Exception ex) {               
			ret = null;

		}
		return ret;
		}
	}
    /**
     * Same helper as in RoadOldDAL: split on commas and trim each part, with null becoming an
     * empty array. "" becomes a single empty id.
     */
    private static String[] splitIds(String ids) {
    	if (ids == null) {
    		return new String[0];
    	}
    	String[] parts = ids.split(",");
    	for (int i = 0; i < parts.length; i++) {
    		parts[i] = parts[i].trim();
    	}
    	return parts;
    }
    /**
     * Produces one ? per id, joined by commas, so the SQL and the bound array always have the same
     * length.
     */
    private static String placeholders(int count) {
    	StringBuilder sb = new StringBuilder();
    	for (int i = 0; i < count; i++) {
    		if (i > 0) {
    			sb.append(',');
    		}
    		sb.append('?');
    	}
    	return sb.toString();
    }
    /**
     * Column indexes must follow the order of the select lists. A getter exception is swallowed,
     * which leaves every later field unset on the returned model.
     */
    private RoadPoiMDL convert(Cursor c) {
    	RoadPoiMDL temp = new RoadPoiMDL();
		try {
			temp.setPoiId(c.getInt(0));
			temp.setRoadOldId(c.getInt(1));
			temp.setName(c.getString(2));
			temp.setStationCode(c.getString(3));
			temp.setMiles(ObjectHelper.Convert2Double(c.getString(4)));

			temp.setStatus(c.getString(5));
			
			temp.setPointType(c.getString(6));
			temp.setRemark(c.getString(7));		
			// The raw coor_x and coor_y strings are kept on the model in addition to being
			// combined into a point.
			temp.setCoor_x(c.getString(8));		
			temp.setCoor_y(c.getString(9));		
			// coor_y is passed first because Insert writes latitude into coor_y and longitude into
			// coor_x. This way the first argument again receives the latitude column, as in
			// RoadOldDAL's call.
			temp.setCoor(ObjectHelper.Convert2GeoPoint(c.getString(9), c.getString(8)));
			temp.setSeq(c.getInt(10));
			temp.setPicx(c.getString(11));
			temp.setPicy(c.getString(12));
			temp.setPhone(c.getString(13));
			temp.setAddress(c.getString(14));
			temp.setExportlanes(c.getInt(15));
			temp.setEntralanes(c.getInt(16));
			temp.setExportetclanes(c.getInt(17));
			temp.setEntraetclanes(c.getInt(18));
			temp.setEntranames(c.getString(19));
			temp.setExportnames(c.getString(20));
			temp.setExternalroad(c.getString(21));
			
		} catch (Exception e) {
			

		}
		return temp;
	}
	public boolean Insert(RoadPoiMDL mdl) 
	{
		synchronized (GlobalData.threadDBLock) 
		{
		String sql = "insert into RoadPoi (poiid,roadoldid,name,stationcode,miles,status,pointtype,remark," +
				"coor_x,coor_y,seq,picx,picy,phone,Address," +
				"exportlanes,entralanes,exportetclanes,entraetclanes," +
				"entranames,exportnames,externalroad) "
				+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			// coor_x receives longitude and coor_y receives latitude, both turned into strings
			// with +"". Any exception, including one from the model's getters, returns false and
			// inserts nothing.
			Object[] o = new Object[] { mdl.getPoiId(),mdl.getRoadOldId(),mdl.getName(), mdl.getStationCode(), mdl.getMiles(),mdl.getStatus(),mdl.getPointType(),mdl.getRemark(),
					mdl.getCoor().longitude+"",mdl.getCoor().latitude+"",mdl.getSeq(),
					mdl.getPicx(),mdl.getPicy(),mdl.getPhone(),mdl.getAddress(),
					mdl.getExportlanes(),mdl.getEntralanes(),mdl.getExportetclanes(),
					mdl.getEntraetclanes(),mdl.getEntranames(),mdl.getExportnames(),mdl.getExternalroad() 
					};
			mDb.execSQL(sql, o);
		} catch (Exception ex) {
			return false;

		}
		return true;
		}
	}
	/**
	 * Replaces all rows of RoadPoi with the given list in one transaction.
	 */
	public boolean Insert(List<RoadPoiMDL> mdls) 
	{
		synchronized (GlobalData.threadDBLock) 
		{
		String sql = "insert into RoadPoi (poiid,roadoldid,name,stationcode,miles,status,pointtype,remark," +
				"coor_x,coor_y,seq,picx,picy,phone,Address," +
				"exportlanes,entralanes,exportetclanes,entraetclanes," +
				"entranames,exportnames,externalroad) "
				+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		boolean ret = true;
		try {
			// The delete and the inserts run in one transaction. A failing row skips
			// setTransactionSuccessful, so endTransaction rolls back and the previous rows
			// survive. A null list throws in the for-each loop and ends the same way, returning
			// false.
			mDb.beginTransaction();
			mDb.execSQL("delete from  RoadPoi");
			for (RoadPoiMDL mdl : mdls) 
			{
				
				Object[] o = new Object[] { 
						mdl.getPoiId(),mdl.getRoadOldId(),mdl.getName(), mdl.getStationCode(), 
						mdl.getMiles(),mdl.getStatus(),mdl.getPointType(),mdl.getRemark(),
						mdl.getCoor().longitude+"",mdl.getCoor().latitude+"",mdl.getSeq(),
						mdl.getPicx(),mdl.getPicy(),mdl.getPhone(),mdl.getAddress(),
						mdl.getExportlanes(),mdl.getEntralanes(),mdl.getExportetclanes(),
						mdl.getEntraetclanes(),mdl.getEntranames(),mdl.getExportnames(),mdl.getExternalroad() 
					};
				mDb.execSQL(sql, o);
			}
			mDb.setTransactionSuccessful();
		} catch (Exception ex) {
			
			ret = false;
		} finally {
			mDb.endTransaction();
		}
		return ret;
		}
	}
	
	
}

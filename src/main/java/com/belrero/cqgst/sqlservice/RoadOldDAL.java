/*
 * Reads and writes rows of the RoadOld table in SQLite. convert turns each query row into a
 * RoadOldMDL, and the insert methods turn each model back into sixteen bound arguments. The
 * constructor takes one database handle from DatabaseHelper and keeps it in mDb for both queries
 * and writes. Every public method runs inside synchronized(GlobalData.threadDBLock), so threads
 * that share that lock take turns. Query and write bodies catch their exceptions and report them
 * as an empty list, null or false.
 */
package com.belrero.cqgst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.util.DatabaseHelper;
import com.belrero.cqgst.util.ObjectHelper;

import java.util.LinkedList;
import java.util.List;

public class RoadOldDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;
	public RoadOldDAL(Context context) {
		this.context = context;
		mDbHelper = DatabaseHelper.getInstance(this.context);
		mDb = mDbHelper.getReadableDatabase();
	}
	public List<RoadOldMDL> Select() 
	{
		// Rows come back in seq order. Any exception mid-read replaces the partial list with an
		// empty one, so callers cannot tell an empty table from a failed query.
		synchronized (GlobalData.threadDBLock) 
		{String sql="select roadoldid,roadoldcode,shortname,startend,miles,status,iconfile,newcode,remark,coor_x,coor_y,cctvnumber,seq,areano,direction1,direction2 from RoadOld " +
				" order by seq";
		Cursor c =null;
		List<RoadOldMDL> ret = new LinkedList<RoadOldMDL>();
		try {
			
			c = mDb.rawQuery(sql, null);
			while (c.moveToNext()) 
			{
				RoadOldMDL temp =	convert(c);
				ret.add(temp);
			}
			c.close();

		} catch (Exception ex) {
			ret = new LinkedList<RoadOldMDL>();
		}
		return ret;
		}
	}
	/**
	 * @param roadoldids comma-separated road ids
	 */
	public List<RoadOldMDL> Select(String roadoldids) 
	{
		synchronized (GlobalData.threadDBLock) 
		{String[] ids = splitIds(roadoldids);
		String sql="select roadoldid,roadoldcode,shortname,startend,miles,status,iconfile,newcode,remark,coor_x,coor_y,cctvnumber,seq,areano,direction1,direction2 from RoadOld where roadoldid in (" +
				placeholders(ids.length) + ")"; 
		Cursor c =null;
		List<RoadOldMDL> ret = new LinkedList<RoadOldMDL>();
		try {
			
			c = mDb.rawQuery(sql, ids);
			while (c.moveToNext()) 
			{
				RoadOldMDL temp =	convert(c);
				ret.add(temp);
			}
			c.close();

		} catch (Exception ex) {
			ret = new LinkedList<RoadOldMDL>();
		}
		return ret;
		}
	}
	public boolean delete() 
	{
		synchronized (GlobalData.threadDBLock) 
		{
			boolean ret = true;
			
		try {
			String sql="delete from  RoadOld ";
			mDb.execSQL(sql);

		} catch (Exception ex) {          
			ret = false;
		}
		return ret;
		}
	}
	public RoadOldMDL  Select(int RoadOldID) 
	{
		synchronized (GlobalData.threadDBLock) 
		{String sql="select roadoldid,roadoldcode,shortname,startend,miles,status,iconfile,newcode,remark,coor_x,coor_y,cctvnumber,seq,areano,direction1,direction2	from RoadOld where roadoldid=? ";
		Cursor c =null;
		// Only the first matching row is converted. A null result means either no row has this id
		// or the query failed.
		RoadOldMDL ret = null;
		try { 
			
			c = mDb.rawQuery(sql, new String[]{RoadOldID+""});
			if (c.moveToNext()) 
			{
				RoadOldMDL temp =	convert(c);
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
     * Splits on commas and trims each part. Null gives an empty array, while "" gives one empty
     * id, because String.split keeps a single empty element.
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
     * Builds count question marks joined by commas, e.g. 3 gives "?,?,?". This keeps the
     * placeholder count equal to the length of the array bound to rawQuery.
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
     * Columns are read by position, so the indexes must follow the order of the select lists
     * above. An exception in any getter is swallowed, and the partly filled model is still
     * returned.
     */
    private RoadOldMDL convert(Cursor c) {
    	RoadOldMDL temp = new RoadOldMDL();
		try {
			temp.setRoadOldId(c.getInt(0));
			temp.setRoadOldCode(c.getString(1));
			temp.setShortName(c.getString(2));
			temp.setStartEnd(c.getString(3));
			temp.setMiles(ObjectHelper.Convert2Double(c.getString(4)));
			temp.setStatus(c.getString(5));
			temp.setIcoFile(c.getString(6));
			temp.setNewCode(c.getString(7));
			temp.setRemark(c.getString(8));
			// coor_x and coor_y are the columns that Insert fills from latitude and longitude, and
			// they are passed in that order.
			temp.setCoor(ObjectHelper.Convert2GeoPoint(c.getString(9), c.getString(10)));
			temp.setCCTVCount(c.getInt(11));
			temp.setSeq(c.getInt(12));

			temp.setAreano(c.getInt(13));

			temp.setDirection1(c.getString(14));
			temp.setDirection2(c.getString(15));
		} catch (Exception e) {
			

		}
		return temp;
	}
	public boolean Insert(RoadOldMDL mdl) 
	{
		synchronized (GlobalData.threadDBLock) 
		{String sql = "insert into RoadOld (roadoldid,roadoldcode,shortname,startend,miles,status,iconfile,newcode,remark,coor_x,coor_y,cctvnumber,seq,areano,direction1,direction2) "
				+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			// Coordinates are stored as degrees by dividing the E6 integers by 1e6, e.g. 29500000
			// becomes 29.5. Any exception while building the arguments or executing the insert
			// makes the method return false.
			Object[] o = new Object[] { mdl.getRoadOldId(), mdl.getRoadOldCode(),mdl.getShortName(),mdl.getStartEnd(),mdl.getMiles(),mdl.getStatus(),mdl.getIcoFile(),mdl.getNewCode(),mdl.getRemark(),
					mdl.getCoor().getLatitudeE6() / 1e6,mdl.getCoor().getLongitudeE6() / 1e6,mdl.getCCTVCount(),mdl.getSeq() ,mdl.getAreano(),mdl.getDirection1(),mdl.getDirection2()};
			mDb.execSQL(sql, o);
		} catch (Exception ex) {
			return false;

		}
		return true;
		}
	}
	/**
	 * Replaces all rows of RoadOld with the given list in one transaction.
	 */
	public boolean Insert(List<RoadOldMDL> mdls) 
	{
		synchronized (GlobalData.threadDBLock) 
		{String sql = "insert into RoadOld (roadoldid,roadoldcode,shortname,startend,miles,status,iconfile,newcode,remark,coor_x,coor_y,cctvnumber,seq,areano,direction1,direction2) "
				+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		boolean ret = true;
		try {
			// The delete and all the inserts share one transaction. If any row throws,
			// setTransactionSuccessful is skipped and endTransaction rolls everything back,
			// leaving the old rows in place. An empty list empties the table and returns true.
			mDb.beginTransaction();
			mDb.execSQL("delete from RoadOld");
			for (RoadOldMDL mdl : mdls) 
			{
				Object[] o = new Object[] { mdl.getRoadOldId(), mdl.getRoadOldCode(),mdl.getShortName(),mdl.getStartEnd(),mdl.getMiles(),mdl.getStatus(),
						mdl.getIcoFile(),mdl.getNewCode(),mdl.getRemark(),
					mdl.getCoor().getLatitudeE6() / 1e6,mdl.getCoor().getLongitudeE6() / 1e6,mdl.getCCTVCount(),mdl.getSeq() ,
					mdl.getAreano(),mdl.getDirection1(),mdl.getDirection2()};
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

/*
 * Reads and replaces rows of the SaveTeam table; convert reads all nine columns back as strings
 * into SaveTeamMDL. Queries list the distinct zones, all teams, teams in one zone, teams with an
 * exact name, or teams whose name contains a key. The only write replaces the whole table inside a
 * transaction. Every public method synchronizes on GlobalData.threadDBLock around the shared mDb
 * handle and turns any exception into an empty list or false.
 */
package com.belrero.cqgst.sqlservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.SaveTeamMDL;
import com.belrero.cqgst.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SaveTeamDAL {
	DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context context;
	public SaveTeamDAL(Context context) {
		this.context = context;
		mDbHelper = DatabaseHelper.getInstance(this.context);
		mDb = mDbHelper.getReadableDatabase();
	}
	public List<String> SelectZone() 
	{synchronized (GlobalData.threadDBLock) {
		// distinct removes repeated zones, but no ORDER BY is given, so their order is left to
		// SQLite. A NULL zone comes back as one null entry.
		String sql="select distinct zone from SaveTeam";
		Cursor c =null;
		List<String> ret = new ArrayList<String>();
		try {
			c = mDb.rawQuery(sql, null);
			while (c.moveToNext()) 
			{
				String zone = c.getString(0);
				ret.add(zone);
			}
			c.close();
		} catch (Exception ex) {    
			ret = new ArrayList<String>();
		}
		return ret;
				}
	}

	public ArrayList<SaveTeamMDL> Select() 
	{synchronized (GlobalData.threadDBLock) {
		String sql="select id,zone,name,dutycalls,charge,chargecalls,leader,leadercalls,saverange from SaveTeam";
		Cursor c =null;
		ArrayList<SaveTeamMDL> ret = new ArrayList<SaveTeamMDL>();
		try {
			c = mDb.rawQuery(sql, null);
			while (c.moveToNext()) 
			{
				SaveTeamMDL temp = convert(c);
				ret.add(temp);
			}
			c.close();
		} catch (Exception ex) {
			ret = new ArrayList<SaveTeamMDL>();
		}
		return ret;
		}
	}
	
	public ArrayList<SaveTeamMDL> SelectWithZone(String Zone) 
	{synchronized (GlobalData.threadDBLock) {
		String sql="select id,zone,name,dutycalls,charge,chargecalls,leader,leadercalls,saverange from SaveTeam where zone=?";
		Cursor c =null;
		ArrayList<SaveTeamMDL> ret = new ArrayList<SaveTeamMDL>();
		try {
			// Zone is bound as a parameter and must equal the stored zone value.
			c = mDb.rawQuery(sql, new String[]{Zone});
			
			while (c.moveToNext()) 
			{
				SaveTeamMDL temp =	convert(c);
				ret.add(temp);
			}
			c.close();
		} catch (Exception ex) {
			ret = new ArrayList<SaveTeamMDL>();
		}
		return ret;
		}
	}
	
	
	public ArrayList<SaveTeamMDL> SelectByName(String Name) 
	{synchronized (GlobalData.threadDBLock) {
		String sql="select id,zone,name,dutycalls,charge,chargecalls,leader,leadercalls,saverange from SaveTeam where name=?";
		Cursor c =null;
		ArrayList<SaveTeamMDL> ret = new ArrayList<SaveTeamMDL>();
		try {
			// Exact match on name, unlike SelectWithkey. Several rows can share a name, so the
			// result is still a list.
			c = mDb.rawQuery(sql, new String[]{Name});
			
			while (c.moveToNext()) 
			{
				SaveTeamMDL temp =	convert(c);
				ret.add(temp);
			}
			c.close();

		} catch (Exception ex) {
			ret = new ArrayList<SaveTeamMDL>();
		}
		return ret;
		}
	}
	
	
	public ArrayList<SaveTeamMDL> SelectWithkey(String searchkey) 
	{synchronized (GlobalData.threadDBLock) {
		String sql="select id,zone,name,dutycalls,charge,chargecalls,leader,leadercalls,saverange from SaveTeam where name like ?";
		Cursor c =null;
		ArrayList<SaveTeamMDL> ret = new ArrayList<SaveTeamMDL>();
		try {
			// The key is wrapped in % for a substring match, e.g. "east" matches "North east
			// team". A % or _ inside the key also acts as a wildcard, and a null key becomes the
			// literal pattern "%null%".
			c = mDb.rawQuery(sql, new String[]{"%"+searchkey+"%"});
			
			while (c.moveToNext()) 
			{	
				SaveTeamMDL temp =	convert(c);
				ret.add(temp);
			}
			c.close();

		} catch (Exception ex) {
			ret = new ArrayList<SaveTeamMDL>();
		}
		return ret;
		}
	}
	
	/**
	 * Replaces all rows of SaveTeam with the given list in one transaction.
	 */
	public boolean Insert(List<SaveTeamMDL> mdls) 
	{synchronized (GlobalData.threadDBLock) {
		String sql = "insert into SaveTeam (id,zone,name,dutycalls,charge,chargecalls,leader,leadercalls,saverange) "
				+ "values (?,?,?,?,?,?,?,?,?)";
		
		boolean ret = true;
		try {
			// The delete and all inserts commit together. An exception on any row skips
			// setTransactionSuccessful, so endTransaction rolls back and the old teams remain. An
			// empty list clears the table and returns true.
			mDb.beginTransaction();
			mDb.execSQL("delete from  SaveTeam");
			for (SaveTeamMDL mdl : mdls) 
			{
				Object[] o = new Object[] { 
						mdl.getId(), mdl.getZone(),mdl.getName(), mdl.getDutycalls(), 
						mdl.getCharge(),mdl.getChargecalls(),
						mdl.getLeader(),mdl.getLeadercalls(),mdl.getSaverange()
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
	/**
	 * Reads by column position in select-list order. A getter exception is swallowed and the
	 * partly filled model is returned.
	 */
	private SaveTeamMDL convert(Cursor c) {
		SaveTeamMDL temp = new SaveTeamMDL();
		try {
			temp.setId(c.getString(0));
			temp.setZone(c.getString(1));
			temp.setName(c.getString(2));
			temp.setDutycalls(c.getString(3));
			temp.setCharge(c.getString(4));
			temp.setChargecalls(c.getString(5));
			temp.setLeader(c.getString(6));
			temp.setLeadercalls(c.getString(7));
			temp.setSaverange(c.getString(8));
			
		} catch (Exception e) {

		}
		return temp;
	}
}

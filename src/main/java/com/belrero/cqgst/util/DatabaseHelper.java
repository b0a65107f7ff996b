/*
 * Defines the SQLite schema of the cqgst database and creates or upgrades it through Android's
 * SQLiteOpenHelper callbacks. A fresh install runs onCreate, which builds all sixteen tables at
 * version 5; an existing file with a lower stored version runs onUpgrade, which adds the tables
 * that came after that version. Both paths run the same string constants, so a column change to a
 * constant reaches tables created afterwards but is never altered into tables that already exist.
 * getInstance hands out one shared helper, and the database file is opened only when a caller asks
 * it for a readable or writable database.
 */
package com.belrero.cqgst.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "cqgst";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; a stored 3 makes it call
	 * onUpgrade(db, 3, 5). Raising it needs a matching oldVersion block in onUpgrade, since only
	 * those blocks touch existing files.
	 */
	public static final int DATABASE_VERSION = 5;
	/**
	 * Only this table has a primary key, so a second row with the same _id is rejected, while the
	 * other tables accept duplicate rows.
	 */
	private static final String LOADPAGE_SETTING_CREATE = "CREATE TABLE [loadpage_setting] ([_id] NVARCHAR NOT NULL PRIMARY KEY , [_images] BLOB,[_minshowtime] INTEGER,  [_flag] INTEGER, [_intime] NVARCHAR, [_text] NVARCHAR, [_name] NVARCHAR);";
	/**
	 * SQLite has no NVARCHAR2 type of its own; the name contains CHAR, which gives these columns
	 * text affinity.
	 */
	private static final String AppConfig_CREATE = "CREATE TABLE [AppConfig] ([KeyName] NVARCHAR2, [Value] NVARCHAR2);";
	private static final String Area_CREATE = "CREATE TABLE [Area] ([areano] INTEGER, [areaname] NVARCHAR2);";
	private static final String DevicePoi_CREATE = "CREATE TABLE [DevicePoi] ([deviceid] INTEGER, [roadoldid] INTEGER, [name] NVARCHAR2, [devicetype] NVARCHAR2, [miles] NVARCHAR2, [direction] NVARCHAR2, [coor_x] NVARCHAR2, [coor_y] NVARCHAR2, [picturefile] NVARCHAR2);";
	private static final String RoadOld_CREATE = "CREATE TABLE [RoadOld] ([roadoldid] INTEGER,[roadoldcode] NVARCHAR2, [shortname] NVARCHAR2, [startend] NVARCHAR2,[miles] NVARCHAR2, [status] NVARCHAR2, [iconfile] NVARCHAR2, [newcode] NVARCHAR2, [remark] NVARCHAR2, [coor_x] NVARCHAR2, [coor_y] NVARCHAR2, [cctvnumber] INTEGER, [seq] INTEGER,[areano] INTEGER,[direction1] NVARCHAR2,[direction2] NVARCHAR2);";
	private static final String RoadPoi_CREATE = "CREATE TABLE [RoadPoi] ([poiid] INTEGER,[roadoldid] INTEGER, [name] NVARCHAR2,[stationcode] NVARCHAR2, [miles] NVARCHAR2, [status] NVARCHAR2,[pointType] NVARCHAR2, [remark] NVARCHAR2, [coor_x] NVARCHAR2, [coor_y] NVARCHAR2, [seq] INTEGER,[picx] NVARCHAR2,[picy] NVARCHAR2,[phone] NVARCHAR2,[Address] NVARCHAR2,[exportlanes] INTEGER,[entralanes] INTEGER,[exportetclanes] INTEGER,[entraetclanes] INTEGER,[entranames] NVARCHAR2,[exportnames] NVARCHAR2,[externalroad] NVARCHAR2);";
	private static final String Road_CREATE = "CREATE TABLE [Road] ([roadno] INTEGER,[areano] INTEGER, [roadname] NVARCHAR2, [roadcode] NVARCHAR2);";
	private static final String RoadNew_CREATE = "CREATE TABLE [RoadNew] ([roadnewid] INTEGER,[code] NVARCHAR2, [shortname] NVARCHAR2, [name] NVARCHAR2,[direction] NVARCHAR2, [remark] NVARCHAR2, [iconfile] NVARCHAR2, [passpoint] NVARCHAR2, [miles] NVARCHAR2);";
	private static final String RoadNewPoi_CREATE = "CREATE TABLE [RoadNewPoi] ([roadnewid] INTEGER, [poiid] INTEGER, [seq] INTEGER);";
	private static final String Station_CREATE = "CREATE TABLE [Station] ([areano] INTEGER,[roadno] INTEGER,[stationno] INTEGER, [stationname] NVARCHAR2, [stationcode] NVARCHAR2);";
	private static final String WeatherCity_CREATE = "CREATE TABLE [WeatherCity] ([id] INTEGER, [name] NVARCHAR2,[coor_x] NVARCHAR2, [coor_y] NVARCHAR2);";
	private static final String SimpleMapPub_CREATE = "CREATE TABLE [SimpleMapPub] ([id] NVARCHAR2,[mapid] NVARCHAR2, [pubcode] NVARCHAR2,[x] NVARCHAR2, [y] NVARCHAR2);";
	private static final String SimpleMapRoadOld_CREATE = "CREATE TABLE [SimpleMapRoadOld] ([mapid] NVARCHAR2, [roadoldid] NVARCHAR2,[x] NVARCHAR2, [y] NVARCHAR2);";
	private static final String RescuePhone_CREATE = "CREATE TABLE [RescuePhone] ([name] NVARCHAR2,[phone] NVARCHAR2);";
	private static final String NaviPoi_CREATE = "CREATE TABLE [NaviPoi] ([id] NVARCHAR2,[name] NVARCHAR2,[address] NVARCHAR2,[coor_x] NVARCHAR2,[coor_y] NVARCHAR2,[fav] NVARCHAR2);";
	private static final String SaveTeam_CREATE = "CREATE TABLE [SaveTeam] ([id] NVARCHAR2,[zone] NVARCHAR2,[name] NVARCHAR2,[dutycalls] NVARCHAR2,[charge] NVARCHAR2,[chargecalls] NVARCHAR2,[leader] NVARCHAR2,[leadercalls] NVARCHAR2,[saverange] NVARCHAR2);";
	/**
	 * Held in a static field, so the first Context passed to getInstance stays referenced for as
	 * long as the class is loaded.
	 */
	private static DatabaseHelper instance = null;

	/**
	 * synchronized keeps two threads from each building a helper on first use; later calls return
	 * the same object and ignore their Context.
	 */
	public static synchronized DatabaseHelper getInstance(Context c) {
		if (instance == null)
			instance = new DatabaseHelper(c);
		return instance;
	}

	/**
	 * Lets a caller pick another file name or version; helpers made here are separate from the
	 * shared one and open their own connection.
	 */
	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory cursorFactory, int intVersion) {
		super(context, name, cursorFactory, intVersion);
	}

	public DatabaseHelper(Context c) {
		// A null CursorFactory makes SQLite use its default cursors.
		super(c, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// None of these tables refers to another, so the order of creation does not matter.
		db.execSQL(LOADPAGE_SETTING_CREATE);
		db.execSQL(AppConfig_CREATE);
		db.execSQL(Area_CREATE);
		db.execSQL(DevicePoi_CREATE);
		db.execSQL(Road_CREATE);
		db.execSQL(RoadNew_CREATE);
		db.execSQL(RoadNewPoi_CREATE);
		db.execSQL(RoadOld_CREATE);
		db.execSQL(RoadPoi_CREATE);
		db.execSQL(Station_CREATE);
		db.execSQL(WeatherCity_CREATE);
		db.execSQL(SimpleMapPub_CREATE);
		db.execSQL(SimpleMapRoadOld_CREATE);
		db.execSQL(RescuePhone_CREATE);
		db.execSQL(NaviPoi_CREATE);
		db.execSQL(SaveTeam_CREATE);
	}

	private void insertRescuePhone(SQLiteDatabase db) {
		db.execSQL("insert into RescuePhone (name,phone) values('京珠北 北段(K1842-K1923)','0751-0000001')");
		db.execSQL("insert into RescuePhone (name,phone) values('京珠北 南段(K1923-K2006)','0751-0000002')");
		db.execSQL("insert into RescuePhone (name,phone) values('京珠南 鳌头','13000000001')");
		db.execSQL("insert into RescuePhone (name,phone) values('京珠南 佛冈','13000000002')");
		db.execSQL("insert into RescuePhone (name,phone) values('广清','13000000003')");
		db.execSQL("insert into RescuePhone (name,phone) values('江肇高速','13000000004')");
		db.execSQL("insert into RescuePhone (name,phone) values('云梧高速','13000000005')");
		db.execSQL("insert into RescuePhone (name,phone) values('粤赣高速','13000000006')");
		db.execSQL("insert into RescuePhone (name,phone) values('汕汾高速','13000000007')");
		db.execSQL("insert into RescuePhone (name,phone) values('梅河高速','13000000008')");
		db.execSQL("insert into RescuePhone (name,phone) values('揭普惠','13000000009')");
		db.execSQL("insert into RescuePhone (name,phone) values('深汕西 惠州段','13000000010')");
		db.execSQL("insert into RescuePhone (name,phone) values('深汕西 埔边段','13000000011')");
		db.execSQL("insert into RescuePhone (name,phone) values('汕梅高速','13000000012')");
		db.execSQL("insert into RescuePhone (name,phone) values('博深高速','13000000013')");
		db.execSQL("insert into RescuePhone (name,phone) values('开阳高速','4000000000')");
		db.execSQL("insert into RescuePhone (name,phone) values('西部沿海高速','4000000000')");	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Branches fall through on purpose. An install at version 1 runs all four blocks, one at
		// version 3 runs the last two, and one at version 4 runs only the last. The first three blocks
		// do not use IF NOT EXISTS, so a table that already exists makes the upgrade throw.
		// loadpage_setting, RescuePhone, NaviPoi and SaveTeam are created in the last block only if
		// they are missing, since databases built from scratch may already have them.
		if (oldVersion <= 1) {
			db.execSQL(AppConfig_CREATE);
		}
		if (oldVersion <= 2) {
			// SimpleMapRoadOld is added here with the version 2 tables, while SimpleMapPub waits
			// for the version 3 block below.
			db.execSQL(Area_CREATE);
			db.execSQL(DevicePoi_CREATE);
			db.execSQL(Road_CREATE);
			db.execSQL(RoadNew_CREATE);
			db.execSQL(RoadNewPoi_CREATE);
			db.execSQL(RoadOld_CREATE);
			db.execSQL(SimpleMapRoadOld_CREATE);
			db.execSQL(RoadPoi_CREATE);
			db.execSQL(Station_CREATE);
			db.execSQL(WeatherCity_CREATE);
		}
		if (oldVersion <= 3) {
			db.execSQL(SimpleMapPub_CREATE);
		}
		if (oldVersion <= 4) {
			// String.replace swaps every occurrence, and each statement holds CREATE TABLE once,
			// so only its head changes.
			db.execSQL(LOADPAGE_SETTING_CREATE.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
			db.execSQL(RescuePhone_CREATE.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
			db.execSQL(NaviPoi_CREATE.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
			db.execSQL(SaveTeam_CREATE.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
		}
	}
}

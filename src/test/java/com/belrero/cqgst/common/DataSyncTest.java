/*
 * Tests the app's start-up data sync and its update helper against the backend replacement, each
 * test starting from an empty database. KEYS ties each file name in the server's version list to
 * the config key where the app stores that file's version. sync() snapshots those keys, reports a
 * Wi-Fi network, launches the start-up screen, waits until App_Host is set, and returns the names
 * whose stored value changed. tearDown stops the server, drops the database singleton and clears
 * both globals so no table or host carries over to the next test.
 */
package com.belrero.cqgst.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import backend.BackendServer;

import com.belrero.cqgst.TestSupport;
import com.belrero.cqgst.model.AreaMDL;
import com.belrero.cqgst.model.FileVersionMDL;
import com.belrero.cqgst.sqlservice.AppConfigDAL;
import com.belrero.cqgst.sqlservice.AreaDAL;
import com.belrero.cqgst.sqlservice.RescueDAL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.webservice.FileWS;
import com.belrero.cqgstnew.CQGSTStartupActivity;
import com.belrero.util.JsonTransfer;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {
	/**
	 * Only these names are checked by sync() and the first test; any other file in the version
	 * list is ignored.
	 */
	private static final Map<String, String> KEYS = new HashMap<String, String>();
	static {
		KEYS.put("roadold", "SQL_ROADOLDVER");
		KEYS.put("simplemaproadold", "SQL_SIMPLEMAPROADOLDVER");
		KEYS.put("roadnew", "SQL_ROADNEWVER");
		KEYS.put("roadnewpoi", "SQL_ROADNEWPOIVER");
		KEYS.put("roadpoi", "SQL_ROADPOIVER");
		KEYS.put("area", "SQL_ATRAVER");
		KEYS.put("road", "SQL_ROADVER");
		KEYS.put("station", "SQL_STATIONVER");
		KEYS.put("devicepoi", "SQL_DEVICEPOIVER");
		KEYS.put("simplemappub", "SQL_SIMPLEMAPPUBVER");
		KEYS.put("shophost", "SQL_SHOPHOST");
		KEYS.put("androidkey", "SQL_ANDROIDKEY");
	}

	private BackendServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startBackend();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		TestSupport.resetDatabase();
		GlobalData.App_Host = "";
		GlobalData.AppKey_NoLogin = "";
	}

	/**
	 * Fetches the version list through the app's own web client, so it reaches the replacement
	 * through the proxy setting made in setUp.
	 */
	private List<FileVersionMDL> versions() {
		return JsonTransfer.fromJson(new FileWS().getFileVersion(),
				new TypeToken<List<FileVersionMDL>>() {
				}.getType());
	}

	/**
	 * Runs the sync as the app runs it: the launcher, CQGSTStartupActivity, started on Wi-Fi; its
	 * sync ends by setting App_Host. Returns the names whose stored version the sync changed.
	 */
	private List<String> sync() throws Exception {
		AppConfigDAL config = new AppConfigDAL(context);
		// The snapshot taken before the sync is what lets a name count as updated only when its
		// stored value changed during this run.
		Map<String, String> before = new HashMap<String, String>();
		for (String name : KEYS.keySet()) {
			before.put(name, config.select(KEYS.get(name)));
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connectivity shadow is made to report a connected Wi-Fi network before the start-up
		// screen is built.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The wait below treats a non-empty App_Host as the end of the sync, so a leftover value
		// would end the wait at once.
		GlobalData.App_Host = "";
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Robolectric.buildActivity(CQGSTStartupActivity.class, launcher).setup();
		TestSupport.await("the start-up sync", () -> !GlobalData.App_Host.isEmpty());
		List<String> updated = new ArrayList<String>();
		for (String name : KEYS.keySet()) {
			String now = config.select(KEYS.get(name));
			// A key that is still unstored (null) is not reported; a key stored for the first time
			// differs from its null snapshot and is reported.
			if (now != null && !now.equals(before.get(name))) {
				updated.add(name);
			}
		}
		return updated;
	}

	@Test
	public void startupSyncFillsTablesOnceAndKeepsVersionsWhenOffline() throws Exception {
		List<String> first = sync();
		// On an empty database the first sync must store a version for every one of the twelve
		// names.
		assertEquals(KEYS.size(), first.size());
		AppConfigDAL config = new AppConfigDAL(context);
		for (FileVersionMDL item : versions()) {
			if (KEYS.containsKey(item.getFileName())) {
				// The stored text must equal the server's version turned into text with + "", so
				// both must format the number alike.
				assertEquals(item.getFileName(), item.getVersionNo() + "",
						config.select(KEYS.get(item.getFileName())));
			}
		}
		assertFalse(new RoadOldDAL(context).Select().isEmpty());
		assertFalse(new RoadPoiDAL(context).Select().isEmpty());
		assertFalse(new AreaDAL(context).Select().isEmpty());
		// The shophost row must hold the replacement's own address, in the same form useHostAndKey
		// builds.
		assertEquals("http://127.0.0.1:" + server.port() + "/",
				new RescueDAL(context).Select("shophost").getPhonenumber());
		assertFalse(new RescueDAL(context).Select("androidkey").getPhonenumber().isEmpty());

		// A second sync against unchanged versions must store no new value.
		assertTrue(sync().isEmpty());

		String roadOldVer = config.select("SQL_ROADOLDVER");
		int roads = new RoadOldDAL(context).Select().size();
		server.stop();
		// With the server stopped, the version request returns null instead of throwing.
		assertNull(new FileWS().getFileVersion());
		// Asking for a version one above the stored one while offline must leave the stored
		// version and the road rows as they were.
		new UpdateDataHelper(context).updateRoadOld(Float.parseFloat(roadOldVer) + 1);
		assertEquals(roadOldVer, config.select("SQL_ROADOLDVER"));
		assertEquals(roads, new RoadOldDAL(context).Select().size());
	}

	@Test
	public void versionIsComparedAsFloatAndOnlyAHigherOneUpdates() {
		UpdateDataHelper helper = new UpdateDataHelper(context);
		// With nothing stored, any version counts as newer. Storing 2.5 and then 10.0 must leave
		// 10.0: 10 and 9.5 are not newer and 10.5 is. Compared as text, "9.5" would rank above
		// "10.0", so the 9.5 case shows that the comparison is numeric.
		assertTrue(helper.isUpdate(0.5f, "SQL_ATRAVER"));
		new AppConfigDAL(context).insert("SQL_ATRAVER", "2.5");
		new AppConfigDAL(context).insert("SQL_ATRAVER", "10.0");
		assertFalse(helper.isUpdate(10f, "SQL_ATRAVER"));
		assertFalse(helper.isUpdate(9.5f, "SQL_ATRAVER"));
		assertTrue(helper.isUpdate(10.5f, "SQL_ATRAVER"));
	}

	@Test
	public void aDownloadReplacesTheTableAndAFailedOneKeepsIt() {
		UpdateDataHelper helper = new UpdateDataHelper(context);
		helper.updateArea(1f);
		List<AreaMDL> areas = new AreaDAL(context).Select();
		assertFalse(areas.isEmpty());
		// Downloading again at version 2 must replace the area rows, not append to them, so the
		// count stays the same.
		helper.updateArea(2f);
		assertEquals(areas.size(), new AreaDAL(context).Select().size());

		// An empty JSON object holds no area data; the stored version stays "2.0", which is 2f
		// rendered as text, and the rows stay as they were.
		helper.insertArea(3f, new org.json.JSONObject());
		assertEquals("2.0", new AppConfigDAL(context).select("SQL_ATRAVER"));
		assertEquals(areas.size(), new AreaDAL(context).Select().size());
	}

	@Test
	public void aNewShopHostReplacesTheStoredOne() {
		UpdateDataHelper helper = new UpdateDataHelper(context);
		FileVersionMDL host = new FileVersionMDL();
		host.setFileName("shophost");
		host.setRemark("http://old.example/");
		helper.updateShophost(1f, host);
		host.setRemark("http://new.example/");
		helper.updateShophost(2f, host);
		assertEquals("http://new.example/", new RescueDAL(context).Select("shophost").getPhonenumber());
		// Storing two hosts in turn must leave exactly one row, holding the newer address.
		assertEquals(1, new RescueDAL(context).Select().size());
	}
}

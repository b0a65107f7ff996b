package com.belrero.cqgst;

import backend.BackendServer;

import com.belrero.cqgst.util.DatabaseHelper;

import java.lang.reflect.Field;

/**
 * Test helper: starts the backend replacement and points Java's HTTP proxy setting at it, so
 * every URL the app builds reaches it; drops the app's database singleton between tests.
 */
public class TestSupport {
	public static BackendServer startBackend() throws Exception {
		BackendServer server = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	public static void resetDatabase() throws Exception {
		Field instance = DatabaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		DatabaseHelper helper = (DatabaseHelper) instance.get(null);
		if (helper != null) {
			helper.close();
		}
		instance.set(null, null);
	}
}

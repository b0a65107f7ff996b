package com.belrero.cqgst;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import backend.BackendServer;

import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DatabaseHelper;
import com.belrero.cqgst.widget.ComfirmDialog;
import com.belrero.cqgstnew.NewLoginActivity;
import com.belrero.cqgstnew.R;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: starts the backend replacement and points Java's HTTP proxy setting at it, so
 * every URL the app builds reaches it; drops the app's database singleton between tests; waits for
 * the app's background tasks and drives its screens as a user would.
 */
public class TestSupport {
	/** What was printed on System.out (the replacement prints the verification codes it sends there). */
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	static {
		final PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				printed.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				console.write(b, off, len);
				printed.write(b, off, len);
			}
		}, true));
	}

	/** Everything printed on System.out so far (the replacement's log lines among it). */
	public static String printed() throws Exception {
		return printed.toString("UTF-8");
	}

	public static BackendServer startBackend() throws Exception {
		BackendServer server = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Hands the app what the start-up sync stores: the replacement as App_Host, and sync.json's app key. */
	public static void useHostAndKey(BackendServer server) throws Exception {
		GlobalData.App_Host = "http://127.0.0.1:" + server.port() + "/";
		GlobalData.AppKey_NoLogin = JsonParser.parseString(new String(Files.readAllBytes(
				new File("stubs/server/data/sync.json").toPath()), "UTF-8")).getAsJsonObject()
				.getAsJsonObject("androidkey").get("remark").getAsString();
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

	/** Runs the main looper (AsyncTask results, posted UI work) until the condition holds; fails after 10 s. */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Waits for a toast with this text, then forgets the toasts shown so far. */
	public static void toast(final String text) throws Exception {
		await("toast " + text, () -> ShadowToast.showedToast(text));
		ShadowToast.reset();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps 确定 on the app's confirmation dialog once it shows. */
	public static void confirm() throws Exception {
		await("confirmation dialog", () -> ShadowDialog.getLatestDialog() instanceof ComfirmDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnOK).performClick();
	}

	/** The last verification code the replacement sent to this phone or e-mail address. */
	public static String code(String address) throws Exception {
		Matcher m = Pattern.compile("verification code for " + Pattern.quote(address) + ": (\\d+)")
				.matcher(printed.toString("UTF-8"));
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		assertTrue("no code sent to " + address, code != null);
		return code;
	}

	/** Logs in on the app's login screen; returns the logged-in user once the screen has closed. */
	public static UserMDL login(String id, String password) throws Exception {
		final NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class)).setup().get();
		type(login, R.id.etID, id);
		type(login, R.id.etPwd, password);
		click(login, R.id.btnLogin);
		await("login of " + id, () -> login.isFinishing());
		return CommonMethod.getCurrApplication(login).getUserLoginer();
	}
}

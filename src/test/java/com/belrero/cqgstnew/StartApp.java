/*
 * Boots the app the way a device would and prints what appears on the way to the home tab. The
 * backend server is started and the network faked as connected Wi-Fi first, then the manifest's
 * launcher activity is built. Once its pager has content, the run either pages through the four
 * guide pages and taps skip, or lets two seconds pass for the adverts. MainActivity is then built
 * from the Intent the launcher queued. print walks each screen's visible view tree, and the server
 * is stopped in finally even when a wait fails.
 */
package com.belrero.cqgstnew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.belrero.cqgst.RealTabHost;
import com.belrero.cqgst.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the app on this machine (README: mvn -q test -Dtest=StartApp): the backend replacement,
 * then the manifest's launcher under Robolectric on Wi-Fi, with the proxy pointing at the
 * replacement and a location fix (-Damap.location, by default 重庆 渝中区); prints each screen it
 * reaches, its activity and visible texts, until the home tab shows. Not a test (no *Test name).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class, RealTabHost.Tabs.class, RealTabHost.Screens.class })
public class StartApp {
	@Test
	public void run() throws Exception {
		// Only a default; a location given on the command line is kept.
		if (System.getProperty("amap.location") == null) {
			System.setProperty("amap.location", "29.5630,106.5516,渝中区");
		}
		BackendServer server = TestSupport.startBackend();
		System.out.println("backend replacement on 127.0.0.1:" + server.port());
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected Wi-Fi, so the launcher does not stop at the question it asks on a mobile
		// network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		try {
			Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			final CQGSTStartupActivity start = Robolectric.buildActivity(CQGSTStartupActivity.class, launcher)
					.setup().get();
			print(start);
			final ViewPager pager = (ViewPager) start.findViewById(R.id.pager);
			// The pager gets pages only after the start-up sync, so nothing below runs before the
			// data arrive.
			TestSupport.await("the data sync", () -> pager.getAdapter().getCount() > 0);
			// Four pages and a skip button mean the first-start guide; otherwise the pager holds
			// adverts.
			if (start.findViewById(R.id.btnSkip) != null && pager.getAdapter().getCount() == 4) {
				for (int page = 0; page < 4; page++) {
					pager.setCurrentItem(page);
					System.out.println("  guide page " + (page + 1) + " of 4");
				}
				print(start);
				TestSupport.click(start, R.id.btnSkip);
			} else {
				System.out.println("  " + pager.getAdapter().getCount() + " adverts");
				// Moves the main looper's clock 2 seconds on so the launcher's delayed move to the
				// tabs runs.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			}
			// Whichever way the launcher left, the tabs' Intent is the one it queued.
			Intent next = shadowOf(app).getNextStartedActivity();
			final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			// The home tab is ready once its carousel title has text.
			TestSupport.await("the home tab", () -> {
				View home = main.findViewById(R.id.tvName);
				return home != null && ((TextView) home).getText().length() > 0;
			});
			print(main);
			// lets the pictures the home tab asked for arrive before the replacement stops
			Thread.sleep(1000);
		} finally {
			// Stopped even when a wait fails, so the server's port is freed.
			server.stop();
		}
	}

	private static void print(Activity screen) {
		List<String> texts = new ArrayList<String>();
		texts(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
	}

	private static void texts(View view, List<String> out) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views that are not TextViews contribute their content description instead.
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
		if (text != null && text.toString().trim().length() > 0) {
			out.add(text.toString().trim());
		}
		// Children are visited in order, depth first, so texts print in the order of the view
		// tree.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}

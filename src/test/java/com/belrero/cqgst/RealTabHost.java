package com.belrero.cqgst;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test host: lets TabHost and TabActivity run their own code, as on Android. Robolectric's own
 * shadows keep the tabs in a list, add no tab views to the TabWidget and start no tab screens. Use
 * with {@code @Config(shadows = { RealTabHost.class, RealTabHost.Spec.class, RealTabHost.Tabs.class,
 * RealTabHost.Screens.class })}.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	@RealObject
	private TabHost host;

	/** TabHost's own constructor (its tab layout), not the View one this shadow inherits. */
	@Implementation
	protected void __constructor__(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		reflector(Constructor.class, host).__constructor__(context, attrs, defStyleAttr, defStyleRes);
	}

	@ForType(TabHost.class)
	interface Constructor {
		@Direct
		void __constructor__(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes);
	}

	/** Lets TabSpec keep its own indicator and content. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** Lets TabActivity use the TabHost of its layout. */
	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivityGroup {
	}

	/** A tab's screen, started once per tab as Robolectric starts screens, shown in the tab. */
	@Implements(LocalActivityManager.class)
	public static class Screens {
		private final Map<String, Activity> started = new HashMap<String, Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			if (!started.containsKey(id)) {
				Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				started.put(id, Robolectric.buildActivity(screen, intent).create().start().postCreate(null)
						.resume().get());
			}
			return started.get(id).getWindow();
		}
	}
}

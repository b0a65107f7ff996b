package com.belrero.cqgst;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test host: lets TabHost run its own code. Robolectric's own TabHost shadow keeps the tabs in a
 * list and adds no tab views to the TabWidget, which MainActivity styles and clicks. Use with
 * {@code @Config(shadows = { RealTabHost.class, RealTabHost.Spec.class })}.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	/** Lets TabSpec keep its own indicator and content. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}

package com.zenrelia.consumentenbond;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Pass-through shadows (robolectric.properties) in place of Robolectric's own for TabHost, its
 * TabSpec and TabActivity: they shadow no method, so the framework's tab bar runs as on a phone
 * (the layout's tab host, an indicator per tab, one page shown at a time).
 */
public final class RealTabHost {

	private RealTabHost() {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Activity extends ShadowActivityGroup {
	}
}

/*
 * Follows the buying tips from the home screen. It opens the first root group, taps the buying
 * tips row of the subgroups screen, and checks the three tip titles. It then opens the last tip
 * and steps up through the others with the toolbar's up and down buttons. The details screen
 * changes its title and web content in place as it steps, so the same views are read after each
 * tap.
 */
package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelia.consumentenbond.activity.BuyingTipDetailsActivity;
import com.zenrelia.consumentenbond.activity.BuyingTipsActivity;
import com.zenrelia.consumentenbond.api.data.BuyingTip;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.widgets.ToolBar;
import com.zenrelia.consumentenbond.widgets.ToolBarMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Home, a group, the subgroups footer's buying tips, one tip and stepping through them. */
@RunWith(RobolectricTestRunner.class)
public class BuyingTipsTest {

	/**
	 * Compares by identity, so it finds the exact object taken from the adapter. The position
	 * counts any header rows, which matches what performItemClick expects.
	 */
	private static int position(ListView list, Object item) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == item) {
				return i;
			}
		}
		throw new AssertionError("not listed: " + item);
	}

	@Test
	public void tipsOfTheGroupStepWithTheEndsDisabled() {
		stubserver.StubServer.start();
		Activity home = AppRunner.launch();
		ListView groups = home.findViewById(android.R.id.list);
		AppRunner.waitFor(() -> AppRunner.items(groups, ProductGroup.class).size() > 0);
		ProductGroup household = AppRunner.items(groups, ProductGroup.class).get(0);
		// The first listed group is Huishouden, id 10, whose tips the stub serves.
		assertEquals("10", household.id);
		groups.performItemClick(null, position(groups, household), 0);
		Activity subgroups = AppRunner.next(home);
		subgroups.findViewById(R.id.buyingtips).performClick();
		BuyingTipsActivity tipsScreen = AppRunner.next(subgroups);
		ListView list = tipsScreen.findViewById(android.R.id.list);
		// Waits for exactly three tips; fewer means the load has not finished.
		AppRunner.waitFor(() -> AppRunner.items(list, BuyingTip.class).size() == 3);
		List<String> titles = new ArrayList<String>();
		for (BuyingTip tip : AppRunner.items(list, BuyingTip.class)) {
			titles.add(tip.title);
		}
		assertEquals(List.of("Zo kiest u een stofzuiger", "Energiezuinig wassen", "Bonen of capsules?"), titles);

		BuyingTip last = AppRunner.items(list, BuyingTip.class).get(2);
		list.performItemClick(null, position(list, last), 0);
		BuyingTipDetailsActivity details = AppRunner.next(tipsScreen);
		TextView title = details.findViewById(R.id.buyingtip_title);
		ToolBar toolbar = details.findViewById(R.id.toolbar);
		ToolBarMenuItem up = toolbar.findMenuItem(R.id.up);
		ToolBarMenuItem down = toolbar.findMenuItem(R.id.down);
		assertEquals("Bonen of capsules?", title.getText().toString());
		// At the last tip only up is enabled, because there is no tip below it.
		assertTrue(up.getButton().isEnabled());
		assertFalse(down.getButton().isEnabled());
		up.getButton().performClick();
		assertEquals("Energiezuinig wassen", title.getText().toString());
		// The body is checked in what was last passed to loadDataWithBaseURL, HTML tags included.
		assertTrue(shadowOf((WebView) details.findViewById(R.id.buyingtip_webview)).getLastLoadDataWithBaseURL().data
				.contains("<i>30 graden</i>"));
		assertTrue(up.getButton().isEnabled() && down.getButton().isEnabled());
		up.getButton().performClick();
		assertEquals("Zo kiest u een stofzuiger", title.getText().toString());
		// Up reaches the first tip and is disabled there.
		assertFalse(up.getButton().isEnabled());
	}
}

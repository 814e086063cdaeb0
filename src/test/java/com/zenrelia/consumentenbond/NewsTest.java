/*
 * Opens news without an id and checks several things: the newest item is shown, its HTML is loaded
 * into the web view, and its id is saved as news_last_read in the globals preferences. Pressing ok
 * must finish the screen and start the home activity. A second test stops the server after home
 * has launched, then expects the error message and the network dialog; finally starts the server
 * again for later tests.
 */
package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.zenrelia.consumentenbond.activity.ConsumentenbondActivity;
import com.zenrelia.consumentenbond.activity.NewsActivity;
import com.zenrelia.consumentenbond.widgets.ToolBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** News without an id: the newest item, marked read; ok closes it; an error shows its text. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void newestNewsIsShownMarkedReadAndOkOpensHome() {
		stubserver.StubServer.start();
		AppRunner.launch();
		Application app = RuntimeEnvironment.getApplication();
		NewsActivity news = AppRunner.start(NewsActivity.createIntent(app, null));
		ToolBar toolbar = news.findViewById(R.id.toolbar);
		// The toolbar title changes once the newest item has loaded, so the wait ends only after
		// the load.
		AppRunner.waitFor(() -> "Televisies: OLED wint opnieuw".equals(toolbar.getTitle()));
		// getLastLoadData holds what was passed to the web view's loadData, so the check reads the
		// page's HTML text.
		String html = shadowOf((WebView) news.findViewById(R.id.browser)).getLastLoadData().data;
		assertTrue(html.contains("<body") && html.contains("scoort OLED weer het best"));
		// n2 is the newest item's id in the stub data, and it is saved while the item is shown.
		assertEquals("n2", app.getSharedPreferences("globals", 0).getString("news_last_read", null));
		toolbar.findMenuItem(R.id.ok).getButton().performClick();
		assertTrue(news.isFinishing());
		assertEquals(ConsumentenbondActivity.class.getName(),
				shadowOf(news).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newsWithoutServerShowsTheErrorAndTheNetworkDialog() {
		stubserver.StubServer server = stubserver.StubServer.start();
		AppRunner.launch();
		// Stopped after home's launch, so only the news screen's own load meets the missing
		// server.
		server.stop();
		try {
			NewsActivity news = AppRunner.start(NewsActivity.createIntent(RuntimeEnvironment.getApplication(), null));
			AppRunner.waitFor(() -> news.findViewById(R.id.message_error).getVisibility() == View.VISIBLE);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(news.getText(R.string.network_error_title), shadowOf(dialog).getTitle());
		} finally {
			stubserver.StubServer.start();
		}
	}
}

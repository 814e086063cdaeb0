/*
 * Sends the intents the push service broadcasts, using the C2DM actions with the app's package as
 * category, and checks how the app responds. A registration id reaches the stub server, a text
 * message opens MessageActivity, and a news id opens that news item on the next home launch.
 * push() idles the main looper after sending, so each broadcast is handled before the test
 * asserts.
 */
package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zenrelia.consumentenbond.activity.MessageActivity;
import com.zenrelia.consumentenbond.activity.NewsActivity;
import com.zenrelia.consumentenbond.widgets.ToolBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push service's broadcasts as it delivers them, received through the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static Application push(String action, String key, String value) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent." + action)
				.addCategory(app.getPackageName()).putExtra(key, value));
		AppRunner.idle();
		return app;
	}

	@Test
	public void registrationSendsTheDeviceToken() {
		stubserver.StubServer server = stubserver.StubServer.start();
		AppRunner.launch();
		push("REGISTRATION", "registration_id", "device-token-1");
		// The token reaches the server later, so the test polls until it appears there.
		AppRunner.waitFor(() -> server.pushTokens().contains("device-token-1"));
	}

	@Test
	public void textPushShowsTheMessageUntilOk() {
		stubserver.StubServer.start();
		AppRunner.launch();
		Application app = push("RECEIVE", "message", "Nieuwe tests staan klaar");
		// Robolectric only records the activity the receiver starts, so the test starts it from
		// that intent.
		MessageActivity message = AppRunner.start(shadowOf(app).getNextStartedActivity());
		assertEquals("Nieuwe tests staan klaar", ((TextView) message.findViewById(R.id.text)).getText().toString());
		message.findViewById(R.id.btn_ok).performClick();
		assertTrue(message.isFinishing());
	}

	@Test
	public void newsPushOpensThatNewsOnTheNextHomeStartOnce() {
		stubserver.StubServer.start();
		AppRunner.launch();
		push("RECEIVE", "news_id", "n3");
		// The news screen opens on this home launch, the first one after the push.
		Activity home = AppRunner.launch();
		NewsActivity news = AppRunner.next(home);
		ToolBar toolbar = news.findViewById(R.id.toolbar);
		// Waits until the news item's title has loaded into the toolbar.
		AppRunner.waitFor(() -> "Zuiniger wassen in de winter".equals(toolbar.getTitle()));
		// The shown news id is stored as last read in the globals preferences.
		assertEquals("n3", app().getSharedPreferences("globals", 0).getString("news_last_read", null));
		Activity again = AppRunner.launch();
		AppRunner.idle();
		// The following launch starts nothing, so the news item opens only once.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}

/*
 * Exercises the home screen against the stub server: the news, debug, clear-cache and logout
 * buttons, the tracking hit sent on each launch, refreshes when the network comes back,
 * ApiRequester's built-in stub mode and exceptions reported to the server. Most tests count
 * /productgroups requests with groupRequests before an action and wait for the count to rise, so a
 * new load is told apart from earlier ones. started turns the next intent started from an activity
 * into the class it names.
 */
package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.omniture.AppMeasurement;
import com.zenrelia.consumentenbond.activity.NewsActivity;
import com.zenrelia.consumentenbond.api.data.Token;
import com.zenrelia.consumentenbond.debug.TestActivity;
import com.zenrelia.consumentenbond.io.ApiRequester;
import com.zenrelia.consumentenbond.io.cache.CacheRegistry;
import com.zenrelia.lib.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The home screen's buttons, tracking, connectivity, the built-in stub mode and silent reports. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private static long groupRequests(StubServer server) {
		// Counts over every recorded request, so callers compare against a count taken just before
		// the action.
		return server.requests().stream().filter(r -> r.path.equals("/productgroups")).count();
	}

	private static Class<?> started(Activity activity) throws Exception {
		// Each call takes the next started intent from the shadow's queue, so each click is
		// checked right after it.
		return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buttonsOpenNewsAndDebugReloadWithoutCacheAndClearTokens() throws Exception {
		StubServer server = StubServer.start();
		long launched = groupRequests(server);
		Activity home = AppRunner.launch();
		// The start's own load has ended before the caches are cleared under it.
		AppRunner.waitFor(() -> groupRequests(server) > launched && AppRunner.groupNames(home).size() > 0);
		// A short pause and an idle let work that follows the first load finish before the
		// clear-cache click runs.
		Thread.sleep(300);
		AppRunner.idle();

		home.findViewById(R.id.news_button).performClick();
		assertEquals(NewsActivity.class, started(home));
		home.findViewById(R.id.debug_button).performClick();
		assertEquals(TestActivity.class, started(home));

		long before = groupRequests(server);
		home.findViewById(R.id.clear_cache_button).performClick();
		AppRunner.waitFor(() -> groupRequests(server) > before && AppRunner.groupNames(home).size() > 0);
		// reduce keeps the last groups request, the one sent after clear-cache; it must carry no
		// If-None-Match, so the reload ignored any stored ETag.
		assertNull(server.requests().stream().filter(r -> r.path.equals("/productgroups"))
				.reduce((first, last) -> last).get().ifNoneMatch);
		assertEquals(List.of("Huishouden", "Elektronica"), AppRunner.groupNames(home));

		Token token = new Token();
		token.token = "t";
		token.groupID = "1";
		// A token is stored first, so the logout click has something to remove.
		TokenManager.getInstance(home).addToken(token);
		home.findViewById(R.id.logout_button).performClick();
		assertFalse(TokenManager.getInstance(home).hasStoredTokens());
	}

	@Test
	public void homeIsTrackedWithTheFirstTimeEventOnlyOnce() {
		StubServer.start();
		AppRunner.launch();
		// The newest hit is the last in the list: the first launch carries event12, and a second
		// launch carries no events.
		Map<String, String> hit = AppMeasurement.getHits().get(AppMeasurement.getHits().size() - 1);
		assertEquals("Home", hit.get("pageName"));
		assertEquals("event12", hit.get("events"));

		AppRunner.launch();
		hit = AppMeasurement.getHits().get(AppMeasurement.getHits().size() - 1);
		assertEquals("Home", hit.get("pageName"));
		assertNull(hit.get("events"));
	}

	@Test
	public void regainedNetworkRefreshesTheOpenListOncePerReconnection() {
		StubServer server = StubServer.start();
		Activity home = AppRunner.launch();
		AppRunner.waitFor(() -> AppRunner.groupNames(home).size() > 0);
		NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		Intent up = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connected);
		Intent down = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
		ConnectivityManager manager = home.getSystemService(ConnectivityManager.class);

		// Each of two rounds sends a disconnect and then a connect, which must add a groups
		// request. A second connect without a disconnect in between must add none.
		for (int reconnection = 0; reconnection < 2; reconnection++) {
			// A null active network together with the no-connectivity extra models the link going
			// down.
			shadowOf(manager).setActiveNetworkInfo(null);
			home.sendBroadcast(down);
			AppRunner.idle();
			shadowOf(manager).setActiveNetworkInfo(connected);
			long before = groupRequests(server);
			home.sendBroadcast(up);
			AppRunner.waitFor(() -> groupRequests(server) > before);
			long after = groupRequests(server);
			home.sendBroadcast(up);
			AppRunner.idle();
			assertEquals(after, groupRequests(server));
			assertEquals(List.of("Huishouden", "Elektronica"), AppRunner.groupNames(home));
		}
	}

	@Test
	public void stubModeListsTheBuiltInGroups() {
		// stubsEnabled is a static flag, so finally resets it and clears every cache, keeping the
		// built-in groups out of later tests.
		ApiRequester.stubsEnabled = true;
		try {
			Activity home = AppRunner.launch();
			AppRunner.waitFor(() -> AppRunner.groupNames(home).equals(List.of("Gereedschappen", "Autos")));
		} finally {
			ApiRequester.stubsEnabled = false;
			CacheRegistry.clearAll();
		}
	}

	@Test
	public void silentErrorArrivesAsCrashReport() {
		StubServer server = StubServer.start();
		AppRunner.launch();
		// The exception is only logged, not thrown; the test finds its report among the server's
		// crash reports by the message in the raw field.
		AppHelper.getLogger().logException(new IllegalStateException("silent test error"));
		AppRunner.waitFor(() -> server.crashReports().stream()
				.anyMatch(r -> r.get("raw").contains("silent test error")));
		Map<String, String> report = server.crashReports().stream()
				.filter(r -> r.get("raw").contains("silent test error")).findFirst().get();
		// The raw text begins with the app's package name, and the report carries raw, userID and
		// contact fields.
		assertTrue(report.get("raw").startsWith("Package: " + RuntimeEnvironment.getApplication().getPackageName()));
		assertTrue(report.keySet().containsAll(List.of("raw", "userID", "contact")));
	}
}

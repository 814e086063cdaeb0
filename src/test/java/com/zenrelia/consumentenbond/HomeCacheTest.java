/*
 * Checks how the home screen loads product groups from the stub server. It checks that the group
 * icons are fetched and drawn. It checks that a second load revalidates with an ETag and gets 304
 * while the list stays. It checks that a start with the server stopped and the memory cache
 * emptied still lists the groups from the database copy. groupRequests narrows the server's
 * recorded requests to the /productgroups ones, so each test can count loads before and after an
 * action.
 */
package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrelia.consumentenbond.io.cache.CacheRegistry;
import com.zenrelia.consumentenbond.io.cache.MemoryCache;
import com.zenrelia.lib.db.RequestCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Home against the server: the groups' icons, the ETag round trip and the stored copy. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeCacheTest {

	/**
	 * Keeps the recorded order, so an index equal to a count taken before a launch points at the
	 * first groups request of that launch.
	 */
	private static List<StubServer.Request> groupRequests(StubServer server) {
		List<StubServer.Request> found = new ArrayList<StubServer.Request>();
		for (StubServer.Request request : server.requests()) {
			if (request.path.equals("/productgroups")) {
				found.add(request);
			}
		}
		return found;
	}

	@Test
	public void homeShowsEachGroupsIconFromTheServer() {
		StubServer.start();
		Activity home = AppRunner.launch();
		ListView list = home.findViewById(android.R.id.list);
		AppRunner.groupsShown(home);
		List<ImageView> icons = new ArrayList<ImageView>();
		// Only rows that hold an icon view are kept, so rows without one drop out; exactly the two
		// group rows must remain.
		for (int i = 0; i < list.getChildCount(); i++) {
			View icon = list.getChildAt(i).findViewById(R.id.productgroupitem_icon);
			if (icon != null) {
				icons.add((ImageView) icon);
			}
		}
		assertEquals(2, icons.size());
		// The server paints each image in one colour per image name.
		String[] names = { "huishouden.png", "elektronica.png" };
		for (int i = 0; i < icons.size(); i++) {
			ImageView icon = icons.get(i);
			// The expected pixel has full alpha in the top byte and the low 24 bits of the image
			// name's hashCode as its colour; the i-th icon must match the i-th name.
			int colour = 0xff000000 | (names[i].hashCode() & 0xffffff);
			AppRunner.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == colour);
		}
	}

	@Test
	public void secondLoadSendsTheEtagAndKeepsTheListOn304() {
		StubServer server = StubServer.start();
		AppRunner.groupsShown(AppRunner.launch());
		// Counted after the first launch, so get(before) below is the first groups request sent by
		// the second launch.
		int before = groupRequests(server).size();
		assertEquals(List.of("Huishouden", "Elektronica"), AppRunner.groupsShown(AppRunner.launch()));
		AppRunner.waitFor(() -> groupRequests(server).size() > before);
		StubServer.Request second = groupRequests(server).get(before);
		assertNotNull(second.ifNoneMatch);
		assertEquals(304, second.status);
	}

	@Test
	public void secondStartWithoutServerListsTheStoredGroups() {
		StubServer server = StubServer.start();
		AppRunner.groupsShown(AppRunner.launch());
		server.stop();
		// A new process starts with empty memory: only the database copy is left.
		CacheRegistry.getProvider(MemoryCache.class).clear();
		Activity home = AppRunner.launch();
		assertEquals(List.of("Huishouden", "Elektronica"), AppRunner.groupsShown(home));
		assertTrue(AppRunner.texts(home.getWindow().getDecorView()).contains("Huishouden (8)"));
		// Reading the stored copy keeps its ETag for the next load.
		assertNotNull(RequestCache.getInstance(home).getEtag("productgroups"));
	}
}

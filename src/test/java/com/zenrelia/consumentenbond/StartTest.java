package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.zenrelia.consumentenbond.activity.ConsumentenbondActivity;
import com.zenrelia.consumentenbond.api.data.ProductGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The first start: launcher, Loading (precache copied), home listing the product groups. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static List<String> groupsShown(Activity home) {
		ListView list = home.findViewById(android.R.id.list);
		AppRunner.waitFor(() -> AppRunner.items(list, ProductGroup.class).size() > 0);
		List<String> names = new ArrayList<String>();
		for (ProductGroup group : AppRunner.items(list, ProductGroup.class)) {
			names.add(group.name);
		}
		return names;
	}

	@Test
	public void startListsTheServersGroups() {
		stubserver.StubServer.start();
		Activity home = AppRunner.launch();
		assertTrue(home instanceof ConsumentenbondActivity);
		assertEquals(List.of("Huishouden", "Elektronica"), groupsShown(home));
		assertTrue(AppRunner.texts(home.getWindow().getDecorView()).contains("Huishouden (8)"));
	}
}

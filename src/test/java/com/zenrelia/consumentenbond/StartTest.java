/*
 * Starts the stub server and launches the app, then expects to land on the home activity, which
 * shows the server's two groups in server order and labels a group with its count.
 */
package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenrelia.consumentenbond.activity.ConsumentenbondActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The first start: launcher, Loading (precache copied), home listing the product groups. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startListsTheServersGroups() {
		stubserver.StubServer.start();
		Activity home = AppRunner.launch();
		assertTrue(home instanceof ConsumentenbondActivity);
		assertEquals(List.of("Huishouden", "Elektronica"), AppRunner.groupsShown(home));
		assertTrue(AppRunner.texts(home.getWindow().getDecorView()).contains("Huishouden (8)"));
	}
}

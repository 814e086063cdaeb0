/*
 * Checks Recent both through the UI and through RecentsTable directly. The first test opens three
 * products a second apart so each gets its own access time, builds the expected newest-first
 * names, follows a row to its details, and clears the list, cancelling once before confirming. The
 * second test fills the table with 21 entries at rising times, then records one again with a later
 * time to check the limit of 20 and the move to the top.
 */
package com.zenrelia.consumentenbond;

import static com.zenrelia.consumentenbond.FavoritesTest.click;
import static com.zenrelia.consumentenbond.FavoritesTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.omniture.AppMeasurement;
import com.zenrelia.consumentenbond.activity.ProductDetailsActivity;
import com.zenrelia.consumentenbond.activity.RecentActivity;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.cache.RecentItem;
import com.zenrelia.consumentenbond.cache.RecentsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Recent: the products opened lately, newest first, at most 20; a row opens its product; clear. */
@RunWith(RobolectricTestRunner.class)
public class RecentTest {

	@Test
	public void openedProductsAreListedNewestFirstAndCleared() throws InterruptedException {
		stubserver.StubServer.start();
		Activity list = FavoritesTest.productList(FavoritesTest.subgroups(AppRunner.launch()), 0);
		ListView products = list.findViewById(R.id.productlist_byscore_list);
		List<String> opened = new ArrayList<String>();
		for (int n = 0; n < 3; n++) {
			Thread.sleep(1000); // the access time is kept in whole seconds
			click(list, products, Product.class, n);
			// Inserting at the front leaves the list newest first: rows 2, 1, 0.
			opened.add(0, names(products).get(n));
		}

		RecentActivity recent = FavoritesTest.menu(list, R.id.recent);
		ListView shown = recent.findViewById(android.R.id.list);
		assertEquals(opened, names(shown));
		// The last measurement hit is the Recent screen's page view.
		assertEquals("Recent", AppMeasurement.getHits().get(AppMeasurement.getHits().size() - 1).get("pageName"));

		// Row 2 of Recent is the oldest product opened, the one from list row 0.
		ProductDetailsActivity details = click(recent, shown, Product.class, 2);
		// The details window's first text is the product name.
		assertEquals(opened.get(2), AppRunner.texts(details.getWindow().getDecorView()).get(0));

		long count = new RecentsTable().count();
		FavoritesTest.clickToolbar(recent, R.id.clear);
		// Cancelling the confirmation leaves the table's count unchanged.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRunner.idle();
		assertEquals(count, new RecentsTable().count());
		FavoritesTest.clickToolbar(recent, R.id.clear);
		FavoritesTest.confirm();
		assertEquals(0, new RecentsTable().count());
		assertEquals(0, shown.getAdapter().getCount());
		// Once emptied, the list is hidden and the empty view is shown.
		assertEquals(View.GONE, shown.getVisibility());
		assertEquals(View.VISIBLE, recent.findViewById(android.R.id.empty).getVisibility());
	}

	@Test
	public void atMostTwentyAndAReopenedProductMovesToTheTop() {
		stubserver.StubServer.start();
		AppRunner.launch();
		RecentsTable recents = new RecentsTable();
		recents.deleteAll();
		for (int i = 1; i <= 21; i++) {
			// Times run from 1000 to 21000, so p21 is newest and p1 oldest. The 21 entries are one
			// over the limit.
			recents.recordAccess("p" + i, i * 1000L);
		}
		// Recording p2 again at 99000 moves it to the top instead of adding a row. With p1 gone,
		// the expected order starts p2, p21, p20.
		recents.recordAccess("p2", 99000L);
		List<String> ids = new ArrayList<String>();
		for (RecentItem item : recents.getAll()) {
			ids.add(item.productId);
		}
		assertEquals(20, ids.size());
		assertEquals(List.of("p2", "p21", "p20"), ids.subList(0, 3));
		assertTrue(!ids.contains("p1"));
	}
}

/*
 * Walks the stub server's catalogue from the home screen through AppRunner. It covers a root
 * group's subgroups and footer rows, the three-tab product list with its sorting, the show-best
 * filter and the paid-group lock, and search. Helpers locate rows by item type and gather product
 * ids from the adapters. Each scenario starts the stub server before it launches. The offline test
 * relies on the order of its own steps: a search first fills the cache, then the server is stopped
 * and both the group list and a second search are served from that cache.
 */
package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabWidget;

import com.zenrelia.consumentenbond.activity.BuyingTipsActivity;
import com.zenrelia.consumentenbond.activity.ProductsInGroupListActivity;
import com.zenrelia.consumentenbond.activity.SearchActivity;
import com.zenrelia.consumentenbond.activity.SubgroupsActivity;
import com.zenrelia.consumentenbond.api.core.LoginRequest;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.Token;
import com.zenrelia.consumentenbond.io.LoadCallback;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.widgets.ToolBar;

import com.omniture.AppMeasurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** Browsing from the home screen: subgroups, products in a group, search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/** Clicks the row of the group with that name in a list of groups. */
	private static void clickGroup(ListView list, String name) {
		// The home list fills after a background load, so the helper waits for the groups first.
		// Positions are then counted over the whole adapter, header rows included, which is the
		// position performItemClick expects.
		AppRunner.waitFor(() -> AppRunner.items(list, ProductGroup.class).size() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ProductGroup && ((ProductGroup) item).name.equals(name)) {
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		// A name that is not listed fails right away instead of leaving a later wait to time out.
		throw new AssertionError("no group " + name);
	}

	private static SubgroupsActivity openSubgroups(String name) {
		// The server is started before launching so the home list has data to load.
		stubserver.StubServer.start();
		Activity home = AppRunner.launch();
		clickGroup(home.findViewById(android.R.id.list), name);
		return AppRunner.next(home);
	}

	@Test
	public void subgroupsListAndFooterRows() {
		SubgroupsActivity subgroups = openSubgroups("Huishouden");
		ListView list = subgroups.getListView();
		List<String> names = new ArrayList<String>();
		for (ProductGroup g : AppRunner.items(list, ProductGroup.class)) {
			names.add(g.name + " " + g.productCount);
		}
		// Each subgroup with its product count. The footer's total of 8 is 3 + 3 + 2.
		assertEquals(List.of("Stofzuigers 3", "Wasmachines 3", "Koffiezetapparaten 2"), names);
		assertTrue(AppRunner.texts(subgroups.getWindow().getDecorView()).contains("Alle producten (8)"));

		subgroups.findViewById(R.id.showall).performClick();
		ProductsInGroupListActivity all = AppRunner.next(subgroups);
		// Show all opens the root group itself, id 10, rather than one of its subgroups.
		assertEquals("10", all.getGroup().id);
		subgroups.findViewById(R.id.buyingtips).performClick();
		assertTrue(AppRunner.next(subgroups) instanceof BuyingTipsActivity);
		clickGroup(list, "Wasmachines");
		// Tapping a subgroup row opens that subgroup's own list; Wasmachines is id 12.
		assertEquals("12", ((ProductsInGroupListActivity) AppRunner.next(subgroups)).getGroup().id);
	}

	/**
	 * Indexed by tab: 0 is score, 1 is price and 2 is name. This is the order tab() relies on when
	 * it taps the tab bar and checks PAGES.
	 */
	private static final int[] LISTS = { R.id.productlist_byscore_list, R.id.productlist_byprice_list,
			R.id.productlist_byname_list };

	/** The "show all" list of a root group, loaded. */
	private static ProductsInGroupListActivity openAll(String name) {
		SubgroupsActivity subgroups = openSubgroups(name);
		subgroups.findViewById(R.id.showall).performClick();
		ProductsInGroupListActivity all = AppRunner.next(subgroups);
		// Waiting for ids on the price tab, tab 1, is the sign that the products have arrived.
		AppRunner.waitFor(() -> ids(all, 1).size() > 0);
		return all;
	}

	/** The ids of the products a tab lists, in order. */
	private static List<String> ids(ProductsInGroupListActivity activity, int tab) {
		return ids((AdapterView<?>) activity.findViewById(LISTS[tab]));
	}

	private static List<String> ids(AdapterView<?> list) {
		return ids(AppRunner.items(list, Product.class));
	}

	private static List<String> ids(List<Product> products) {
		List<String> ids = new ArrayList<String>();
		for (Product p : products) {
			ids.add(p.id);
		}
		return ids;
	}

	private static final int[] PAGES = { R.id.productlist_score, R.id.productlist_price, R.id.productlist_name };

	/**
	 * Taps a tab's indicator in the tab bar of three, checks that only that tab's page is shown,
	 * and answers its product ids.
	 */
	private static List<String> tab(ProductsInGroupListActivity activity, int tab) {
		TabWidget bar = activity.getTabWidget();
		assertEquals(3, bar.getTabCount());
		bar.getChildTabViewAt(tab).performClick();
		AppRunner.idle();
		for (int i = 0; i < PAGES.length; i++) {
			// Only the tapped tab's page may be visible, and the other two must not be.
			assertEquals(i == tab, activity.findViewById(PAGES[i]).getVisibility() == View.VISIBLE);
		}
		return ids(activity, tab);
	}

	/** Whether the score tab's first product row shows its score (else the lock). */
	private static boolean scoreShown(ProductsInGroupListActivity activity) {
		ListView list = activity.findViewById(R.id.productlist_byscore_list);
		// Builds the first product row straight from the adapter, past the header rows, so the
		// check does not depend on which rows the list has laid out.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		boolean score = row.findViewById(R.id.productitem_score).getVisibility() == View.VISIBLE;
		// The score and the lock are exclusive, so exactly one of the two is visible.
		assertEquals(score, row.findViewById(R.id.productitem_scorelocked).getVisibility() != View.VISIBLE);
		return score;
	}

	private static View showBest(ProductsInGroupListActivity activity) {
		return ((ToolBar) activity.findViewById(R.id.toolbar)).findMenuItem(R.id.showbest).getButton();
	}

	@Test
	public void tabsSortByScorePriceAndNameAndTrackTheSort() {
		ProductsInGroupListActivity all = openAll("Huishouden");
		// Score order of all eight Huishouden products across the three subgroups.
		assertEquals(List.of("1201", "1101", "1103", "1301", "1202", "1302", "1102", "1203"), tab(all, 0));
		assertTrue(scoreShown(all));
		assertEquals(List.of("1102", "1101", "1302", "1301", "1202", "1103", "1201", "1203"), tab(all, 1));
		ListView byPrice = all.findViewById(R.id.productlist_byprice_list);
		// Tapping position 1 of the price list sends index 1 in the details intent. The shared
		// product list in AppGlobals must follow the price tab's order so that index names the
		// same product.
		byPrice.performItemClick(null, 1, 0);
		assertEquals("1", shadowOf((Activity) all).getNextStartedActivity().getData().getQueryParameter("index"));
		assertEquals(ids(all, 1), ids(AppGlobals.getProducts()));
		assertEquals(List.of("1202", "1201", "1302", "1103", "1101", "1301", "1102", "1203"), tab(all, 2));
		assertEquals(7, AppRunner.items((ListView) all.findViewById(LISTS[2]), ArrayList.class).size()); // a group per brand
		List<Map<String, String>> hits = AppMeasurement.getHits();
		// The last tracked page name ends in the name sort, A-Z, because the name tab was tapped
		// last.
		assertEquals("Huishouden:Huishouden:A-Z", hits.get(hits.size() - 1).get("pageName"));

		// Show best keeps the products with a predicate, in each tab's order; again shows all.
		assertEquals(View.VISIBLE, showBest(all).getVisibility());
		showBest(all).performClick();
		// Four of the eight products stay, and each tab keeps its own order among them.
		assertEquals(List.of("1201", "1101", "1301", "1102"), tab(all, 0));
		assertEquals(List.of("1102", "1101", "1301", "1201"), tab(all, 1));
		showBest(all).performClick();
		assertEquals(8, tab(all, 1).size());
	}

	@Test
	public void paidGroupIsLockedUntilLoginThenOpen() {
		// While logged out, Elektronica lists in a different score order. It shows the lock
		// instead of scores, shows the buy-access view and hides show best.
		ProductsInGroupListActivity all = openAll("Elektronica");
		View buyAccess = all.findViewById(R.id.buyaccess);
		assertEquals(List.of("2202", "2302", "2101", "2201", "2102", "2301"), tab(all, 0));
		assertFalse(scoreShown(all));
		assertEquals(View.VISIBLE, buyAccess.getVisibility());
		assertEquals(View.GONE, showBest(all).getVisibility());

		// Logs in directly through a RequestLoader instead of the login screen. On success it
		// stores the returned token in TokenManager, and a failure fails the test.
		RequestLoader login = new RequestLoader(new LoginRequest("test@example.nl", "geheim123"), all, new LoadCallback() {
			@Override
			public void onLoaded(RequestLoader loader) {
				TokenManager.getInstance(all).login("test@example.nl", (Token) loader.getResultData());
			}

			@Override
			public void onFailed(IOException err, RequestLoader loader) {
				throw new AssertionError(err);
			}
		});
		login.load();
		// Waits for both the login and the score tab being re-sorted with 2101 first, which shows
		// the list was reloaded with scores.
		AppRunner.waitFor(() -> TokenManager.getInstance(all).isLoggedIn() && tab(all, 0).get(0).equals("2101"));
		assertEquals(List.of("2101", "2301", "2201", "2102", "2202", "2302"), tab(all, 0));
		assertTrue(scoreShown(all));
		assertEquals(View.GONE, buyAccess.getVisibility());
		assertEquals(View.VISIBLE, showBest(all).getVisibility());
	}

	/**
	 * Taps search on the home screen and starts the searchable activity with the query, as the
	 * search dialog (which Robolectric lacks) does; waits until the server answered and that
	 * answer is delivered.
	 */
	private static SearchActivity search(String query) {
		// Keeps the server handle so the requests this search sends can be told apart from earlier
		// ones.
		stubserver.StubServer server = stubserver.StubServer.start();
		Activity home = AppRunner.launch();
		home.findViewById(R.id.search_button).performClick();
		Intent intent = new Intent(Intent.ACTION_SEARCH).setPackage(home.getPackageName());
		// The first activity in this package that answers ACTION_SEARCH is taken as the searchable
		// activity, then the query extra is added.
		ResolveInfo searchable = home.getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(home, searchable.activityInfo.name).putExtra(SearchManager.QUERY, query);
		// Counting the logged requests now means only requests sent after this point are searched
		// for the POST.
		int sent = server.requests().size();
		SearchActivity search = AppRunner.start(intent);
		// Seeing the POST is not enough, because its answer is handled on an AsyncTask. The wait
		// also needs that pool to be idle, and the final idle delivers the result to the screen.
		AppRunner.waitFor(() -> server.requests().subList(sent, server.requests().size()).toString().contains("POST /search")
				&& ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		AppRunner.idle();
		return search;
	}

	@Test
	public void searchListsTheProductsMatchingEveryWord() {
		SearchActivity found = search("philips latte");
		ListView list = found.findViewById(android.R.id.list);
		// Only 1301 holds both words.
		assertEquals(List.of("1301"), ids(list));
		list.performItemClick(null, 0, 0);
		// The product id is the second path segment of the details intent's data.
		assertEquals("1301", shadowOf(found).getNextStartedActivity().getData().getPathSegments().get(1));

		// A word that no product holds leaves the list empty.
		assertEquals(List.of(), ids((ListView) search("philips xyz").findViewById(android.R.id.list)));
	}

	@Test
	public void offlineTheGroupAndTheSearchComeFromTheCache() {
		// This search runs online and leaves its answer in the cache for the offline part below.
		search("philips");
		stubserver.StubServer server = stubserver.StubServer.start();
		// The handle returned by start is stopped, so everything until the finally block must come
		// from the cache.
		server.stop();
		try {
			ProductsInGroupListActivity all = openAll("Huishouden");
			assertEquals(8, ids(all, 0).size());
			Intent intent = new Intent(Intent.ACTION_SEARCH).setClassName(all, SearchActivity.class.getName());
			// The query phil lat is not the cached query, philips, yet the wait expects 1301.
			// Offline matching therefore works on cached products with partial words.
			SearchActivity found = AppRunner.start(intent.putExtra(SearchManager.QUERY, "phil lat"));
			AppRunner.waitFor(() -> ids((ListView) found.findViewById(android.R.id.list)).equals(List.of("1301")));
		} finally {
			// The server is restarted even when the test fails, so it is running again afterwards.
			stubserver.StubServer.start();
		}
	}
}

/*
 * Tests the product details screens against the stub server. open loads a group's products through
 * RequestLoader and ProductsRequest as a product list would, keeps them in products, and launches
 * details at an index. The helpers read list rows by their payloads, so tests compare names rather
 * than views. The tests cover tabs, stepping between products, the toolbar's favourite and share
 * items, the landscape comparison with two panels, the large image and its failure, a broken-off
 * image download, and price rows with shop details and their intents.
 */
package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.omniture.AppMeasurement;
import com.zenrelia.consumentenbond.activity.HelpActivity;
import com.zenrelia.consumentenbond.activity.ProductDetailsActivity;
import com.zenrelia.consumentenbond.activity.ProductImageActivity;
import com.zenrelia.consumentenbond.activity.ProductScoresActivity;
import com.zenrelia.consumentenbond.activity.ProductSpecsActivity;
import com.zenrelia.consumentenbond.activity.ShopDetailsActivity;
import com.zenrelia.consumentenbond.activity.StorePriceOverlay;
import com.zenrelia.consumentenbond.api.core.ProductsRequest;
import com.zenrelia.consumentenbond.api.data.CompareObject;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductsResponse;
import com.zenrelia.consumentenbond.api.data.Spec;
import com.zenrelia.consumentenbond.api.data.Specifications;
import com.zenrelia.consumentenbond.api.data.StorePrice;
import com.zenrelia.consumentenbond.api.data.TestResult;
import com.zenrelia.consumentenbond.api.data.model.CacheKey;
import com.zenrelia.consumentenbond.api.data.model.ImageId;
import com.zenrelia.consumentenbond.api.data.model.Resolution;
import com.zenrelia.consumentenbond.cache.FavoritesTable;
import com.zenrelia.consumentenbond.cache.RecentsTable;
import com.zenrelia.consumentenbond.io.LoadCallback;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.io.cache.ImageCache;
import com.zenrelia.consumentenbond.product.ButtonRow;
import com.zenrelia.consumentenbond.product.ListRow;
import com.zenrelia.consumentenbond.product.Section;
import com.zenrelia.consumentenbond.widgets.DetailPanelLayout;
import com.zenrelia.consumentenbond.widgets.ToolBar;
import com.zenrelia.consumentenbond.widgets.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Product details from a product list: tabs, stepping, toolbar, comparison, image, rows and shop details. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

	/**
	 * Set by each open and reused by tests that launch details again at another index, so the same
	 * product order applies.
	 */
	private static List<Product> products;

	/** Starts the app, loads a group's products as its product list does, and opens one in details. */
	static ProductDetailsActivity open(String groupId, int index) {
		stubserver.StubServer.start();
		Activity home = AppRunner.launch();
		// A one-element array lets the anonymous callback hand its result to the waiting lambda
		// below.
		ProductsResponse[] loaded = new ProductsResponse[1];
		new RequestLoader(new ProductsRequest(groupId), home, new LoadCallback() {
			public void onLoaded(RequestLoader loader) {
				loaded[0] = (ProductsResponse) loader.getResultData();
			}

			public void onFailed(IOException e, RequestLoader loader) {
			}
		}).load();
		// Waits for onLoaded to fill the slot; onFailed leaves it null.
		AppRunner.waitFor(() -> loaded[0] != null);
		products = loaded[0].products;
		// Details gets the whole list and an index, so it can step to neighbouring products.
		ProductDetailsActivity.launchAtIndex(home, products, index);
		ProductDetailsActivity details = AppRunner.next(home);
		// Returns only once the first tab has data rows.
		AppRunner.waitFor(() -> payloads(details).size() > 0);
		return details;
	}

	static ListView list(Activity activity) {
		return activity.findViewById(android.R.id.list);
	}

	/** The texts of all the list's rows, also those below the screen's edge. */
	static List<String> rowTexts(Activity activity) {
		ListView list = list(activity);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Asks the adapter for each position's view, which also reaches rows that are off
			// screen and so are not children of the list.
			texts.addAll(AppRunner.texts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	/** The payloads of the list's rows, in order. */
	static List<Object> payloads(Activity activity) {
		ListView list = list(activity);
		List<Object> payloads = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// ListRow items give their payload; sections and button rows are skipped, and any
			// other non-null item counts as its own payload.
			if (item instanceof ListRow) {
				payloads.add(((ListRow) item).payload);
			} else if (item != null && !(item instanceof Section) && !(item instanceof ButtonRow)) {
				payloads.add(item);
			}
		}
		return payloads;
	}

	static List<String> names(Activity activity) {
		List<String> names = new ArrayList<String>();
		// Maps each payload to a label by its type: group name for test results, id for products,
		// name for the other known types, and toString otherwise.
		for (Object o : payloads(activity)) {
			if (o instanceof TestResult) names.add(((TestResult) o).groupName);
			else if (o instanceof Specifications) names.add(((Specifications) o).name);
			else if (o instanceof StorePrice) names.add(((StorePrice) o).name);
			else if (o instanceof com.zenrelia.consumentenbond.api.data.Test) names.add(((com.zenrelia.consumentenbond.api.data.Test) o).name);
			else if (o instanceof Spec) names.add(((Spec) o).name);
			else if (o instanceof Product) names.add(((Product) o).id);
			else names.add(String.valueOf(o));
		}
		return names;
	}

	/** Clicks the first list row whose payload matches. */
	static void clickRow(Activity activity, Predicate<Object> payload) {
		ListView list = list(activity);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Only ListRow items can match; the adapter's view for the row is passed, so the click
			// listener gets a real row view, with the position also used as the id.
			if (item instanceof ListRow && payload.test(((ListRow) item).payload)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				AppRunner.idle();
				return;
			}
		}
		// The row names go into the failure message to show what the list held.
		throw new AssertionError("no such row in " + names(activity));
	}

	static void tab(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Waits until the newly chosen tab shows data rows.
		AppRunner.waitFor(() -> payloads(activity).size() > 0);
	}

	static String title(Activity activity) {
		return ((ToolBar) activity.findViewById(R.id.toolbar)).getTitle();
	}

	static String lastPage() {
		List<java.util.Map<String, String>> hits = AppMeasurement.getHits();
		// The newest tracking hit; its pageName names the screen shown last.
		return hits.get(hits.size() - 1).get("pageName");
	}

	@Test
	public void detailsShowHeaderAndFourTabsWithAccess() {
		// Group 11 has access, so the scores tab lists two test groups and the other two products'
		// ids, and no buy-access banner is shown.
		ProductDetailsActivity details = open("11", 0);
		Dialog tip = ShadowDialog.getLatestDialog();
		// The rotate tip dialog shows on the first visit to details.
		assertTrue(tip.isShowing() && tip.findViewById(R.id.productdetails_tip_rotate_dialog) != null);
		List<String> header = AppRunner.texts(details.findViewById(R.id.detail_panel));
		assertTrue(header.toString(), header.containsAll(List.of("Miele Complete C3 Silence", "€ 299,00", "8,1",
				"Type: Sledestofzuiger met zak\nGeluid: 64 dB")));
		assertEquals(List.of("Gebruik", "Prestaties", "1102", "1103"), names(details));
		assertNull(details.findViewById(R.id.buyaccess));
		assertEquals("Huishouden:Stofzuigers:Miele Complete C3 Silence:Scores", lastPage());
		// Opening details records the product in the recents table.
		assertNotNull(new RecentsTable().get("1101"));

		tab(details, R.id.productdetails_tab_conclusion);
		assertTrue(names(details).containsAll(List.of("Zuigt zeer goed op tapijt", "Zwaar om te tillen")));
		tab(details, R.id.productdetails_tab_specs);
		assertTrue(names(details).containsAll(List.of("Testoordeel", "Algemeen")));
		tab(details, R.id.productdetails_tab_prices);
		// Prices load on their own, so the test waits for one store before checking the others.
		AppRunner.waitFor(() -> names(details).contains("Elektro Jansen"));
		// Witgoedhuis De Vries comes without a store type and counts as a street store.
		assertTrue(names(details).containsAll(List.of("Huisraad Online", "Witgoedhuis De Vries")));
		assertEquals("Huishouden:Stofzuigers:Miele Complete C3 Silence:Prijzen", lastPage());

		// The tip shows only on the first visit. Upside down, the details layout shows too.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
		ProductDetailsActivity.launchAtIndex(details, products, 1);
		assertNotNull(AppRunner.next(details).findViewById(R.id.productdetails_tabs));
		// The latest dialog is still the first tip, so no new tip appeared on this second visit.
		assertSame(tip, ShadowDialog.getLatestDialog());
	}

	@Test
	public void withoutAccessScoresAreLockedAndBannerShown() {
		// Group 21 is paid without access: the score is locked, the banner is shown and only the
		// test groups are listed.
		ProductDetailsActivity details = open("21", 0);
		assertEquals(View.VISIBLE, details.findViewById(R.id.productitem_scorelocked).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.productitem_score).getVisibility());
		assertNotNull(details.findViewById(R.id.buyaccess));
		assertEquals(List.of("Beeldkwaliteit", "Geluid", "Gebruiksgemak"), names(details));
		tab(details, R.id.productdetails_tab_conclusion);
		assertNotNull(details.findViewById(R.id.buyaccess));
		// Without access the conclusion tab holds at most one row.
		assertFalse(names(details).toString(), names(details).size() > 1);
		tab(details, R.id.productdetails_tab_specs);
		// The specs tab shows no banner, unlike the scores and conclusion tabs.
		assertNull(details.findViewById(R.id.buyaccess));

		tab(details, R.id.productdetails_tab_scores);
		clickRow(details, o -> o instanceof TestResult);
		ProductScoresActivity scores = AppRunner.next(details);
		AppRunner.waitFor(() -> payloads(scores).size() > 0);
		// A locked product's scores screen offers a row linking to all of the category's test
		// results and shows the lock.
		assertTrue(AppRunner.texts(list(scores)).contains("Bekijk alle testresultaten van televisies"));
		assertEquals(View.VISIBLE, scores.findViewById(R.id.productdetails_testresult_locked).getVisibility());
	}

	@Test
	public void steppingThenOpeningScoresSpecsAndHelpShowsTheProductNowShown() {
		ProductDetailsActivity details = open("11", 0);
		DetailPanelLayout panel = details.findViewById(R.id.detail_panel);
		// At index 0 there is no previous product, so the previous button is gone.
		assertEquals(View.GONE, details.findViewById(R.id.productdetails_prev).getVisibility());
		details.findViewById(R.id.productdetails_next).performClick();
		// Stepping reloads the rows, and the wait matches the second product's row names.
		AppRunner.waitFor(() -> names(details).equals(List.of("Gebruik", "Prestaties", "1101")));
		assertEquals("Philips PowerPro Compact", title(details));
		assertEquals(View.VISIBLE, details.findViewById(R.id.productdetails_prev).getVisibility());

		clickRow(details, o -> o instanceof TestResult);
		ProductScoresActivity scores = AppRunner.next(details);
		AppRunner.waitFor(() -> payloads(scores).size() > 0);
		// Each screen opened after stepping shows the product now shown, not the one details was
		// opened with.
		assertEquals("Philips PowerPro Compact", title(scores));
		// With access, the link to all the category's results is absent.
		assertFalse(AppRunner.texts(list(scores)).contains("Bekijk alle testresultaten van stofzuigers"));
		assertEquals(List.of("Bediening", "Handleiding"), names(scores));

		scores.findViewById(R.id.productdetails_help).performClick();
		HelpActivity help = AppRunner.next(scores);
		assertTrue(AppRunner.texts(help.getWindow().getDecorView()).size() > 1);

		tab(details, R.id.productdetails_tab_specs);
		clickRow(details, o -> o instanceof Specifications);
		ProductSpecsActivity specs = AppRunner.next(details);
		AppRunner.waitFor(() -> payloads(specs).size() > 0);
		assertEquals("Philips PowerPro Compact", title(specs));
	}

	@Test
	public void toolbarTogglesFavouriteAndSharesByEmail() {
		ProductDetailsActivity details = open("11", 0);
		ToolBar toolBar = details.findViewById(R.id.toolbar);
		// Each click is confirmed with the dialog's positive button: the first adds 1101 to
		// favourites, the second removes it.
		for (boolean expected : new boolean[] { true, false }) {
			toolBar.findMenuItem(R.id.productdetails_favorite).getButton().performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppRunner.idle();
			assertEquals(expected, new FavoritesTable().contains("1101"));
		}

		toolBar.findMenuItem(R.id.productdetails_share).getButton().performClick();
		// Sharing starts a chooser wrapping an email intent, whose subject and body carry the
		// product's name, photo link and score.
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		assertEquals("Productinformatie: Miele Complete C3 Silence", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Miele Complete C3 Silence") && body.contains("Klik hier voor een foto")
				&& body.contains("Testoordeel: 8,1"));
	}

	@Test
	public void comparisonShowsTwoProductsSwitchesAndStepsEachPanel() {
		// The land qualifier selects landscape resources, where details shows the comparison
		// layout with a second panel.
		RuntimeEnvironment.setQualifiers("+land");
		ProductDetailsActivity details = open("11", 0);
		DetailPanelLayout left = details.findViewById(R.id.detail_panel);
		DetailPanelLayout right = details.findViewById(R.id.detail_panel2);
		AppRunner.waitFor(() -> right.getProduct() != null);
		// The right panel starts with the product after the one opened.
		assertEquals("1102", right.getProduct().id);
		for (int tab : new int[] { R.id.comparisondetails_tab_prosandcons, R.id.comparisondetails_tab_specs, R.id.comparisondetails_tab_prices }) {
			tab(details, tab);
		}
		// The prices tab lists both products' prices side by side.
		AppRunner.waitFor(() -> rowTexts(details).containsAll(List.of("€ 319,00", "€ 149,00")));
		right.findViewById(R.id.productdetails_next).performClick();
		// Each panel steps on its own: the right one moves from 1102 to 1103, then the left from
		// 1101 to 1102.
		AppRunner.waitFor(() -> "1103".equals(right.getProduct().id));
		left.findViewById(R.id.productdetails_next).performClick();
		AppRunner.waitFor(() -> left.getProduct() != null && "1102".equals(left.getProduct().id));
		// With the left panel at 1102 and the right at 1103, the left panel's next button is gone.
		assertEquals(View.GONE, left.findViewById(R.id.productdetails_next).getVisibility());
		((ToolBar) details.findViewById(R.id.toolbar)).findMenuItem(R.id.productcompare_switch).getButton().performClick();
		// The switch swaps the panels: 1103 moves to the left and 1102 to the right.
		AppRunner.waitFor(() -> left.getProduct() != null && "1103".equals(left.getProduct().id));
		assertEquals("1102", right.getProduct().id);
	}

	@Test
	public void comparisonOfTwoProductsShowsTheOtherOnTheRightAndPairsLabelledPros() {
		RuntimeEnvironment.setQualifiers("+land");
		ProductDetailsActivity details = open("13", 0);
		DetailPanelLayout right = details.findViewById(R.id.detail_panel2);
		AppRunner.waitFor(() -> right.getProduct() != null);
		// Group 13 has two products, so the right panel gets the other one.
		assertEquals("1302", right.getProduct().id);

		// Pros of the same label share a row; each other line keeps to its own side.
		tab(details, R.id.comparisondetails_tab_prosandcons);
		List<String> rows = new ArrayList<String>();
		AppRunner.waitFor(() -> {
			rows.clear();
			for (Object o : payloads(details)) {
				if (o instanceof CompareObject) rows.add(((CompareObject) o).getLeft() + " | " + ((CompareObject) o).getRight());
			}
			return rows.size() > 1;
		});
		assertEquals(List.of("Koffie Smaak: vol | Koffie Smaak: sterke espresso", "Schoon Maken: makkelijk | null",
				"Melk Schuim: goed | null", "null | Bouw Kwaliteit: degelijk", "Plastic afwerking | Melk opschuimen met de hand"), rows);

		// Opening the last product puts the first one on the right.
		ProductDetailsActivity.launchAtIndex(details, products, 1);
		DetailPanelLayout rightOfLast = AppRunner.next(details).findViewById(R.id.detail_panel2);
		AppRunner.waitFor(() -> rightOfLast.getProduct() != null);
		assertEquals("1301", rightOfLast.getProduct().id);
	}

	@Test
	public void imageOpensLargeInZoomableViewOrShowsError() {
		ProductDetailsActivity details = open("11", 0);
		// Clicking the product image opens the large image screen.
		details.findViewById(R.id.productitem_icon).performClick();
		ProductImageActivity image = AppRunner.next(details);
		View view = image.findViewById(R.id.image);
		AppRunner.waitFor(() -> view.getVisibility() == View.VISIBLE);
		assertTrue(view instanceof TouchImageView && ((ImageView) view).getDrawable() != null);
		assertEquals("Miele Complete C3 Silence", title(image));
		assertEquals("ImageViewed:Miele Complete C3 Silence", lastPage());

		// Starting and then stopping leaves no server, so the next product's image cannot load and
		// the screen shows the error string.
		stubserver.StubServer.start().stop();
		details.findViewById(R.id.productdetails_next).performClick();
		AppRunner.idle();
		details.findViewById(R.id.productitem_icon).performClick();
		ProductImageActivity failed = AppRunner.next(details);
		TextView message = failed.findViewById(R.id.message);
		AppRunner.waitFor(() -> message.getVisibility() == View.VISIBLE);
		assertEquals(failed.getString(R.string.productimage_error), message.getText().toString());
		// Starts the server again for later tests.
		stubserver.StubServer.start();
	}

	@Test
	public void anImageDownloadThatBreaksOffLeavesNoFileInTheCache() throws IOException {
		ImageCache cache = new ImageCache(key -> new InputStream() {
			// The stream yields 5000 bytes of value 1 and then throws, like a connection reset
			// midway.
			int left = 5000;

			public int read() throws IOException {
				if (left-- <= 0) throw new IOException("connection reset");
				return 1;
			}
		}, RuntimeEnvironment.getApplication());
		CacheKey key = new CacheKey(new ImageId("products/", "p1101.jpg"), Resolution.LARGE);
		// openStream must pass the read failure on to its caller.
		assertThrows(IOException.class, () -> cache.openStream(key));
		// Nothing is stored under the cache's own key after the failure, so a partial download is
		// never read back as an image.
		assertNull(cache.openCached(cache.cacheKey(key)));
	}

	@Test
	public void priceOpensPricesAndShopsOpenDetailsOrWebsite() {
		// Index 2 is product 1103, whose prices include both web shops and street shops.
		ProductDetailsActivity details = open("11", 2);
		// Clicking the price opens the prices tab.
		details.findViewById(R.id.productitem_price).performClick();
		AppRunner.waitFor(() -> names(details).contains("MediaHal Amsterdam"));
		clickRow(details, o -> o instanceof StorePrice && ((StorePrice) o).name.equals("Snelbezorgd.nl"));
		// A web shop row opens its website with a view intent, while a street shop row opens
		// ShopDetailsActivity.
		Intent web = shadowOf(details).getNextStartedActivity();
		assertEquals("https://www.snelbezorgd-nl.example/product/1103", web.getDataString());

		clickRow(details, o -> o instanceof StorePrice && ((StorePrice) o).name.equals("MediaHal Amsterdam"));
		ShopDetailsActivity shop = AppRunner.next(details);
		assertEquals("MediaHal Amsterdam", title(shop));
		List<String> texts = AppRunner.texts(shop.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("Kalverstraat 20", "Amsterdam")));
		assertTrue(names(shop).contains("zo 12:00 - 17:00"));
		MapView map = shop.findViewById(R.id.mapview);
		// The shop's map carries one price overlay holding exactly one item.
		assertTrue(map.getOverlays().stream().anyMatch(o -> o instanceof StorePriceOverlay && ((StorePriceOverlay) o).size() == 1));

		shop.findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(shop).getNextStartedActivity();
		// The call button only opens the dialer with the shop's number; it does not place the
		// call.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:020-6201234", call.getDataString());
		shop.findViewById(R.id.btn_view_online).performClick();
		assertEquals("https://www.mediahal.example/p/1103", shadowOf(shop).getNextStartedActivity().getDataString());
		shop.findViewById(R.id.map_container_button).performClick();
		// The map button starts a geo intent with the shop's coordinates and a query.
		assertTrue(shadowOf(shop).getNextStartedActivity().getDataString().startsWith("geo:52.3702,4.8918?q="));

		// With activity checks on, starting an intent that no activity resolves fails, so the map
		// button shows the no-maps dialog instead; checks go off before its positive button is
		// clicked.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shop.findViewById(R.id.map_container_button).performClick();
		AlertDialog noMaps = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		noMaps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		// The dialog's positive button opens the app store page for a maps app.
		assertEquals("market://details?id=com.google.android.apps.maps", shadowOf(shop).getNextStartedActivity().getDataString());
	}
}

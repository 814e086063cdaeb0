/*
 * Runs the favourites flow against the stub server. It starts with the empty screen, then marks
 * two products as favourites from their details screens. It checks the listing and its mail
 * intent, deletes one through the long-press menu, and finally checks that a destroyed screen
 * stops listening. The static helpers drive navigation through adapters, toolbars, menus and alert
 * dialogs, and idle the main looper after taps so their effects land before the next assertion.
 */
package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelia.consumentenbond.activity.FavoritesActivity;
import com.omniture.AppMeasurement;
import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.cache.FavoritesTable;
import com.zenrelia.consumentenbond.widgets.ToolBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Favourites: added from the details screen, listed, deleted by long press, mailed. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/** From the home screen through the first group to its subgroups. */
	static Activity subgroups(Activity home) {
		return click(home, home.findViewById(android.R.id.list), ProductGroup.class, 0);
	}

	/** From the subgroups screen to the product list of the n-th subgroup. */
	static Activity productList(Activity subgroups, int n) {
		return click(subgroups, subgroups.findViewById(android.R.id.list), ProductGroup.class, n);
	}

	/** Clicks the n-th item of a type in a list once it is there, and starts what that opens. */
	static <T extends Activity> T click(Activity activity, View view, Class<?> type, int n) {
		ListView list = (ListView) view;
		// Waits until the list holds more than n items of the type, so the n-th one exists.
		AppRunner.waitFor(() -> AppRunner.items(list, type).size() > n);
		for (int i = 0, seen = 0; i < list.getAdapter().getCount(); i++) {
			// seen counts only items of the type, so n picks the n-th product or group while
			// headers and other items are skipped. The click itself uses the adapter position i.
			if (type.isInstance(list.getAdapter().getItem(i)) && seen++ == n) {
				list.performItemClick(null, i, 0);
				break;
			}
		}
		return AppRunner.next(activity);
	}

	static <T extends Activity> T menu(Activity activity, int item) {
		// The menu item's effect is to start a screen, which is then started through AppRunner.
		shadowOf(activity).clickMenuItem(item);
		return AppRunner.next(activity);
	}

	static void clickToolbar(Activity activity, int item) {
		((ToolBar) activity.findViewById(R.id.toolbar)).findMenuItem(item).getButton().performClick();
		// The button's effect lands only once the looper runs, hence the idle.
		AppRunner.idle();
	}

	static void confirm() {
		// Accepts the latest alert with its positive button, then idles so its action completes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (Product product : AppRunner.items(list, Product.class)) {
			names.add(product.getName());
		}
		return names;
	}

	private static Intent mail(FavoritesActivity favorites) {
		clickToolbar(favorites, R.id.mail);
		// The mail intent is read from the started intent's EXTRA_INTENT, where a chooser carries
		// it.
		return shadowOf(favorites).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void favouritesAddedFromDetailsAreListedDeletedAndMailed() {
		stubserver.StubServer.start();
		Activity home = AppRunner.launch();

		FavoritesActivity empty = menu(home, R.id.favorites);
		TextView help = empty.findViewById(android.R.id.empty);
		assertEquals(View.VISIBLE, help.getVisibility());
		// The empty help text holds one inline image span.
		assertEquals(1, ((Spanned) help.getText()).getSpans(0, help.length(), ImageSpan.class).length);
		// Opening the screen records a page view named Favorites as the last tracked hit.
		assertEquals("Favorites", AppMeasurement.getHits().get(AppMeasurement.getHits().size() - 1).get("pageName"));

		// The first subgroup of the first root group supplies the products that become favourites.
		Activity list = productList(subgroups(home), 0);
		ListView products = list.findViewById(R.id.productlist_byscore_list);
		for (int n = 0; n < 2; n++) {
			// Each of the first two products in score order is opened and marked with the
			// toolbar's favourite button, and the dialog that follows is confirmed.
			clickToolbar(click(list, products, Product.class, n), R.id.productdetails_favorite);
			confirm();
		}

		FavoritesActivity favorites = menu(list, R.id.favorites);
		ListView shown = favorites.findViewById(android.R.id.list);
		// The favourites list in the order they were added, here the first two in score order.
		assertEquals(names(products).subList(0, 2), names(shown));
		assertEquals(View.GONE, favorites.findViewById(android.R.id.empty).getVisibility());

		Intent both = mail(favorites);
		assertEquals("message/rfc822", both.getType());
		assertEquals("Mijn favorieten uit de Testgids", both.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = both.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// With two favourites the body opens with the plural heading and then the group name, and
		// it holds no Testoordeel.
		assertTrue(body, body.startsWith("Mijn favoriete producten:\n\nHuishouden\n\n" + names(shown).get(0)));
		assertTrue(body, body.contains(names(shown).get(1)) && !body.contains("Testoordeel"));
		assertTrue(body, body.endsWith("Verstuurd met de Testgids-app. "));

		String kept = names(shown).get(1);
		shown.showContextMenuForChild(shown.getChildAt(0));
		// The long press on the first row opens the context menu as a dialog, and its first item
		// deletes that favourite.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppRunner.idle();
		assertEquals(List.of(kept), names(shown));
		// The table also keeps only the remaining id, which is resolved to its name through
		// ProductLoader.
		assertEquals(List.of(kept), new FavoritesTable().getAll().stream()
				.map(id -> ProductLoader.fetchProduct(favorites, id).getName()).collect(Collectors.toList()));

		body = mail(favorites).getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// With one favourite left the heading turns singular and Testoordeel appears in the body.
		assertTrue(body, body.startsWith("Mijn favoriete product:\n\nHuishouden\n\n" + kept));
		assertTrue(body, body.contains("Testoordeel"));

		// A closed favourites screen is no longer refreshed when the favourites change.
		ActivityController<FavoritesActivity> closed = Robolectric.buildActivity(FavoritesActivity.class).setup();
		// The favourite is removed and the registry notified only after destroy. The list still
		// showing kept is the evidence that the destroyed screen no longer listens.
		closed.pause().stop().destroy();
		new FavoritesTable().remove(new FavoritesTable().getAll().get(0));
		ListenerRegistry.getInstance().notifyListeners();
		assertEquals(List.of(kept), names(closed.get().findViewById(android.R.id.list)));
	}
}

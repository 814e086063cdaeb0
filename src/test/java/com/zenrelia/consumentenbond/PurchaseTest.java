/*
 * Walks from home through the second product group and its first subgroup to a locked product
 * list, whose BuyAccessView leads to login and to PurchaseActivity. The helpers chain: buyAccess
 * starts the server and reaches the view, purchase clicks its buy button and waits for the
 * subscription list, and subscriptions reads the store product ids shown. Token state is read
 * through the TokenManager instance, so the test that stores a token clears it again. Dialog
 * outcomes are read from the newest AlertDialog Robolectric recorded.
 */
package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelia.consumentenbond.activity.LoginActivity;
import com.zenrelia.consumentenbond.activity.purchase.PurchaseActivity;
import com.zenrelia.consumentenbond.activity.purchase.PurchaseStubActivity;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.Subscription;
import com.zenrelia.consumentenbond.widgets.BuyAccessView;
import com.zenrelia.lib.db.RequestCache;

import net.robotmedia.billing.BillingController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Access to the paid group Elektronica (20) and buying it; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private static TokenManager tokens() {
		return TokenManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The locked products list of subgroup 21, through home and subgroups; returns its BuyAccessView. */
	private static BuyAccessView buyAccess() {
		stubserver.StubServer.start();
		Activity home = AppRunner.launch();
		ListView groups = home.findViewById(android.R.id.list);
		AppRunner.waitFor(() -> AppRunner.items(groups, ProductGroup.class).size() > 0);
		// One row past the headers is the second group, which the purchase header later confirms
		// is Elektronica.
		groups.performItemClick(null, groups.getHeaderViewsCount() + 1, 0);
		Activity subgroups = AppRunner.next(home);
		ListView list = subgroups.findViewById(android.R.id.list);
		AppRunner.waitFor(() -> AppRunner.items(list, ProductGroup.class).size() > 0);
		// The first subgroup row, just after any header rows.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity products = AppRunner.next(subgroups);
		return products.findViewById(R.id.buyaccess);
	}

	/**
	 * Matches on the exact label. A missing label fails the test with an AssertionError rather
	 * than returning null.
	 */
	private static Button button(View parent, String text) {
		for (View view : parent.getTouchables()) {
			if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
				return (Button) view;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The purchase screen from the buy button, its subscriptions loaded. */
	private static PurchaseActivity purchase(BuyAccessView buyAccess) {
		button(buyAccess, "Koop toegang").performClick();
		// The purchase screen is started from the products activity that hosts the view.
		PurchaseActivity purchase = AppRunner.next((Activity) buyAccess.getContext());
		ListView list = purchase.findViewById(android.R.id.list);
		AppRunner.waitFor(() -> list.getVisibility() == View.VISIBLE);
		return purchase;
	}

	private static List<String> subscriptions(PurchaseActivity purchase) {
		List<String> ids = new ArrayList<String>();
		// Keeps the adapter's order, so comparing these lists also checks order and repeats.
		for (Subscription subscription : AppRunner.items((ListView) purchase.findViewById(android.R.id.list), Subscription.class)) {
			ids.add(subscription.storeProductId);
		}
		return ids;
	}

	/**
	 * Reads only the newest dialog's message; any earlier dialog is ignored.
	 */
	private static String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void buyAccessListsEachAndroidSubscriptionOnceAndOffersLogin() {
		BuyAccessView buyAccess = buyAccess();
		assertEquals(View.VISIBLE, buyAccess.getVisibility());
		button(buyAccess, "Inloggen").performClick();
		assertTrue(AppRunner.next((Activity) buyAccess.getContext()) instanceof LoginActivity);

		PurchaseActivity purchase = purchase(buyAccess);
		assertEquals("Koop toegang tot alle testresultaten van Elektronica",
				((TextView) purchase.findViewById(R.id.purchase_header)).getText().toString());
		// Exactly these two ids in this order. A repeated subscription would lengthen the list and
		// fail the equality, which is how "once" is checked.
		List<String> expected = List.of("nl.shopperreviews.elektronica.maand", "nl.shopperreviews.elektronica.jaar");
		assertEquals(expected, subscriptions(purchase));
		purchase.finish();

		// Again, with a cached copy older than the server's list: the cached and the fresh load.
		RequestCache cache = RequestCache.getInstance(purchase);
		// Stores the current cached subscriptions response again under "older", so reopening finds
		// a cached copy that differs from what the server sends.
		cache.store("subscriptions", "\"older\"", cache.getResponse("subscriptions"));
		// The request count before reopening, so the wait below looks only at later requests.
		int requests = stubserver.StubServer.start().requests().size();
		PurchaseActivity again = purchase(buyAccess);
		// Waits for a successful /subscriptions request made after the reopening.
		AppRunner.waitFor(() -> stubserver.StubServer.start().requests().stream().skip(requests)
				.anyMatch(r -> r.path.equals("/subscriptions") && r.status == 200));
		// Then allows half a second for that response to reach the list, so any duplicate from
		// showing both cached and fresh data would be caught.
		long settled = System.currentTimeMillis() + 500;
		AppRunner.waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals(expected, subscriptions(again));

		// The screen's own login link starts LoginActivity and finishes the purchase screen.
		again.findViewById(R.id.purchase_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void aPurchaseIsAnsweredUnpaidAndAReportedOneFailsTheCodesKey() {
		PurchaseActivity purchase = purchase(buyAccess());
		ListView list = purchase.findViewById(android.R.id.list);
		// Buys the first subscription. Billing here answers unpaid, which shows up as the
		// cancelled message.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		AppRunner.idle();
		assertEquals("De aankoop is geannuleerd.", latestDialogMessage());
		// Neither a token for group 20 nor any other token is stored.
		assertNull(tokens().getToken("20"));
		assertFalse(tokens().hasStoredTokens());

		// A purchase report for the monthly Elektronica product with purchaseState 0, passed with
		// a fixed signature string.
		String data = "{\"nonce\":1,\"orders\":[{\"notificationId\":\"n1\",\"orderId\":\"o1\",\"packageName\":\"com.zenrelia.consumentenbond\","
				+ "\"productId\":\"nl.shopperreviews.elektronica.maand\",\"purchaseTime\":1,\"purchaseState\":0}]}";
		int requests = stubserver.StubServer.start().requests().size();
		BillingController.reportPurchaseForTest(data, "c2lnbmF0dXJl");
		AppRunner.idle();
		assertEquals("De aankoop is mislukt (code 107).", latestDialogMessage());
		// The failure happens without any request to the server, and still no token for group 20.
		assertEquals(requests, stubserver.StubServer.start().requests().size());
		assertNull(tokens().getToken("20"));
	}

	@Test
	public void purchaseStubYesAddsTheDummyToken() {
		buyAccess();
		// Opens the purchase stub screen for group 20 through a content URI that ends in that id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseStubActivity.class)
				.setData(Uri.parse("content:///purchase/20"));
		PurchaseStubActivity stub = AppRunner.start(intent);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming finishes the screen and stores a token.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertTrue(stub.isFinishing());
		assertTrue(tokens().hasStoredTokens());
		// Removes the token so it does not carry over into other tests through the shared
		// TokenManager.
		tokens().clearTokens();
	}
}

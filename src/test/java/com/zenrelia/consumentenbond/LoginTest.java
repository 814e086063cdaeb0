/*
 * Drives login and logout against the stub server's accounts. home starts the server and the app,
 * drops any login still held, and waits for the groups to load. loginFromMenu, submit and
 * paidGroup then move through the screens with clicks, so the tests see the same views a user
 * would. The tests check the user name line, the menu's login title, the buy-access banner of a
 * paid subgroup, the failure and network dialogs, and that a restored token ends once the server's
 * check rejects it.
 */
package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelia.consumentenbond.activity.LoginActivity;
import com.zenrelia.consumentenbond.activity.ProductsInGroupListActivity;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** Login, logout and the login check against the stub server's accounts. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static TokenManager tokens() {
		return TokenManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Home, logged out, with the groups loaded. */
	private static Activity home() {
		stubserver.StubServer.start();
		Activity home = AppRunner.launch();
		// A login held from earlier would hide the paid group's banner, so every test starts
		// logged out.
		if (tokens().isLoggedIn()) {
			tokens().logout();
		}
		ListView list = home.findViewById(android.R.id.list);
		AppRunner.waitFor(() -> AppRunner.items(list, ProductGroup.class).size() > 0);
		return home;
	}

	/** The login screen from the menu's login item. */
	private static LoginActivity loginFromMenu(Activity home) {
		shadowOf(home).clickMenuItem(R.id.login);
		return AppRunner.next(home);
	}

	private static void submit(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.login_edit_username)).setText(user);
		((EditText) login.findViewById(R.id.login_edit_password)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
	}

	/** The products list of a paid subgroup (Elektronica / 21), through the home and subgroup lists. */
	private static ProductsInGroupListActivity paidGroup(Activity home) {
		ListView groups = home.findViewById(android.R.id.list);
		// Adding the header count turns a row index into a list position: plus one picks the
		// second group row, and in the subgroup list the bare count picks its first row.
		groups.performItemClick(null, groups.getHeaderViewsCount() + 1, 0);
		Activity subgroups = AppRunner.next(home);
		ListView list = subgroups.findViewById(android.R.id.list);
		AppRunner.waitFor(() -> AppRunner.items(list, ProductGroup.class).size() > 0);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		return AppRunner.next(subgroups);
	}

	private static String loginTitle(Activity activity) {
		// A new menu is built and prepared on each call, so the login item's title follows the
		// current login state.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.login).getTitle().toString();
	}

	@Test
	public void loginShowsTheNameAndOpensPaidGroupsAndLogoutLocksThemAgain() {
		Activity home = home();
		ProductsInGroupListActivity paid = paidGroup(home);
		View buyAccess = paid.findViewById(R.id.buyaccess);
		assertEquals(View.VISIBLE, buyAccess.getVisibility());

		LoginActivity login = loginFromMenu(home);
		submit(login, "jan", "wachtwoörd");
		// While the request runs, the button is disabled and the progress view is shown; the
		// screen finishes once the login succeeds.
		assertFalse(login.findViewById(R.id.login_btn_login).isEnabled());
		assertEquals(View.VISIBLE, login.findViewById(R.id.progress).getVisibility());
		AppRunner.waitFor(login::isFinishing);
		assertEquals("Ingelogd als jan", ((TextView) home.findViewById(R.id.current_user_name)).getText().toString());
		// The paid products list was opened before login and updates without being opened again.
		assertTrue(paid.isBestAvailable());
		assertEquals(View.GONE, buyAccess.getVisibility());
		assertEquals("Uitloggen", loginTitle(home));

		shadowOf(home).clickMenuItem(R.id.login);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Logout asks first, and the tokens are cleared through the dialog's positive button.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertFalse(tokens().isLoggedIn());
		assertEquals("", ((TextView) home.findViewById(R.id.current_user_name)).getText().toString());
		assertEquals(View.VISIBLE, buyAccess.getVisibility());
		assertEquals("Inloggen", loginTitle(home));
	}

	@Test
	public void badLoginShowsTheFailureDialogAndOtherErrorsTheNetworkDialog() {
		Activity home = home();
		LoginActivity login = loginFromMenu(home);
		submit(login, "jan", "fout");
		AppRunner.waitFor(() -> login.findViewById(R.id.login_btn_login).isEnabled());
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Inloggen mislukt", shadowOf(failed).getTitle().toString());
		assertEquals("Annuleren", failed.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The failure dialog's positive button opens the request-login web page from the string
		// resources, and the login stays off.
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		Intent website = shadowOf(login).getNextStartedActivity();
		assertEquals(login.getString(R.string.url_login_request), website.getDataString());
		assertFalse(tokens().isLoggedIn());

		login.findViewById(R.id.login_btn_help).performClick();
		assertEquals(login.getString(R.string.url_login_help), shadowOf(login).getNextStartedActivity().getDataString());

		// Starting and then stopping leaves no server, so this login fails with a network error.
		// The server is started again before the dialog's no-connection title is checked, and the
		// login screen stays open.
		stubserver.StubServer.start().stop();
		submit(login, "jan", "wachtwoörd");
		AppRunner.waitFor(() -> login.findViewById(R.id.login_btn_login).isEnabled());
		stubserver.StubServer.start();
		assertEquals("Geen verbinding", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(login.isFinishing());
	}

	@Test
	public void restoredLoginKeepsItsProductIdAndA401OnTheCheckLogsOut() throws Exception {
		home();
		// Expiry one day, 86400 seconds, ahead in epoch seconds, so the token is not expired on
		// the device and only the server's check can end the login.
		long tomorrow = System.currentTimeMillis() / 1000 + 86400;
		tokens().login("jan", new Token("never-issued", tomorrow, "P7", "no_id", null));

		// A restart: the process's singletons start over, the preferences stay.
		for (Class<?> singleton : new Class<?>[] { TokenManager.class, ListenerRegistry.class }) {
			// Clearing each class's static instance field makes the next getInstance build a new
			// object from the stored preferences.
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		TokenHolder restored = tokens().getLogin();
		assertEquals("jan", restored.getName());
		assertEquals("P7", restored.getToken().productID);
		assertEquals(Long.valueOf(tomorrow), restored.getToken().expDate);

		// The stub server does not accept this token on the login check, so the app logs out and
		// removes login_token from the preferences.
		AppRunner.waitFor(() -> !tokens().isLoggedIn());
		assertFalse(AppGlobals.getPreferences(RuntimeEnvironment.getApplication()).contains("login_token"));
	}
}

/*
 * Opens the debug screen from the home screen and taps request all. A TextWatcher attached before
 * the tap records every text the status view shows. Once an alert appears, the test checks the
 * success message, the counts reported, the stored login and that one product's details were
 * cached.
 */
package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.zenrelia.lib.db.RequestCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The debug screen from the home button: "request all" logs in and syncs every group and product. */
@RunWith(RobolectricTestRunner.class)
public class DebugSyncTest {

	@Test
	public void requestAllSyncsEveryGroupAndProductIntoTheCache() {
		stubserver.StubServer.start();
		Activity home = AppRunner.launch();
		home.findViewById(R.id.debug_button).performClick();
		Activity debug = AppRunner.next(home);
		TextView status = debug.findViewById(R.id.txt_status);
		List<String> shown = new ArrayList<String>();
		// The status changes several times during the sync, so each text is collected rather than
		// only the last one read.
		status.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});

		debug.findViewById(R.id.btn_request_all).performClick();
		// The sync ends with an alert, so waiting for the alert waits for the sync.
		AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Success", shadowOf(dialog).getMessage().toString());
		// Each of the 8 groups, root groups listing their subgroups' products too (8 + 6 + 14).
		assertEquals("Groups: 8, products: 28", shown.get(shown.size() - 2));
		assertTrue(TokenManager.getInstance(debug).isLoggedIn());
		// The cached response is looked up by its request path, here the details of product 2301.
		assertNotNull(RequestCache.getInstance(debug).getResponse("productdetails/2301"));
	}
}

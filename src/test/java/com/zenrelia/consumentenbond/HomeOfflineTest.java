/*
 * Starts home with no stub server running and nothing stored. It waits for the loading cell to
 * show the failure text and then checks that the list holds no product groups.
 */
package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.zenrelia.consumentenbond.api.data.ProductGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first start with no server and nothing stored. */
@RunWith(RobolectricTestRunner.class)
public class HomeOfflineTest {

	@Test
	public void loadingCellShowsTheFailureWhenNothingIsStored() {
		Activity home = AppRunner.launch();
		View cell = home.findViewById(R.id.productgrouploading);
		String failed = home.getString(R.string.productgroups_failed);
		// The failure text is read from the string resources, so the check follows whatever the
		// app shows for it.
		AppRunner.waitFor(() -> AppRunner.texts(cell).contains(failed));
		ListView list = home.findViewById(android.R.id.list);
		assertTrue(AppRunner.items(list, ProductGroup.class).isEmpty());
	}
}

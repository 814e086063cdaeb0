/*
 * Opens the about screen through the home screen's options menu against the stub server. It checks
 * the version label and the seven row titles in order. It then checks that tapping the licenses
 * row makes the detail screen load a page from the app's bundled assets.
 */
package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelia.consumentenbond.activity.AboutActivity;
import com.zenrelia.consumentenbond.activity.AboutDetailActivity;
import com.zenrelia.consumentenbond.product.SectionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The about screen from the menu: the version, the rows, and the licenses row's page in the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutRowsIncludeLicensesAndTheVersion() {
		stubserver.StubServer.start();
		Activity home = AppRunner.launch();
		shadowOf(home).clickMenuItem(R.id.about);
		AboutActivity about = AppRunner.next(home);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		ListView list = about.findViewById(android.R.id.list);
		List<String> rows = new ArrayList<String>();
		// Only SectionItem entries are kept, so any header views or items of other types are left
		// out of the titles.
		for (SectionItem item : AppRunner.items(list, SectionItem.class)) {
			rows.add(item.text.toString());
		}
		assertEquals(List.of("Over de consumentenorganisatie", "Over de app", "Toegang tot testresultaten", "Feedback",
				"Disclaimer", "Licenties", "Privacy"), rows);

		// performItemClick counts header views, while rows holds only the titles, so the header
		// count is added. For example, with one header and Licenties at index 5 of rows, the click
		// goes to position 6.
		int licenses = list.getHeaderViewsCount() + rows.indexOf("Licenties");
		list.performItemClick(null, licenses, list.getItemIdAtPosition(licenses));
		AboutDetailActivity detail = AppRunner.next(about);
		WebView web = detail.findViewById(R.id.webview);
		assertEquals("file:///android_asset/about5.html", shadowOf(web).getLastLoadedUrl());
	}
}

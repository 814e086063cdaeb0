/*
 * Lists the products saved as favorites. refreshProducts puts the stored favorite ids into
 * productIds before calling the base refresh, then shows an HTML help text instead of the list
 * when nothing was loaded. A long press on a row offers a single delete entry. Delete removes the
 * favorite, reloads and notifies ListenerRegistry listeners. The toolbar mail item sends the
 * listed products through an email chooser.
 */
package com.zenrelia.consumentenbond.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenrelia.consumentenbond.ListenerRegistry;
import com.zenrelia.consumentenbond.OmnitureTracker;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.activity.share.FavoritesEmailBuilder;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.cache.FavoritesTable;
import com.zenrelia.consumentenbond.widgets.ToolBar;
import com.zenrelia.consumentenbond.Utils;

import java.util.ArrayList;

public class FavoritesActivity extends BaseUpdatingProductListActivity {

	private static String logTag = FavoritesActivity.class.getName();

	TextView emptyView;
	FavoritesTable favoritesManager;
	private ToolBar toolBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.favorites);
		super.onCreate(savedInstanceState);

		toolBar = (ToolBar) this.findViewById(R.id.toolbar);
		toolBar.findMenuItem(R.id.mail).setOnMenuItemClickListener(this);

		emptyView = (TextView)findViewById(android.R.id.empty);

		// Render the help text as HTML.
		String s = emptyView.getText().toString();
		emptyView.setText(
			Html.fromHtml(
					s,
					new FavoritesHelpImageGetter(this),
					null));

		// Must exist before refreshProducts below, which reads the ids from it.
		favoritesManager = new FavoritesTable();
		registerForContextMenu(listView);
		refreshProducts();
		OmnitureTracker.trackFavorites(this.getApplication());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v == listView) {
			menu.setHeaderTitle(getText(R.string.favorite));
			// The delete entry gets item id 0, which is the id onContextItemSelected treats as
			// delete.
			String [] menuItems = new String[] { getText(R.string.delete).toString() };
			for (int i = 0; i<menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		} else {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		int menuItemIndex = item.getItemId();
		switch (menuItemIndex) {
		case 0:
			// The pressed row's position is used as the adapter index. After removing the id and
			// reloading, every registered listener is notified of the change.
			Product p = adapter.getItem(info.position);
			favoritesManager.remove(p.id);
			refreshProducts();

			ListenerRegistry.getInstance().notifyListeners();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void refreshProducts() {
		// productIds is replaced with the stored favorites before the base refresh runs. An empty
		// adapter afterwards swaps the list for the help text.
		productIds = favoritesManager.getAll();
		super.refreshProducts();

		boolean isEmpty = adapter.getCount() == 0;
		Utils.setViewVisible(emptyView, isEmpty);
		Utils.setViewHidden(listView, isEmpty);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.mail) {
			sendEmail();
			return true;
		} else {
			return false;
		}
	}

	protected void sendEmail() {
		// Get all products from list
		ArrayList<Product> products = new ArrayList<Product>();
		// Copies the products in list order, so the email contains exactly what is shown.
		for (int i = 0; i < adapter.getCount(); i++) {
			products.add(adapter.getItem(i));
		}

		FavoritesEmailBuilder builder = new FavoritesEmailBuilder(this, products);
		builder.build();

		Intent i = Intent.createChooser(builder.getIntent(), "Send email");
		startActivity(i);
	}
}

/*
 * Shows one store's offer for a product: a map row with the store and the user's location, then
 * its trading hours, plus actions to dial the store, open it in a maps app or open its product
 * page. launch encodes the product id and store index into the intent URI, and onCreate parses
 * them back, loads the price list through RequestLoader and picks the store by index. setupMap
 * must run before the adapter is built, because StoreDetailsAdapter receives the MapView. Location
 * updates are switched off in onPause and on again in onResume.
 */
package com.zenrelia.consumentenbond.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.zenrelia.consumentenbond.AppConfig;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.core.ProductPriceRequest;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductPricesResponse;
import com.zenrelia.consumentenbond.api.data.StorePrice;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.product.ListRow;
import com.zenrelia.consumentenbond.product.Section;
import com.zenrelia.consumentenbond.product.StoreDetailsAdapter;
import com.zenrelia.consumentenbond.widgets.GroupedListVerticalPaddingView;
import com.zenrelia.consumentenbond.widgets.ToolBar;

import java.util.List;

public class ShopDetailsActivity extends MapActivity {
    
    ToolBar toolBar;
    ListView listView;
    
    String productId;
    int storeIndex;
    StorePrice storePrice;
    StoreDetailsAdapter pricesAdapter;
    /**
     * True when the activity was started without a data URI and shows the built-in default product
     * and the first store.
     */
    public boolean usingDefault;
    
    MapView mapView;
    StorePriceOverlay storeOverlay;
    MyLocationOverlay locationOverlay;
    
	/**
	 * Builds CONTENT_URI/productId/storeIndex; for product "p1" and store 2 the path ends in
	 * /p1/2, which onCreate reads back from the last two segments.
	 */
	public static void launch(Activity activity, Product product, int storeIndex) {
		Uri storeUri = Uri.withAppendedPath(StorePrice.CONTENT_URI, product.id);
		Uri uri = Uri.withAppendedPath(storeUri, String.valueOf(storeIndex));
		Intent intent = new Intent(activity, ShopDetailsActivity.class);
		intent.setData(uri);
		activity.startActivity(intent);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopdetails);
        
        toolBar = (ToolBar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(android.R.id.list);
        
        Uri data = getIntent().getData();
        if(data == null) { // Fall back to a default product
            storeIndex = 0;
            productId = "657577_AIO";
            usingDefault = true;
        } else {
            // Get the chosen shop
            List<String> segments = data.getPathSegments();
            // A last segment that is not an integer makes parseInt throw NumberFormatException.
            storeIndex = Integer.parseInt(segments.get(segments.size()-1));
            productId = segments.get(segments.size()-2);
        }

        ProductPriceRequest req = new ProductPriceRequest(productId);
        RequestLoader loader = new RequestLoader(req, this);
        // The response is read directly in onCreate rather than through a callback.
        // get(storeIndex) throws if the index is outside the price list.
        ProductPricesResponse resp = loader.getResponseAs(ProductPricesResponse.class);
        storePrice = resp.prices.get(storeIndex);
        
        // A store without a name gets an empty title.
        toolBar.setTitle(storePrice.name != null ? storePrice.name : "");
        
        setupMap();
        
        // mapView is already created here, so the adapter can place it in the map row.
        pricesAdapter = new StoreDetailsAdapter(this, storePrice, mapView);
        listView.addFooterView(new GroupedListVerticalPaddingView(this), null, false);
        listView.setAdapter(pricesAdapter);
        
        buildRows();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates while the activity is paused; onResume restarts them.
        if(locationOverlay != null) locationOverlay.disableMyLocation();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if(locationOverlay != null) locationOverlay.enableMyLocation();
    }
    
    /**
     * clear comes first so that rebuilding does not duplicate rows. The map row is always
     * first. The trading-hours section is added only when there is at least one entry, with one
     * row per entry.
     */
    protected void buildRows() {
        pricesAdapter.clear();
        
        // Make first row contain the map
        Section mapSection = new Section();
        ListRow mapRow = new ListRow();
        mapRow.viewType = 12;
        // The map row cannot be selected; clicks reach onMapClick instead.
        mapRow.selectable = false;
        mapSection.rows.add(mapRow);
        pricesAdapter.addSection(mapSection);
        
        if (storePrice.tradingHours != null && !storePrice.tradingHours.isEmpty()) {
        	Section openSection = new Section();
        	openSection.title = getString(R.string.shopdetails_trading_times);
            for (String s: storePrice.tradingHours) {
            	ListRow row = new ListRow();
            	row.viewType = 2;
            	row.payload = s;
            	openSection.rows.add(row);
            }
            pricesAdapter.addSection(openSection);
        }
        
        pricesAdapter.rebuild();
    }
    
    protected boolean isRouteDisplayed() {
        return false;
    }
    
    public void setupMap() {
        // MapView requires a Maps API key from AppConfig; it is made non-clickable, so touches do
        // not pan the map.
        mapView = new MapView(this, AppConfig.getMapsApiKey(this));
        mapView.setClickable(false);
        mapView.setId(R.id.mapview);
        storeOverlay = new StorePriceOverlay(this);
        mapView.getOverlays().add(storeOverlay);
        locationOverlay = new MyLocationOverlay(this, mapView);
        locationOverlay.enableMyLocation();
        mapView.getOverlays().add(locationOverlay);
    }
    
    public void onCallButtonClick(View view) {
        // Without a phone number nothing happens. ACTION_DIAL only opens the dialer with the
        // number filled in.
        if(storePrice == null || storePrice.tel == null || storePrice.tel.length() == 0) return;
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        String uriString = "tel:"+storePrice.tel;
        Log.i("UI", "ACTION_DIAL: "+uriString);
        callIntent.setData(Uri.parse(uriString));
        try {
            startActivity(callIntent);
        }
        catch(ActivityNotFoundException e) {
            Toast.makeText(this, getText(R.string.action_not_available), Toast.LENGTH_LONG).show();
        }
    }
    
    public void onMapClick(View view) {
        // Both coordinates are required; the store name falls back to a generic label.
        if(storePrice == null || storePrice.lat == null || storePrice.lon == null) return;
        
        String storeName = storePrice.name;
        if(storeName == null || storeName.length() == 0) {
            storeName = getString(R.string.generic_store_name);
        }
        
        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
        // For lat 52.1, lon 4.3 and name "A B" this gives geo:52.1,4.3?q=52.1,4.3 (A%20B), where
        // Uri.encode escapes the label.
        String uriString = "geo:"+storePrice.lat.toString()+","+storePrice.lon.toString()+"?q="+storePrice.lat.toString()+","+storePrice.lon.toString()+" ("+Uri.encode(storeName)+")";
        Log.i("UI", "ACTION_VIEW: "+uriString);
        mapIntent.setData(Uri.parse(uriString));
        try {
            startActivity(mapIntent);
        }
        catch(ActivityNotFoundException e) {
            // With no app that handles geo URIs, a dialog offers to dismiss or to download a maps
            // app.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(R.string.shopdetails_no_maps_message);
            alert.setNeutralButton(R.string.shopdetails_no_maps_ok, new ShopDetailsDismissListener(this));
            alert.setPositiveButton(R.string.shopdetails_no_maps_download, new DownloadMapsListener(this));
            alert.create().show();
        }
    }
    
    public void onOnlineButtonClick(View view) {
        // Opens the store's product page in whatever app handles its URL; a Toast reports when
        // none is installed.
        Intent actionIntent = new Intent(Intent.ACTION_VIEW);
        String uriString = storePrice.productURL;
        Log.i("UI", "ACTION_VIEW: "+uriString);
        actionIntent.setData(Uri.parse(uriString));
        try {
            startActivity(actionIntent);
        }
        catch(ActivityNotFoundException e) {
            Toast.makeText(this, getText(R.string.action_not_available), Toast.LENGTH_LONG).show();
        }
    }
    
}

/*
 * Product details adapter for a single store. It adds one extra row type that shows the store's
 * map, address, city, and call and view-online buttons, and leaves every other row to the parent.
 * The map view is passed in and moved into each newly inflated details row. The constructor finds
 * the store price overlay already on that map, and the details row gives it the store's price when
 * a location exists. Button clicks are forwarded to listener objects that hold this adapter.
 */
package com.zenrelia.consumentenbond.product;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.Utils;
import com.zenrelia.consumentenbond.activity.ShopDetailsActivity;
import com.zenrelia.consumentenbond.activity.StorePriceOverlay;
import com.zenrelia.consumentenbond.api.data.StorePrice;

public class StoreDetailsAdapter extends ProductDetailsAdapter {

	ShopDetailsActivity shopActivity;
	StorePrice storePrice;
	MapView mapView;
	StorePriceOverlay storeOverlay;
	
	public StoreDetailsAdapter(ShopDetailsActivity a, StorePrice p, MapView map) {
		super(a);
		shopActivity = a;
		storePrice = p;
		mapView = map;
		storeOverlay = null;
		// If several overlays are StorePriceOverlay, the last one in the list is kept; if none is,
		// storeOverlay stays null.
		for (Overlay o : mapView.getOverlays()) {
			if (o instanceof StorePriceOverlay) {
				storeOverlay = (StorePriceOverlay) o;
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// View types must lie between 0 and this count minus 1, so 13 admits the type 12 used
		// below.
		return 13;
	}
	
	@Override
	protected View bindRow(ListRow listRow, View convertView, ViewGroup parent) {
		if (listRow.viewType == 12) {
			return bindDetailsView(listRow, convertView, parent);
		} else {
			return super.bindRow(listRow, convertView, parent);
		}
	}
	
	private View bindDetailsView(ListRow listRow, View convertView, ViewGroup parent) {
		
		GeoPoint location = storePrice.getGeoPoint();
		
		// Setup runs only for a freshly inflated row. Recycled rows already hold the map and
		// listeners, so only the data below is rebound.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shopdetails_li, parent, false);
			
			LayoutParams params = new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			// A view can have only one parent, so the shared map is detached from any earlier row
			// before being added to this one at index 0, first in the container's child order.
			if (mapView.getParent() != null)
				((ViewGroup) mapView.getParent()).removeView(mapView);
			mapView.setLayoutParams(params);
			((ViewGroup) convertView.findViewById(R.id.map_container)).addView(
					mapView, 0);

			Button callButton = (Button)convertView.findViewById(R.id.btn_call);
			callButton.setOnClickListener(new CallButtonListener(this));
			
			Button mapClickButton = (Button)convertView.findViewById(R.id.map_container_button);
			mapClickButton.setOnClickListener(new MapClickListener(this));
			
			Button viewOnlineButton = (Button)convertView.findViewById(R.id.btn_view_online);
			viewOnlineButton.setOnClickListener(new OnlineButtonClickListener(this));
		}
		
		// The map is hidden when the store has no location.
		Utils.setViewVisible(mapView, location != null);
		
		if (location != null) {
			Log.i("", "Store location: " + location);
			MapController controller = mapView.getController();
			controller.setCenter(location);
			// The map is centred on the store at zoom level 15, the overlay gets the store's
			// price, and invalidate redraws the map.
			controller.setZoom(15);
			storeOverlay.setPrice(storePrice);
			mapView.invalidate();
		}
		

		TextView addressView = (TextView)convertView.findViewById(R.id.address);
		addressView.setText(storePrice.address);
		TextView cityView = (TextView)convertView.findViewById(R.id.city);
		cityView.setText(storePrice.city);
		Button callButton = (Button)convertView.findViewById(R.id.btn_call);
		// The call button shows only for a non-null, non-empty phone number, and its label puts
		// that number into the shopdetails_call string.
		Utils.setViewVisible(callButton, storePrice.tel != null && !storePrice.tel.equals(""));
		if (callButton.getVisibility() == View.VISIBLE) {
			callButton.setText(shopActivity.getString(R.string.shopdetails_call, storePrice.tel));
		}
		Button viewOnlineButton = (Button)convertView.findViewById(R.id.btn_view_online);
		// The view-online button is shown only when the store price has a URL.
		Utils.setViewVisible(viewOnlineButton, storePrice.hasURL());
		if (viewOnlineButton.getVisibility() == View.VISIBLE) {
		}
		
		return convertView;
	}

}

/*
 * A row showing one store's name, city and price, bound to text views found after XML inflation.
 * setStorePrice fills and shows all three, or hides them all when given null. An empty or null
 * name or price falls back to a no-value string, and a store with details or a URL gets an info
 * icon after its name.
 */
package com.zenrelia.consumentenbond.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.data.StorePrice;

public class PriceLayout extends RelativeLayout {

	private TextView tvShop;
	private TextView tvCity;
	private TextView tvPrice;
	
	private StorePrice storePrice;

	public PriceLayout(Context context) {
		this(context, null, 0);
	}

	public PriceLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PriceLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Retrieve the views that we need to fill
		tvShop = (TextView) findViewById(R.id.productcompare_price_detail_shop);
		tvCity = (TextView) findViewById(R.id.productcompare_price_detail_city);
		tvPrice = (TextView) findViewById(R.id.productcompare_price_detail_price);
	}

	public TextView getTvShop() {
		return tvShop;
	}

	public void setTvShop(TextView tvShop) {
		// These setters replace the views that setStorePrice writes to.
		this.tvShop = tvShop;
	}

	public TextView getTvCity() {
		return tvCity;
	}

	public void setTvCity(TextView tvCity) {
		this.tvCity = tvCity;
	}

	public TextView getTvPrice() {
		return tvPrice;
	}

	public void setTvPrice(TextView tvPrice) {
		this.tvPrice = tvPrice;
	}

	public StorePrice getStorePrice() {
		return storePrice;
	}

	public void setStorePrice(final StorePrice storePrice) {

		this.storePrice = storePrice;

		if (this.storePrice != null) {

			tvShop.setVisibility(View.VISIBLE);
			tvCity.setVisibility(View.VISIBLE);
			tvPrice.setVisibility(View.VISIBLE);

			final String shop = this.storePrice.name;
			final String city = this.storePrice.city;
			final String price = this.storePrice.getPriceString();

			if (shop != null && !shop.isEmpty()) {

				tvShop.setText(shop);

			} else {

				tvShop.setText(getResources().getString(
						R.string.comparisondetails_no_value));
			}

			// The icon sits on the right of the shop name, signalling there is more to show for
			// this store.
			if (storePrice.hasDetails() || storePrice.hasURL()) {

				tvShop.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.info_normal, 0);

			} else {

				// Clears any icon set by an earlier store so it does not carry over.
				tvShop.setCompoundDrawables(null, null, null, null);
			}


			// A web store shows the tap-for-website text even when it has a city.
			if (storePrice.isWebStore()) {

				tvCity.setText(R.string.productdetails_tap_for_website);

			} else if (city != null && !city.isEmpty()) {

				tvCity.setText(city);

			} else {

				// An empty string rather than leaving the view alone, so the city of an earlier
				// store is not left behind.
				tvCity.setText("");

			}

			if (price != null && !price.isEmpty()) {

				tvPrice.setText(price);

			} else {

				tvPrice.setText(getResources().getString(
						R.string.comparisondetails_no_value));
			}

		} else {

			// With no store price the whole row's text is hidden, not emptied.
			tvShop.setVisibility(View.GONE);
			tvCity.setVisibility(View.GONE);
			tvPrice.setVisibility(View.GONE);

		}
	}
}

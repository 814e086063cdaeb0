/*
 * Lists purchasable subscriptions, each row showing a description and a price formatted with
 * Product.PRICE_FORMAT. The description is a fixed label for the "STORE_TEST" store, the raw
 * product id for ids starting with "android.test", and otherwise purchase_subscription_desc filled
 * with the subscription length.
 */
package com.zenrelia.consumentenbond.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.Subscription;

public class SubscriptionAdapter extends ArrayAdapter<Subscription>
{
	public SubscriptionAdapter( Context context )
	{
		super( context, R.layout.purchase_sub, R.id.purchase_sub_desc );
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent)
	{
		View row = super.getView( position, convertView, parent );

		Context context = getContext();
		Subscription sub = getItem( position );

		// Only the last row gets the bottom background. All others, including the first, get the
		// middle one.
		if( position == getCount() - 1)
		{
			row.setBackgroundResource( R.drawable.grouped_list_bottom_row_background );
		}
		else
		{
			row.setBackgroundResource( R.drawable.grouped_list_row_background );
		}

		TextView tv = (TextView) row.findViewById( R.id.purchase_sub_desc );
		if (sub.store.equals("STORE_TEST"))
		{
			tv.setText("test subscription");
		}
		else if( sub.storeProductId.startsWith("android.test") )
		{
			tv.setText(sub.storeProductId);
		}
		else
		{
			tv.setText( context.getString( R.string.purchase_subscription_desc, sub.length ) );
		}

		tv = (TextView) row.findViewById( R.id.purchase_sub_price );
		tv.setText( Product.PRICE_FORMAT.format( sub.price ) );

		return row;
	}
}

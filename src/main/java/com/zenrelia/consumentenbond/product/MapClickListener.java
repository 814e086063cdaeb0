package com.zenrelia.consumentenbond.product;

import android.view.View;

/**
 * Forwards a map button click to the listener held by the StoreDetailsAdapter.
 */

class MapClickListener implements View.OnClickListener
{
	final StoreDetailsAdapter parent;

	MapClickListener( StoreDetailsAdapter parent )
	{
		this.parent = parent;
	}

	@Override
	public void onClick( View v )
	{
		// Reads shopActivity on every click, so the adapter's current value is used.
		parent.shopActivity.onMapClick( v );
	}
}

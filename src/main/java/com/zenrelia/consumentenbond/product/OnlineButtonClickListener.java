package com.zenrelia.consumentenbond.product;

import android.view.View;

/**
 * Forwards an online button click to the listener held by the StoreDetailsAdapter.
 */

class OnlineButtonClickListener implements View.OnClickListener
{
	final StoreDetailsAdapter parent;

	OnlineButtonClickListener( StoreDetailsAdapter parent )
	{
		this.parent = parent;
	}

	@Override
	public void onClick( View v )
	{
		// Reads shopActivity on every click, so the adapter's current value is always used.
		parent.shopActivity.onOnlineButtonClick( v );
	}
}

/*
 * Forwards call button clicks to the shop activity held by the owning StoreDetailsAdapter, reading
 * that activity at click time.
 */
package com.zenrelia.consumentenbond.product;

import android.view.View;

class CallButtonListener implements View.OnClickListener {
	
	final StoreDetailsAdapter owner;

	
	CallButtonListener(StoreDetailsAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.shopActivity.onCallButtonClick(v);
	}

}

/*
 * Click handler for the web prices footer button; asks the owning adapter to switch between the
 * cheapest and all web shops.
 */
package com.zenrelia.consumentenbond.product;

import android.view.View;

class WebToggleListener implements View.OnClickListener {

	WebToggleListener(SingleProductDetailsAdapter owner) {
		this.owner = owner;
	}
	
    @Override
    public void onClick(View v) {
    	owner.toggleWebExpanded();
	}
	
	final SingleProductDetailsAdapter owner;
}

/*
 * Click handler for the street prices footer button; asks the owning adapter to switch between the
 * cheapest and all street shops.
 */
package com.zenrelia.consumentenbond.product;

import android.view.View;

class StreetToggleListener implements View.OnClickListener {

	StreetToggleListener(SingleProductDetailsAdapter owner) {
		this.owner = owner;
	}
	
    @Override
    public void onClick(View v) {
    	owner.toggleStreetExpanded();
	}
	
	final SingleProductDetailsAdapter owner;
}

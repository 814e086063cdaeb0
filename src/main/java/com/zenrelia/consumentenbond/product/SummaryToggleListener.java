/*
 * Click handler for the long summary's footer button; calls the owning adapter's toggleExpanded.
 */
package com.zenrelia.consumentenbond.product;

import android.view.View;

class SummaryToggleListener implements View.OnClickListener {

	SummaryToggleListener(SingleProductDetailsAdapter owner) {
		this.owner = owner;
	}
	
    @Override
    public void onClick(View v) {
    	owner.toggleExpanded();
	}
	
	final SingleProductDetailsAdapter owner;
}

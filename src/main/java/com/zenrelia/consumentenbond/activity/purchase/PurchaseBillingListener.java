/*
 * Passes the billing helper callbacks on to PurchaseActivity: each of the three overridden a
 * methods calls the matching handler for the billing support check, a purchase state change or a
 * purchase response, with no logic of its own.
 */
package com.zenrelia.consumentenbond.activity.purchase;

import android.app.Activity;

import net.robotmedia.billing.a.d;
import net.robotmedia.billing.ResponseCode;

class PurchaseBillingListener extends net.robotmedia.billing.helper.b
{
	final PurchaseActivity activity;

	/**
	 * Calls go to activity, while content goes to the superclass; PurchaseActivity passes itself
	 * for both.
	 */
	PurchaseBillingListener(PurchaseActivity activity, Activity content) 
	{
		super(content);
		this.activity = activity;
	}
	
	@Override
	public void a(boolean supported) 
	{
		activity.onBillingChecked(supported);
	}

	@Override
	public void a(String itemId, d state) {
		activity.onPurchaseStateChanged(itemId, state);
	}

	@Override
	public void a(String itemId, ResponseCode response) {
		activity.onPurchaseResponse(itemId, response);
	}
}

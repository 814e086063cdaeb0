/*
 * Checks each piece of purchase data against its signature using verifier, which is built from the
 * configuration passed in; PurchaseActivity passes itself. A rejection shows error 107 and returns
 * false, while acceptance forwards the data and signature to onPurchaseDataReceived and returns
 * true.
 */
package com.zenrelia.consumentenbond.activity.purchase;

import android.util.Log;

import net.robotmedia.billing.c_2;

public class PurchaseValidator implements net.robotmedia.billing.b.b
{
	net.robotmedia.billing.b.a verifier;
	PurchaseActivity activity;
	
	public PurchaseValidator(PurchaseActivity activity, c_2 currentContext) 
	{
		this.activity = activity;
		verifier = new net.robotmedia.billing.b.a(currentContext);
	}

    @Override
    public boolean a( final String data, final String signature) {        
        boolean verified = false;
        Log.i("Purchase", "Validating: " + data);
        if (!verifier.a(data, signature)) {        	
            Log.e("Purchase", "Invalid signature! Data is " + data + ", signature is " + signature);
            activity.showError(107, true);
        }
        else
        {
            verified = true;
            activity.onPurchaseDataReceived(data, signature);
        }
        return verified;
    }

}

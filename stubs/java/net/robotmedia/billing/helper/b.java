/*
 * Stand-in for the robotmedia Android Billing Library's observer helper
 * (net.robotmedia.billing.helper, the name b is the code's). Written from its callers: an
 * observer bound to an Activity that hands billing support, request results and purchase states
 * to its subclass, and starts a purchase intent from the Activity.
 */
package net.robotmedia.billing.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.util.Log;

import net.robotmedia.billing.BillingObserver;
import net.robotmedia.billing.ResponseCode;
import net.robotmedia.billing.a.d;

public abstract class b implements BillingObserver {

    private final Activity activity;

    public b(Activity activity) {
        this.activity = activity;
    }

    public abstract void a(boolean supported);

    public abstract void a(String itemId, d state);

    public abstract void a(String itemId, ResponseCode response);

    @Override
    public void onBillingSupported(boolean supported) {
        a(supported);
    }

    @Override
    public void onRequestResult(String itemId, ResponseCode response) {
        a(itemId, response);
    }

    @Override
    public void onPurchaseIntent(String itemId, PendingIntent purchaseIntent) {
        try {
            activity.startIntentSender(purchaseIntent.getIntentSender(), null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e("Billing", "Cannot start the purchase of " + itemId, e);
        }
    }

    @Override
    public void onProductResult(String itemId, d state) {
        a(itemId, state);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onResponseCode(ResponseCode code) {
    }
}

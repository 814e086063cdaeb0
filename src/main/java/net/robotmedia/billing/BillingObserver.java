/*
 * Callbacks for billing events: support checks, request results, purchase intents per product,
 * product results, completion and raw response codes.
 */
package net.robotmedia.billing;

import android.app.PendingIntent;

public interface BillingObserver {
    public void onBillingSupported(boolean supported);

    public void onRequestResult(String requestId, ResponseCode responseCodeCode);

    public void onPurchaseIntent(String productId, PendingIntent purchaseIntent);

    public void onProductResult(String productId, net.robotmedia.billing.a.d product);

    public void onComplete();
    
    public void onResponseCode(ResponseCode code);
}

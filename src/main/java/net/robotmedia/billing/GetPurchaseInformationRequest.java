/*
 * Billing request whose b() returns GET_PURCHASE_INFORMATION; it puts its notification ids into
 * the request bundle under NOTIFY_IDS.
 */
package net.robotmedia.billing;

import android.os.Bundle;

public class GetPurchaseInformationRequest extends BillingRequest {

    private String[] notifyIds;

    public GetPurchaseInformationRequest(String packageName, int startId, String[] notifyIds) {
        super(packageName, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    protected void a(Bundle request) {
        request.putStringArray("NOTIFY_IDS", notifyIds);
    }

    @Override
    public String b() {
        return "GET_PURCHASE_INFORMATION";
    }

    /**
     * Returns true, as RestoreTransactionsRequest does; the other request classes here do not
     * override c().
     */
    @Override
    public boolean c() {
        return true;
    }

}

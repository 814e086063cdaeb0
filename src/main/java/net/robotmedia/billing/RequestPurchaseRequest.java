/*
 * Billing request whose b() returns REQUEST_PURCHASE, for one item id. The bundle always gets
 * ITEM_ID and gets DEVELOPER_PAYLOAD only when a payload was given. Both the response code and the
 * PURCHASE_INTENT parcel from the response go to BillingController together with the item id.
 */
package net.robotmedia.billing;

import android.app.PendingIntent;
import android.os.Bundle;

public class RequestPurchaseRequest extends BillingRequest {

    private String itemId;
    private String developerPayload;

    public RequestPurchaseRequest(String packageName, int startId, String itemId,
            String developerPayload) {
        super(packageName, startId);
        this.itemId = itemId;
        this.developerPayload = developerPayload;
    }

    @Override
    protected void a(Bundle request) {
        request.putString("ITEM_ID", itemId);
        // A null payload leaves the key out of the bundle.
        if (developerPayload != null) {
            request.putString("DEVELOPER_PAYLOAD", developerPayload);
        }
    }

    @Override
    public String b() {
        return "REQUEST_PURCHASE";
    }

    @Override
    public void a(ResponseCode responseCode) {
        // The base handling runs before the item-specific report.
        super.a(responseCode);
        BillingController.a(itemId, responseCode);
    }

    @Override
    protected void b(Bundle response) {
        PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
        BillingController.a(itemId, pendingIntent);

    }

}

/*
 * Billing request whose b() returns CONFIRM_NOTIFICATIONS; it puts its notification ids into the
 * request bundle under NOTIFY_IDS.
 */
package net.robotmedia.billing;

import android.os.Bundle;

public class ConfirmNotificationsRequest extends BillingRequest {

    /**
     * Holds the array given to the constructor.
     */
    private String[] notifyIds;

    public ConfirmNotificationsRequest(String packageName, int startId, String[] notifyIds) {
        super(packageName, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    protected void a(Bundle request) {
        request.putStringArray("NOTIFY_IDS", notifyIds);
    }

    @Override
    public String b() {
        return "CONFIRM_NOTIFICATIONS";
    }

}

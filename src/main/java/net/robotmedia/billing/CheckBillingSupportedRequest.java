/*
 * Billing request whose b() returns CHECK_BILLING_SUPPORTED; on a response it passes d() to
 * BillingController.a without reading the bundle.
 */
package net.robotmedia.billing;

import android.os.Bundle;

/**
 * Creates a billing supported request.
 */
public class CheckBillingSupportedRequest extends BillingRequest {

    public CheckBillingSupportedRequest(String packageName, int startId) {
        super(packageName, startId);
    }

    @Override
    public String b() {
        return "CHECK_BILLING_SUPPORTED";
    }

    @Override
    protected void b(Bundle response) {
        BillingController.a(d());
    }
}

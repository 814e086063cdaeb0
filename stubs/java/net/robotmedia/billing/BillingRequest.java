/*
 * Stand-in for BillingRequest of the robotmedia Android Billing Library (net.robotmedia.billing),
 * the base of the requests in src/main/java/net/robotmedia/billing. Written from what they call
 * and override. BillingController sends it to its stand-in market.
 */
package net.robotmedia.billing;

import android.os.Bundle;

public abstract class BillingRequest {

    private final String packageName;
    private ResponseCode responseCode;

    /** startId is the billing service's start id; there is no service here. */
    public BillingRequest(String packageName, int startId) {
        this.packageName = packageName;
    }

    /** Puts this request's own parameters into the request bundle. */
    protected void a(Bundle request) {
    }

    /** The request's name, one of RequestType's. */
    public abstract String b();

    /** Takes the market's response bundle to a request answered RESULT_OK. */
    protected void b(Bundle response) {
    }

    /** Whether the request carries a nonce. The stand-in market checks none. */
    public boolean c() {
        return false;
    }

    /** Takes the market's response code. */
    public void a(ResponseCode responseCode) {
        this.responseCode = responseCode;
    }

    /** Whether the market answered RESULT_OK. */
    protected boolean d() {
        return responseCode == ResponseCode.RESULT_OK;
    }

    Bundle request() {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", b());
        request.putString("PACKAGE_NAME", packageName);
        a(request);
        return request;
    }
}

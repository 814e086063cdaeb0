/*
 * Billing request whose b() returns RESTORE_TRANSACTIONS. After the base handling of a response
 * code, RESULT_OK goes to the no-argument BillingController.a and any other code to the overload
 * taking the code.
 */
package net.robotmedia.billing;

public class RestoreTransactionsRequest extends BillingRequest {

    public RestoreTransactionsRequest(String packageName, int startId) {
        super(packageName, startId);
    }

    @Override
    public String b() {
        return "RESTORE_TRANSACTIONS";
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public void a(ResponseCode responseCode) {
        super.a(responseCode);
        if (responseCode == ResponseCode.RESULT_OK) {
            BillingController.a();
        } else {
            BillingController.a(responseCode);
        }
    }
}

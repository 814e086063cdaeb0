/*
 * Stand-in for the robotmedia Android Billing Library's signature validator
 * (net.robotmedia.billing.b, the name b is the code's). Written from its callers: the app gives
 * one to BillingController.a(b) to check the market's signed purchase data.
 */
package net.robotmedia.billing.b;

public interface b {

    /** Whether signature is a valid signature of signedData. */
    boolean a(String signedData, String signature);
}

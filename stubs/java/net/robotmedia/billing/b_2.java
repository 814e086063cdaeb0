/*
 * Stand-in for the robotmedia Android Billing Library's billing status (net.robotmedia.billing,
 * the name b_2 is the code's). Written from its callers: what BillingController.a(Context) knows
 * of billing support.
 */
package net.robotmedia.billing;

public enum b_2 {
    UNKNOWN, SUPPORTED, UNSUPPORTED;
}

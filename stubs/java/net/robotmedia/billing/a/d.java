/*
 * Stand-in for the robotmedia Android Billing Library's purchase state (net.robotmedia.billing.a,
 * the name d is the code's). Written from its callers: the state an observer gets for an item in
 * onProductResult. The constants are in the order of the market's purchaseState codes 0, 1, 2.
 */
package net.robotmedia.billing.a;

public enum d {
    PURCHASED, CANCELLED, REFUNDED;
}

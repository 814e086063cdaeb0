/*
 * Stand-in for the robotmedia Android Billing Library's configuration (net.robotmedia.billing,
 * the name c_2 is the code's). Written from its callers: the app gives the salt and its public
 * key to BillingController.a(c_2).
 */
package net.robotmedia.billing;

public interface c_2 {

    /** The salt for data kept obfuscated. This stand-in keeps none. */
    byte[] a();

    /** The app's Base64 X.509 public key that the market's signatures are checked against. */
    String b();
}

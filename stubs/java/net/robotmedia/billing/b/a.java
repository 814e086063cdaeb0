/*
 * Stand-in for the robotmedia Android Billing Library's signature check (net.robotmedia.billing.b,
 * the name a is the code's). Written from its callers: it verifies the market's signed purchase
 * data with java.security, SHA1withRSA, against the Base64 X.509 public key the configuration
 * gives. Without a valid key and signature it fails.
 */
package net.robotmedia.billing.b;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import net.robotmedia.billing.c_2;

public class a {

    private static final String TAG = "BillingSecurity";

    private final c_2 configuration;

    public a(c_2 configuration) {
        this.configuration = configuration;
    }

    public boolean a(String signedData, String signature) {
        if (configuration == null || signedData == null || signature == null)
            return false;
        try {
            byte[] encodedKey = Base64.decode(configuration.b(), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException e) {
            Log.w(TAG, "Signature check failed", e);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Key or signature is not Base64", e);
        }
        return false;
    }
}

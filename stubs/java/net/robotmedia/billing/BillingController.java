/*
 * Stand-in for BillingController of the robotmedia Android Billing Library
 * (net.robotmedia.billing), written from its callers in this code. There is no market here: this
 * class answers the requests itself, and it answers unpaid. Billing is supported; a purchase
 * request is answered RESULT_USER_CANCELED and never completes a payment. Only a test's own call
 * on reportPurchaseForTest delivers a purchase state change to the observers.
 */
package net.robotmedia.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.robotmedia.billing.a.d;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingController {

    private static final String TAG = "BillingController";

    private static final List<BillingObserver> observers = new ArrayList<BillingObserver>();
    /** Notification ids of the reported purchase states, by item, until they are confirmed. */
    private static final Map<String, Set<String>> notifications = new HashMap<String, Set<String>>();
    private static b_2 status = b_2.UNKNOWN;
    private static c_2 configuration;
    private static net.robotmedia.billing.b.b validator;

    public static void a(BillingObserver observer) {
        if (!observers.contains(observer))
            observers.add(observer);
    }

    public static void b(BillingObserver observer) {
        observers.remove(observer);
    }

    public static void a(c_2 configuration) {
        BillingController.configuration = configuration;
    }

    public static void a(net.robotmedia.billing.b.b validator) {
        BillingController.validator = validator;
    }

    /** Billing support; while it is not known yet, the market is asked. */
    public static b_2 a(Context context) {
        if (status == b_2.UNKNOWN)
            send(new CheckBillingSupportedRequest(context.getPackageName(), 0));
        return status;
    }

    /** Requests the purchase of itemId. The stand-in market answers RESULT_USER_CANCELED. */
    public static void c(Context context, String itemId) {
        send(new RequestPurchaseRequest(context.getPackageName(), 0, itemId, null));
    }

    /** Confirms the notifications of itemId's reported purchase states. */
    public static void a(Context context, String itemId) {
        Set<String> notifyIds = notifications.remove(itemId);
        if (notifyIds != null)
            send(new ConfirmNotificationsRequest(context.getPackageName(), 0, notifyIds.toArray(new String[0])));
    }

    /**
     * For tests only; nothing in the app calls it. Delivers a purchase state change as the market
     * would: signedData is the market's JSON ({"orders": [{"notificationId", "productId",
     * "purchaseState", ...}], ...}) and signature its Base64 signature. The data goes to the
     * validator (the signature check against the configured key when none is set); only verified
     * data reaches the observers, one onProductResult per order.
     */
    public static void reportPurchaseForTest(String signedData, String signature) {
        boolean verified = validator != null ? validator.a(signedData, signature)
                : new net.robotmedia.billing.b.a(configuration).a(signedData, signature);
        if (!verified)
            return;
        try {
            JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
            for (int index = 0; index < orders.length(); index++) {
                JSONObject order = orders.getJSONObject(index);
                String itemId = order.getString("productId");
                d state = d.values()[order.getInt("purchaseState")];
                if (!notifications.containsKey(itemId))
                    notifications.put(itemId, new HashSet<String>());
                notifications.get(itemId).add(order.getString("notificationId"));
                for (BillingObserver observer : observers())
                    observer.onProductResult(itemId, state);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Bad purchase data: " + signedData, e);
        }
    }

    static void a(boolean supported) {
        status = supported ? b_2.SUPPORTED : b_2.UNSUPPORTED;
        for (BillingObserver observer : observers())
            observer.onBillingSupported(supported);
    }

    static void a(String itemId, ResponseCode responseCode) {
        for (BillingObserver observer : observers())
            observer.onRequestResult(itemId, responseCode);
    }

    static void a(String itemId, PendingIntent purchaseIntent) {
        for (BillingObserver observer : observers())
            observer.onPurchaseIntent(itemId, purchaseIntent);
    }

    static void a() {
        for (BillingObserver observer : observers())
            observer.onComplete();
    }

    static void a(ResponseCode responseCode) {
        for (BillingObserver observer : observers())
            observer.onResponseCode(responseCode);
    }

    private static List<BillingObserver> observers() {
        return new ArrayList<BillingObserver>(observers);
    }

    /** The stand-in market: a purchase request is cancelled, every other request is answered OK. */
    private static void send(BillingRequest request) {
        Log.i(TAG, "Request " + request.request());
        ResponseCode responseCode = RequestType.valueOf(request.b()) == RequestType.REQUEST_PURCHASE
                ? ResponseCode.RESULT_USER_CANCELED : ResponseCode.RESULT_OK;
        request.a(responseCode);
        if (responseCode == ResponseCode.RESULT_OK)
            request.b(new Bundle());
    }
}

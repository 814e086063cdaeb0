/*
 * Stand-in for Omniture's com.omniture.AppMeasurement (SiteCatalyst measurement library), which
 * is not available here. It has only the fields and methods OmnitureTracker uses and sends
 * nothing: each hit is logged, and the last hits are kept so a test can read them.
 */
package com.omniture;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AppMeasurement {

    private static final String TAG = "AppMeasurement";
    private static final int KEPT_HITS = 20;
    private static final LinkedList<Map<String, String>> hits = new LinkedList<Map<String, String>>();

    public String account;
    public String currencyCode;
    public boolean debugTracking;
    public String trackingServer;
    public String trackingServerSecure;
    public boolean trackOffline;
    public int offlineLimit;
    public int offlineThrottleDelay;
    public String visitorID;

    public String pageName;
    public String hier1;
    public String events;
    public String products;
    public String eVar15, eVar17, eVar43, eVar46, eVar47, eVar48;
    public String prop18, prop22, prop37, prop41, prop42;

    public AppMeasurement(Application application) {
    }

    public void track() {
        hit(new LinkedHashMap<String, String>());
    }

    public void trackLink(String linkURL, String linkType, String linkName) {
        Map<String, String> hit = new LinkedHashMap<String, String>();
        hit.put("linkURL", linkURL);
        hit.put("linkType", linkType);
        hit.put("linkName", linkName);
        hit(hit);
    }

    /**
     * The last hits, oldest first: each maps the names of the fields that were set (and, for
     * trackLink, linkURL, linkType and linkName) to their values.
     */
    public static List<Map<String, String>> getHits() {
        synchronized (hits) {
            return new ArrayList<Map<String, String>>(hits);
        }
    }

    private void hit(Map<String, String> hit) {
        for (Field field : AppMeasurement.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()))
                continue;
            try {
                Object value = field.get(this);
                if (value != null)
                    hit.put(field.getName(), value.toString());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        Log.i(TAG, "Hit " + pageName + ": " + hit);
        synchronized (hits) {
            hits.add(hit);
            if (hits.size() > KEPT_HITS)
                hits.removeFirst();
        }
    }
}

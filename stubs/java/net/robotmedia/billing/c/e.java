/*
 * Stand-in for a helper of the robotmedia Android Billing Library (net.robotmedia.billing.c, the
 * name e is the code's). Written from its caller: a(Context) gives an id for this installation
 * (OmnitureTracker's visitor id), made once and kept in the app's preferences.
 */
package net.robotmedia.billing.c;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class e {

    private static final String PREFERENCES = "net.robotmedia.billing";
    private static final String KEY = "installationId";

    public static String a(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY, id).commit();
        }
        return id;
    }
}

/*
 * Broadcast receiver that tracks whether the device has network connectivity and notifies
 * listeners only when that state flips. Each broadcast may first set the flag to true from a
 * CONNECTED network-info extra, then set it to false when the no-connectivity extra is true. The
 * stored flag suppresses repeated notifications for a state already reported. The most recently
 * constructed instance is kept in a static field.
 */
package com.zenrelia.lib.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.HashSet;

public class ConnectivityManager extends BroadcastReceiver {
    public static final String TAG = ConnectivityManager.class.getName();
    /**
     * Listeners are notified in HashSet iteration order, and adding the same listener twice has no
     * effect.
     */
    HashSet<ConnectivityListener> listeners = new HashSet<ConnectivityListener>();
    /**
     * Starts false, so the first connected broadcast always notifies.
     */
    private boolean connected = false;
    private static ConnectivityManager instance;

    public ConnectivityManager() {
        if (instance != null) {
            Log.e(TAG, "Multiple connectivity managers constructed!", new Exception());
        }
        instance = this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Network connectivity change");
        if (intent.getExtras() != null) {
            NetworkInfo ni = (NetworkInfo) intent.getExtras().get(android.net.ConnectivityManager.EXTRA_NETWORK_INFO);
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                Log.i(TAG, "Network " + ni.getTypeName() + " connected");
                if (!this.connected) {
                    Log.i(TAG, "Got new connectivity, updating app...");
                    this.connected = true;
                    notifyListeners(true);
                }
            }
        }
        // Checked after the connected branch, so a broadcast carrying both a CONNECTED network and
        // the no-connectivity flag notifies true, then false.
        if (intent.getExtras() != null && intent.getExtras().getBoolean(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            if (this.connected) {
                Log.d(TAG, "There's no network connectivity anymore");
                this.connected = false;
                notifyListeners(false);
            }
        }
    }

    private void notifyListeners(boolean connected) {
        for (ConnectivityListener listener : listeners) {
            listener.onConnectivityChanged(connected);
        }
    }
}

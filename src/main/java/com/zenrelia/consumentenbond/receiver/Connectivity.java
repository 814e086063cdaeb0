/*
 * Listens for network connectivity broadcasts and tells every listener in ListenerRegistry when a
 * connection appears after none was reported. A flag on this receiver suppresses repeat updates
 * while connected, and a broadcast marked as having no connectivity resets it so the next
 * connection triggers an update again.
 */
package com.zenrelia.consumentenbond.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.zenrelia.consumentenbond.ListenerRegistry;

public class Connectivity extends BroadcastReceiver 
{
	public static final String LOG_TAG = Connectivity.class.getName();
	private boolean gotConnectivity = false;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.d(LOG_TAG,"Network connectivity change");
		if(intent.getExtras()!=null) {
			Bundle extras = intent.getExtras(); 
	        NetworkInfo ni=(NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
	        if(ni!=null && ni.getState()==NetworkInfo.State.CONNECTED) {
	            Log.i("app","Network " + ni.getTypeName() + " connected");
	            // Only the first CONNECTED broadcast since the flag was cleared notifies
	            // listeners; later ones, such as a switch between network types, only log.
	            if(!gotConnectivity) {
		            Log.i("app","Got new connectivity, updating app...");
		            ListenerRegistry.getInstance().notifyListeners();
		            gotConnectivity = true;
	            }
	        }
	        if(extras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                Log.d("app","There's no network connectivity");
                gotConnectivity = false;
	        }
	    }
	}
}

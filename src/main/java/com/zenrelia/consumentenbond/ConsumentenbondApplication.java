package com.zenrelia.consumentenbond;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenrelia.consumentenbond.cache.DatabaseManager;
import com.zenrelia.consumentenbond.receiver.Connectivity;
import com.zenrelia.consumentenbond.reporting.HockeyAppSender;
import com.zenrelia.consumentenbond.reporting.SilentErrorReporter;
import com.zenrelia.lib.AppHelper;
import com.zenrelia.lib.io.NetworkSettings;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Sets up crash reporting, the helper library and the database, and listens for connectivity.
 */
@ReportsCrashes(formKey = "placeholder-app-id")
public class ConsumentenbondApplication extends Application {

	public static ConsumentenbondApplication instance;

	public static final AppState appState = new AppState();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		ACRA.init(this);
		ACRA.getErrorReporter().setReportSender(new HockeyAppSender());

		initialize(this);
		AppHelper.setLogger(new SilentErrorReporter());

		registerReceiver(new Connectivity(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Safe to call more than once. The database name and version go into NetworkSettings, where
	 * DbHelper reads them.
	 */
	public static void initialize(Context context) {
		AppHelper.init(context.getApplicationContext());
		NetworkSettings.dbName = "consumentenbond";
		NetworkSettings.dbVersion = 5;
		DatabaseManager.init();
	}

	/**
	 * Re-checks the state the app rests on: expired tokens and the validity of the login.
	 */
	public static class AppState {

		public void check() {
			TokenManager tokenManager = TokenManager.getInstance(AppHelper.getContext());
			if (tokenManager.removeExpiredTokens()) {
				ListenerRegistry.getInstance().notifyListeners();
			}
			tokenManager.checkLoginValidity();
		}
	}
}

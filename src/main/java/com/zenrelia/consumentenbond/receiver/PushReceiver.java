/*
 * Reacts to the two push broadcasts by their action string. A registration hands its token to a
 * RequestLoader carrying a PushTokenRequest, with this receiver as the callback. A received
 * message is routed on its extras. onLoaded and onFailed only log how the token upload ended, and
 * nothing here retries a failed upload.
 */
package com.zenrelia.consumentenbond.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenrelia.consumentenbond.activity.MessageActivity;
import com.zenrelia.consumentenbond.activity.NewsActivity;
import com.zenrelia.consumentenbond.api.core.PushTokenRequest;
import com.zenrelia.consumentenbond.io.LoadCallback;
import com.zenrelia.consumentenbond.io.RequestLoader;

import java.io.IOException;

/**
 * Receiver for the push service's broadcasts. A registration sends the device token to the API;
 * a message either saves a news id, which the next home start opens, or shows its text.
 */
public class PushReceiver extends BroadcastReceiver implements LoadCallback {

	public static final String LOG_TAG = PushReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			String token = intent.getStringExtra("registration_id");
			Log.i(LOG_TAG, "Push registration: " + token);
			// A registration broadcast without a registration_id extra sends nothing to the
			// server, though the token is still logged, as null.
			if (token != null) {
				// The application context is passed because the load finishes after onReceive has
				// returned, and the receiver's own context is not meant to outlive that call.
				new RequestLoader(new PushTokenRequest(token), context.getApplicationContext(), this).load();
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			String newsId = intent.getStringExtra("news_id");
			String message = intent.getStringExtra("message");
			// news_id wins: when both extras are present the message text is ignored, and a
			// broadcast with neither extra does nothing.
			if (newsId != null) {
				NewsActivity.saveLastReceivedNews(context, newsId);
			} else if (message != null) {
				Intent messageIntent = MessageActivity.createIntent(context, message);
				// A receiver's context is not an activity, so starting an activity from it
				// requires FLAG_ACTIVITY_NEW_TASK.
				messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(messageIntent);
			}
		}
	}

	@Override
	public void onLoaded(RequestLoader loader) {
		Log.i(LOG_TAG, "Push token sent");
	}

	@Override
	public void onFailed(IOException err, RequestLoader loader) {
		Log.e(LOG_TAG, "Push token not sent", err);
	}
}

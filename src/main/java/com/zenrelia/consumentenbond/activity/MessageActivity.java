/*
 * Shows the text passed by createIntent under the "message" extra, with an OK button that closes
 * the screen.
 */
package com.zenrelia.consumentenbond.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrelia.consumentenbond.R;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
	public static Intent createIntent(Context context, String message) {
		Intent intent = new Intent(context, MessageActivity.class);
		intent.putExtra("message", message);
		return intent;
	}

	TextView textView;
	Button okButton;
	String message;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		// getExtras() is used without a check, so the starting intent must carry extras, as
		// createIntent's does.
		message = getIntent().getExtras().getString("message");
		textView = (TextView) findViewById(R.id.text);
		textView.setText(message);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			finish();
		}
	}

}

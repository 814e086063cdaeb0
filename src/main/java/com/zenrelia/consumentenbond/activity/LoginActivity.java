/*
 * Login screen. Pressing login sends a LoginRequest with the typed username and password through a
 * RequestLoader, disabling the inputs and showing progress until a callback comes back. On success
 * the returned token is stored with the username through session.login and the screen closes. On
 * failure the controls are re-enabled: a 401 opens a dialog that can lead to the login-request web
 * page, and other errors go to the base handler. The help button opens a help web page.
 */
package com.zenrelia.consumentenbond.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.zenrelia.consumentenbond.OmnitureTracker;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.core.LoginRequest;
import com.zenrelia.consumentenbond.api.data.Token;
import com.zenrelia.consumentenbond.io.HttpStatusException;
import com.zenrelia.consumentenbond.io.LoadCallback;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.lib.dialog.DialogListener;
import com.zenrelia.lib.dialog.Dialogs;

import java.io.IOException;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		LoadCallback, DialogListener {
	private static final String logTag = LoginActivity.class.getName();

	EditText usernameEdit, passwordEdit;
	Button helpButton, loginButton;
	ProgressBar progressBar;

	/**
	 * When false, a 401 response is absorbed without showing the dialog.
	 */
	boolean showFailureDialog = true;
	boolean flagC = true;
	boolean flagD = true;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login);

        // Retrieve UI elements.
        usernameEdit = (EditText) this.findViewById(R.id.login_edit_username);
        passwordEdit = (EditText) this.findViewById(R.id.login_edit_password);
        progressBar = (ProgressBar) this.findViewById(R.id.progress);
        helpButton = (Button)this.findViewById(R.id.login_btn_help);
        helpButton.setOnClickListener(this);
        loginButton = (Button)this.findViewById(R.id.login_btn_login);
        loginButton.setOnClickListener(this);

		OmnitureTracker.trackLogin(this.getApplication());
    }

	@Override
	public void onClick(View v) {
		// Dispatches by view id; only the login and help buttons register this listener.
		switch (v.getId()) {
			case R.id.login_btn_login:
				Log.i(logTag, "PRESSING LOGIN");
				// Retrieve credentials
				LoginRequest req = new LoginRequest(
					usernameEdit.getText().toString(),
					passwordEdit.getText().toString());

				// Disable the controls and show progress.
				setControlsEnabled(false);

				// The activity is both context and callback, so onLoaded closes the screen and
				// onFailed re-enables it.
				RequestLoader loader = new RequestLoader(req, this, this);
				loader.load();
				break;

			case R.id.login_btn_help:
				openLoginHelpPage();
				break;
		}
	}

	/**
	 * Sets the login button and both fields together, and the progress bar to the opposite state.
	 * The help button is left as it is. The keyboard targets the password field when it has focus
	 * and the username field otherwise: it is shown on enable and hidden on disable.
	 */
	private void setControlsEnabled(boolean e) {
		if (e) {
			// Enable.
			loginButton.setEnabled(true);
			usernameEdit.setEnabled(true);
			passwordEdit.setEnabled(true);
			progressBar.setVisibility(View.GONE);

			EditText editText = passwordEdit.hasFocus() ? passwordEdit : usernameEdit;
			InputMethodManager imm = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Disable.
			loginButton.setEnabled(false);
			usernameEdit.setEnabled(false);
			passwordEdit.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);

			EditText editText = passwordEdit.hasFocus() ? passwordEdit : usernameEdit;
			InputMethodManager imm = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Reached only through the failed-login dialog, via onPositiveClick with id 1.
	 */
	private void openLoginRequestPage() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(this.getString(R.string.url_login_request)));
        startActivity(intent);
	}

	private void openLoginHelpPage() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(this.getString(R.string.url_login_help)));
        startActivity(intent);
	}

	@Override
	public void onFailed(IOException e, RequestLoader loader) {
		// Enable controls again.
		setControlsEnabled(true);

		if (e instanceof HttpStatusException) {
			HttpStatusException he = (HttpStatusException)e;
			// Only a 401 is handled here, and returning early keeps the base error handling from
			// also running. Other statuses are logged and fall through to super.onFailed, as do
			// non-HTTP IO errors.
			if (he.getStatusCode() == 401) {
				// Unauthorized.
				if (showFailureDialog) {
					this.showLoginFailedDialog();
				}
				return;
			}
			Log.e(logTag, "Status: " + he.getStatusCode());
		}
		super.onFailed(e, loader);
	}

	public void showLoginFailedDialog() {
		// The activity is the dialog's listener; onPositiveClick reacts only to id 1, which opens
		// the login-request page.
		AlertDialog.Builder builder = Dialogs.createChoiceBuilder(this,
				1,
				0,
				R.string.login_failed_text,
				R.string.login_failed_website,
				R.string.cancel,
				this);
		builder.setTitle(R.string.login_failed_title);

		AlertDialog dialog = builder.create();
		dialog.setOwnerActivity(this);
		dialog.show();
	}

	@Override
	public void onLoaded(RequestLoader loader) {
		// Get the user and token from the result
		LoginRequest req = (LoginRequest) loader.getRequest();
		// The username is taken back from the request rather than the edit field, so edits made
		// while the request ran don't change what is stored with the token.
		Token resultToken = (Token) loader.getResultData();

		// Store the auth token and user
		Log.i(logTag, "Storing login data.");
		session.login(req.getUsername(), resultToken);

		// Close the login activity.
		finish();
	}

	@Override
	public void onNegativeClick(int id) {
		// Ignore.
	}

	@Override
	public void onPositiveClick(int id) {
		// Only id 1 has an action; the case has no break but is the last one, so nothing falls
		// through.
		switch (id) {
		case 1:
			this.openLoginRequestPage();
		}
	}
}

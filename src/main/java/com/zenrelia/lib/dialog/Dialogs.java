package com.zenrelia.lib.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.zenrelia.lib.Ids;

public class Dialogs {
	public static void showDialog(Context context, int title, int message, boolean cancelable) {
		showMessage(context, context.getText(title), context.getText(message), cancelable);
	}

	/**
	 * Shows a one-button message dialog. It is never cancelable by back key or outside touch. Here
	 * "cancelable" only decides whether OK also finishes the activity.
	 */
	public static void showMessage(Context context, CharSequence titleMessage, CharSequence message, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		Activity activity = null;
		if (context instanceof Activity) {
			activity = (Activity) context;
		}

		builder.setMessage(message);

		if (titleMessage != null) {
			builder.setTitle(titleMessage);
		}

		// This is fixed to false whatever the caller passes. The cancelable flag is reused below
		// to choose the OK behaviour.
		builder.setCancelable(false);

		FinishActivityListener listener = null;
		// Finishing needs an Activity. With any other Context the OK button has no listener and
		// only dismisses the dialog.
		boolean finish = cancelable && activity != null;
		if (finish) {
			listener = new FinishActivityListener(context);
		}

		builder.setPositiveButton(android.R.string.ok, listener);

		AlertDialog dialog = builder.create();
		// The owner activity is only set when the context really is an Activity.
		if (activity != null) {
			dialog.setOwnerActivity(activity);
		}
		dialog.show();
	}
    
    /**
	 * Show a classic android dialog with two buttons. The dialog can be
	 * specified by the arguments; if the positive or negative button text is
	 * 0 that button is not shown (eg only one button is shown).
	 * 
	 * @param context context to show the dialog in.
	 * @param requestCode An id for this dialog (only used for identifying the dialog!).
	 * @param title string id of the title
	 * @param message string id of a message
	 * @param positiveText string id of the positive button
	 * @param negativeText string id of the negative button
	 * @param listener Listener to handle requests from this dialog.
	 */
	public static void showChoiceDialog(Context context, int requestCode, int title, int message,
			int positiveText, int negativeText, DialogListener listener) {
		
		AlertDialog.Builder builder = createChoiceBuilder(context, requestCode, title, message,
				positiveText, negativeText, listener);

		AlertDialog dialog = builder.create();
		if (context instanceof Activity) {
			dialog.setOwnerActivity((Activity) context);
		}
		dialog.show();
	}
	
	/**
	 * Build a classic android dialog with two buttons. The dialog can be
	 * specified by the arguments; if the positive or negative button text is 0 that
	 * button is not shown (eg only one button is shown).
	 * 
	 * Use this only if you want to further customize the builder yourself. 
	 * Otherwise use {@link #showChoiceDialog(Context, int, int, int, int, int, DialogListener)}
	 * 
	 * @param context context to show the dialog in
	 * @param id An id for this dialog (only used for identifying the dialog!).
	 * @param title string id of the title
	 * @param message string id of a message
	 * @param positiveText string id of the positive button
	 * @param negativeText string id of the negative button
	 * @param listener Listener to handle requests from this dialog.
	 */
	public static AlertDialog.Builder createChoiceBuilder(Context context, int id, int title,
			int message, int positiveText, int negativeText, DialogListener listener) {

		// A title of 0 means no title. A button text of 0 leaves that button out, so with both 0
		// the dialog has no buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		if (title != 0) {
			builder.setTitle(title);
		}

		if (negativeText != 0) {
			// The id is handed back on click, so one DialogListener can tell several dialogs
			// apart. A null listener is allowed.
			NegativeButtonListener negativeListener = new NegativeButtonListener(listener, id);
			builder.setNegativeButton(negativeText, negativeListener);
		}

		if (positiveText != 0) {
			PositiveButtonListener positiveListener = new PositiveButtonListener(listener, id);
			builder.setPositiveButton(positiveText, positiveListener);
		}
		return builder;
	}
}

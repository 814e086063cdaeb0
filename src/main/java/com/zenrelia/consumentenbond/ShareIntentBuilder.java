package com.zenrelia.consumentenbond;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

/**
 * Builds an ACTION_SEND intent; subclasses fill it through the setters.
 */
public class ShareIntentBuilder {

	protected Context context;
	private final Intent intent = new Intent(Intent.ACTION_SEND);

	public ShareIntentBuilder(Context context) {
		this.context = context;
	}

	public void setEmailType() {
		intent.setType("message/rfc822");
	}

	public void setSubject(CharSequence subject) {
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
	}

	/**
	 * The body is HTML; it goes into the intent as styled text.
	 */
	public void setHtmlBody(CharSequence body) {
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body.toString()));
	}

	public Intent getIntent() {
		return intent;
	}
}

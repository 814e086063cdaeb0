package com.zenrelia.lib.dialog;

import android.content.Context;

import com.zenrelia.lib.AppHelper;
import com.zenrelia.lib.AssetReader;

/**
 * Class to use or extend for making it easy to use templates
 */
public class Templates {
	
	/**
	 * Render the message in the template; falls back to the bare message when the template can't be read
	 */
	public static String render(Context context, String message, String template) {
		String html;
		try {
			html = AssetReader.readAsset(context, template);
		} catch (Exception e) {
			AppHelper.getLogger().logException(e);
			// Using the bare placeholder as the template makes the result equal to the message
			// alone.
			html = "{CONTENT}";
		}
		
		// A null message renders as an empty body rather than the text "null".
		if (message == null) {
			message = "";
		}
		
		// Every occurrence of the placeholder is replaced, as literal text rather than a regex.
		return html.replace("{CONTENT}", message);
	}
}

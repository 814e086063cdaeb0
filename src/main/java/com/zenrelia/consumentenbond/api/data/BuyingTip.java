/*
 * Buying tip record with id, title and content, with a content URI derived from its class.
 */
package com.zenrelia.consumentenbond.api.data;

import android.net.Uri;

import com.zenrelia.consumentenbond.api.data.model.JsonModel;

public class BuyingTip extends JsonModel {
	
	public static final Uri CONTENT_URI = getContentUri(BuyingTip.class);
	
	public String content;
	public String id;
	public String title;
	
}

/*
 * News item record with text fields, a product group reference, and Long date and hash values.
 */
package com.zenrelia.consumentenbond.api.data;

import com.zenrelia.consumentenbond.api.data.model.JsonModel;

public class NewsItem extends JsonModel {

	public String	id;
	public String	title;
	public String	content;
	public Long		date;
	public String	productGroup;
	public Long		hash;
	public String	source;
}

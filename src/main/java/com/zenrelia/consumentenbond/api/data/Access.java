/*
 * Access record with a type string and an optional Long end date.
 */
package com.zenrelia.consumentenbond.api.data;

import com.zenrelia.consumentenbond.api.data.model.JsonModel;

public class Access extends JsonModel {
	public String type;
	public Long endDate;
	public static final String TYPE_FREE = "FREE";
}

/*
 * Response holding the list of product groups plus the base image URL sent with them.
 */
package com.zenrelia.consumentenbond.api.data;

import com.zenrelia.consumentenbond.api.data.model.JsonModel;

import java.util.ArrayList;

public class ProductGroupsResponse extends JsonModel {

	public static final String TAG = ProductGroupsResponse.class.getName();

	public ArrayList<ProductGroup> productGroups;
	public String baseImageURL;
}

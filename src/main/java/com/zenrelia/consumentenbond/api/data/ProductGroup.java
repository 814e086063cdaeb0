/*
 * Models a product group that can nest subgroups and record its parent's id. setParentGroup stores
 * the parent id both in _parentId and in the backing JSON under the same key, so the link is kept
 * when the JSON is written out. isFree reads the access record.
 */
package com.zenrelia.consumentenbond.api.data;

import android.net.Uri;
import android.util.Log;

import com.zenrelia.consumentenbond.api.data.model.ImageId;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.lib.AppHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductGroup extends JsonModel {

	public static final Uri CONTENT_URI = getContentUri(ProductGroup.class);

	public String id;
	public String hash;
	public String name;
	public int productCount;
	public String imageURI;

	public ArrayList<ProductGroup> subGroups;
	
	public String image;
	
	public String _parentId = null;
	
	public Access access;
	
	public ImageId getImageId() {
		return new ImageId(imageURI, image);
	}
	
	public String getParentGroup(){
		return this._parentId;
	}
	
	public void setParentGroup(ProductGroup parent){
		// The parent must be non-null, because its id is read directly.
		this._parentId = parent.id;
		JSONObject json = (JSONObject)getJson();
		try {
			json.put("_parentId", this._parentId);
		} catch (JSONException e) {
			AppHelper.getLogger().logException(e);
			Log.e("", "JSONException while setting group parent?", e);
		}
	}
	
	public boolean isFree() {
		// A group without access data counts as not free.
		if (access == null)
			return false;
		
		return Access.TYPE_FREE.equals(access.type);
	}
}

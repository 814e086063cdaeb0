/*
 * Builds an HTML email body for one product by filling a raw-resource template with the root group
 * name, product name, an image link, the price and a short summary, then optionally appending a
 * paragraph of specification lines. Group and detail data come from ProductLoader, and the image
 * address from ImageUriBuilder.
 */
package com.zenrelia.consumentenbond;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductDetailsResponse;
import com.zenrelia.consumentenbond.api.data.Spec;
import com.zenrelia.consumentenbond.api.data.model.CacheKey;
import com.zenrelia.consumentenbond.api.data.model.Resolution;
import com.zenrelia.consumentenbond.io.ImageUriBuilder;
import com.zenrelia.lib.AppHelper;

import java.io.IOException;

public class ProductEmailBuilder
{
	public static final String TAG = ProductEmailBuilder.class.getName();

	Context context;
    String template;

    public ProductEmailBuilder(Context context)
    {
        this.context = context;
        // The template is read once per builder and reused by every buildEmail call.
        this.template = Utils.readRawResource(context, R.raw.product_template_email);
    }
    
    public String buildEmail(Product product, boolean includeSpecs)
    {
        StringBuilder strBuilder = new StringBuilder();
        
		String groupName = ProductLoader.fetchRootGroup(context, product.groupID).name;
		
		String description = "";
		// Missing details leave the description empty and also skip the specs block below.
		ProductDetailsResponse prodDetails = ProductLoader.fetchProductDetails(context, product.id);
		if (prodDetails != null)
		{
		    description = prodDetails.getShortSummary();
		}

		String imageURL = "";
		try
		{
			CacheKey key = new CacheKey(product.getImageId(), Resolution.LARGE);
			imageURL = ImageUriBuilder.buildUri(key).toString();
		}
		catch (IOException e)
		{
			AppHelper.getLogger().logException(e);
			Log.e(TAG, "Could not get image url", e);
		}
		
		String image = "<a href=\"" + imageURL + "\">Klik hier voor een foto</a>";

        // Passed in this order; every value except the image anchor, which is already markup, is
        // HTML-escaped, and a null price becomes an empty string first.
        String[] placeholders = new String[] {
        		TextUtils.htmlEncode(groupName),
        		TextUtils.htmlEncode(product.getName()),
        		image,
        		TextUtils.htmlEncode(product.getPriceString() != null ? product.getPriceString() : ""),
        		TextUtils.htmlEncode(description)
        };
        strBuilder.append(Utils.replacePlaceholders(template, placeholders));
        
        if (includeSpecs && prodDetails != null && prodDetails.hasSummary())
        {
        	strBuilder.append("<p>");
            for (Spec spec : prodDetails.getSummary().specs)
            {
            	strBuilder.append(TextUtils.htmlEncode(spec.name))
            		.append(": ")
            		.append(TextUtils.htmlEncode(spec.value))
            		.append("<br />");
            }
            strBuilder.append("</p>");
        }
        
        return strBuilder.toString();
    }
}

/*
 * Fills a share intent with an HTML e-mail about favorite products. It sets a subject, a header
 * worded for one or many products, one section per product from ProductEmailBuilder, and a footer.
 * The type, subject and body are set only when build is called.
 */
package com.zenrelia.consumentenbond.activity.share;

import android.content.Context;

import com.zenrelia.consumentenbond.ProductEmailBuilder;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.ShareIntentBuilder;
import com.zenrelia.consumentenbond.api.data.Product;

import java.util.List;

public class FavoritesEmailBuilder extends ShareIntentBuilder {

    private static final String CLASS_NAME = FavoritesEmailBuilder.class.getName();
    List<Product> products;

    public FavoritesEmailBuilder(Context context, List<Product> products) {
        super (context);
        this.products = products;
    }
    
    public void build() {
        setEmailType();
        setSubject(context.getText(R.string.favorites_email_subject));
        
        StringBuilder builder = new StringBuilder();
        // Only exactly one product takes the singular header; an empty list takes the plural one
        // and produces no product sections.
        if (products.size() == 1) {
            builder.append(context.getText(R.string.favorites_email_header_1));
        } else {
            builder.append(context.getText(R.string.favorites_email_header_n));
        }
            
        // A single favorite gets the detailed section, while two or more are each rendered in the
        // shorter form.
        boolean detailed = (products.size() == 1);
        ProductEmailBuilder emailBuilder = new ProductEmailBuilder(context);
        
        for (Product product : products) {
            builder.append(emailBuilder.buildEmail(product, detailed));            
        }        
        
        builder.append(context.getText(R.string.favorites_email_footer)).append("\n");
  
        // The body is the concatenated header, product sections and footer with a trailing
        // newline.
        setHtmlBody(builder);
    }
}

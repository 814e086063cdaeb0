/*
 * Fills a product row view from a Product: name, price, a type overlay, a favorites overlay and a
 * score area. Access to the product's group is asked of the shared TokenManager on every bind, and
 * the favorites table, when present, decides the favorites overlay. The locked and loading flags
 * are set by the owning adapter. They pick which of the score, score label, lock icon and spinner
 * are visible.
 */
package com.zenrelia.consumentenbond.product;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.TokenManager;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.cache.FavoritesTable;

/** Reusable class to draw product information to a view with the common UI */
public class ProductItemBinder {
    
    public ProductItemBinder(Context context, FavoritesTable favTable) {
        this.favorites = favTable;
        access = TokenManager.getInstance(context);
    }

    protected boolean locked = false;
    protected FavoritesTable favorites = null;
    protected boolean loading = false;
    protected TokenManager access;
    
    public void bindItem(Product product, View view) {
        
        // Checked on each bind, so a change in access shows up the next time the row is drawn.
        boolean hasAccess = access.hasAccess(product.groupID);
        
        // Title and price
        ((TextView) view.findViewById(R.id.productitem_title)).setText(product.getName());
        ((TextView) view.findViewById(R.id.productitem_price)).setText(product.getPriceString());
        
        // Predicate image (aard van product)
        ImageView iv = (ImageView) view.findViewById(R.id.productitem_icon_overlay);
        if (iv != null) { // May be null if we don't need it
            // Without access the overlay is 0, which takes the visible branch below; only a
            // negative value from getPredicateImage hides the view.
            int overlay = hasAccess ? product.getPredicateImage(false) : 0;
            if (overlay < 0) {
                iv.setImageDrawable(null);
                iv.setVisibility(View.GONE);
            }
            else {
                iv.setImageResource(overlay);
                iv.setVisibility(View.VISIBLE);
            }
        }
        
        // Favorites image
        ImageView favView = (ImageView) view.findViewById(R.id.productitem_fav_overlay);
        // With no favorites table, no product counts as a favorite.
        boolean isFav = favorites != null ? favorites.contains(product.id) : false;
        if (isFav)
        {
            favView.setImageResource(R.drawable.icon_overlay_fav);
            favView.setVisibility(View.VISIBLE);
        }
        else
        {
            favView.setImageDrawable(null);
            favView.setVisibility(View.GONE);
        }
        
        // Score
        TextView score = (TextView) view.findViewById(R.id.productitem_score);
        TextView scoreLabel = (TextView) view.findViewById(R.id.productitem_scorelabel);
        ImageView scoreLocked = (ImageView) view.findViewById(R.id.productitem_scorelocked);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.productitem_spinner);
        
        progress.setVisibility(this.loading ? View.VISIBLE : View.GONE);
        
        // Loading wins over access: while loading, only the label and spinner show, whatever the
        // access.
        if (this.loading) {
            score.setVisibility(View.GONE);
            scoreLabel.setVisibility(View.VISIBLE);
            scoreLocked.setVisibility(View.GONE);
        } 
        else if (hasAccess) {
        	score.setVisibility(View.VISIBLE);
            scoreLabel.setVisibility(View.VISIBLE);
            scoreLocked.setVisibility(View.GONE);
            score.setText(product.getScoreString());
        } else if (this.locked) {
            score.setVisibility(View.GONE);
            scoreLabel.setVisibility(View.VISIBLE);
            scoreLocked.setVisibility(View.VISIBLE);
        } else {
            score.setVisibility(View.GONE);
            scoreLabel.setVisibility(View.GONE);
            scoreLocked.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows product groups as list rows and holds the static binding that other adapters reuse for
 * group rows. bindGroupDetails writes the name with an optional product count. It then judges
 * access from the root group returned by ProductLoader.fetchRootGroup, together with
 * TokenManager's login state or stored tokens, and shows an unlock icon and an optional access
 * message. applyCompactLayout hides the icon for rows shown without one.
 */
package com.zenrelia.consumentenbond.product;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelia.consumentenbond.BitmapCache;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.TokenManager;
import com.zenrelia.consumentenbond.Utils;
import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.Token;
import com.zenrelia.consumentenbond.api.data.model.ImageId;

public class ProductGroupAdapter extends RowBackgroundArrayAdapter<ProductGroup> {

    public static final String CLASS_NAME = ProductGroupAdapter.class.getName();
    
    public ProductGroupAdapter(Context context, BitmapCache bitmapCache,
    							ListView listView) {
        super(context, R.layout.productgroupitem, R.id.productgroupitem_title, bitmapCache, listView);
        // Four backgrounds are registered, named for top, middle, bottom and single rows.
        setRowBackgrounds(R.drawable.grouped_list_top_row_background,
                R.drawable.grouped_list_row_background, R.drawable.grouped_list_bottom_row_background,
                R.drawable.grouped_list_single_row_background);
    }
    
    /** Apply a state of hiding the icon, in case this doesn't have an icon */
    public static void applyCompactLayout(View view, Context context) {
        
        // Hide the icon
        view.findViewById(R.id.productgroupitem_icon).setVisibility(View.GONE);
        
        // Set a fixed left margin on the title and subtitle
        int marginLeft = (int)(15 * context.getResources().getDisplayMetrics().density);
        // The margin is 15 density-independent pixels converted to pixels and truncated, for
        // example 30 at density 2.0. Both text views must sit in a LinearLayout for these casts to
        // succeed.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.findViewById(R.id.productgroupitem_title).getLayoutParams();
        params.leftMargin = marginLeft;
        params = (LinearLayout.LayoutParams)view.findViewById(R.id.productgroupitem_subtitle).getLayoutParams();
        params.leftMargin = marginLeft;
    }
    
    public static void bindGroup(ProductGroup group, View view, Context context) {
        bindGroupDetails(group, view, context, true, true);
    }

    public static void bindGroupDetails(ProductGroup group, View view, Context context, boolean checkAccess, boolean counts) {
        TextView subTitle = (TextView) view.findViewById(R.id.productgroupitem_title);
        ImageView unlockedImage = (ImageView) view.findViewById(R.id.productgroupitem_unlocked);
        TextView subTitleTextView = (TextView) view.findViewById(R.id.productgroupitem_subtitle);
        
        // Apply the name
        String name = group.name;
        String count = null;
        if (counts) {
            // With counts on, a group named "TV" with productCount 12 gets "TV (12)". The span
            // below colours only the " (12)" suffix, from index 2 to 7, and is an empty range when
            // counts is off.
            count = " (" + group.productCount + ")";
        }
        String countedName = name;
        if (counts) {
            countedName = name + count;
        }
        
        SpannableStringBuilder ssb = new SpannableStringBuilder(countedName);
        ssb.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_tertiary)),
                name.length(), countedName.length(), 0);
        
        subTitle.setText(ssb);
        
        // Find token for this group
        TokenManager accounts = TokenManager.getInstance(context);
        // Access is judged on the group that fetchRootGroup returns for group.id, not on the group
        // passed in.
        ProductGroup lookedUpGroup = ProductLoader.fetchRootGroup(context, group.id);

        // Determine access and the message to show
        boolean hasAccess = false;
        String accessMessage = null;
        // A logged-in user has access to every group with no message, so the subtitle stays
        // hidden.
        if (accounts.isLoggedIn())
        {
            hasAccess = true;
        } 
        else if (lookedUpGroup.isFree()) {
            hasAccess = true;
            if (lookedUpGroup.access.endDate == null) {
                accessMessage = context.getString(R.string.access_free);
            } else {
                // End dates and token expiry dates go to Utils.formatDate, which expects seconds.
                long epoch = lookedUpGroup.access.endDate;
                accessMessage = String.format(context.getString(R.string.access_free_time_limited), Utils.formatDate(epoch));
            }
        
        } else {
            // Otherwise access needs a token stored for the root group's id. A token with no
            // expiry date grants access without a message.
            Token token = accounts.getToken(lookedUpGroup.id);
            if (token != null) {
                hasAccess = true;
                if (token.expDate != null) {
                    long epoch = token.expDate;
                    accessMessage = String.format(context.getString(R.string.access_time_limited), Utils.formatDate(epoch));
                }
            }
        }
        
        // Show whether it is unlocked
        boolean shouldBeUnlocked = hasAccess;
        
        // With checkAccess false the subtitle is always hidden, yet the unlock icon below still
        // reflects the computed access. The title is centred vertically when shown alone and moves
        // to the bottom above a visible subtitle.
        if (accessMessage == null || !checkAccess) {
            subTitleTextView.setText("");
            subTitleTextView.setVisibility(View.GONE);
            subTitle.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            subTitleTextView.setText(accessMessage);
            subTitleTextView.setVisibility(View.VISIBLE);
            subTitle.setGravity(Gravity.BOTTOM);
        }
        
        unlockedImage.setVisibility(shouldBeUnlocked ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        View view = super.getView(position, convert, parent);
        // Every field is set in both branches, so recycled rows never keep a previous group's
        // state.
        bindGroup(getItem(position), view, getContext());
        return view;
    }

    @Override
    public ImageId getImageId(int position) {
        return getItem(position).getImageId();
    }

    @Override
    public ImageView getImageView(int position, View row) {
        return (ImageView) row.findViewById(R.id.productgroupitem_icon);
    }
}

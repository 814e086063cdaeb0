/*
 * Static helpers for row views: one picks a top, middle or bottom background by position, and one
 * wires a row's help button to open HelpActivity.
 */
package com.zenrelia.consumentenbond.product;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.zenrelia.consumentenbond.HelpData;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.Utils;

public class RowViews {
    public static void setRowBackground(View view, int position, int count) {
        setRowBackground(view, position, count, true, true);
    }

    public static void setRowBackground(View view, int position, int count, boolean first, boolean last) {
        int resource;
           
        // The first check wins, so a single row with count 1 and first set gets the top
        // background; with first false, position 0 counts as a middle row unless it is also the
        // last.
        if (position == 0 && first) {
            resource = R.drawable.grouped_list_top_row_background;
        } else if (position == count - 1 && last) {
            resource = R.drawable.grouped_list_bottom_row_background;
        } else {
            resource = R.drawable.grouped_list_row_background;
        }
        
        view.setBackgroundResource(resource);
    }

    public static void bindHelpButton(View view, Activity activity, HelpData help) {
        ImageView helpButton = (ImageView) view.findViewById( R.id.productdetails_help );
        // A listener is always attached, but Utils.setViewVisible sets the button's visibility
        // from whether help is non-null.
        helpButton.setOnClickListener( new HelpClickListener(activity, help) );
        Utils.setViewVisible( helpButton, help != null );
    }
}

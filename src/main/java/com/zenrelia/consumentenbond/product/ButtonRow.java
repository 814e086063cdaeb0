package com.zenrelia.consumentenbond.product;

import android.view.View;

/**
 * Section footer button definition for use with ProductDetailsAdapter.
 */
public class ButtonRow {
    /**
     * Stays at -1 until assignPositions runs.
     */
    public int position;
    public String label;
    /**
     * May be null, in which case the bound button has no click listener.
     */
    public View.OnClickListener onClick;
    
    public ButtonRow() {
        position = -1;
        label = null;
    }
}

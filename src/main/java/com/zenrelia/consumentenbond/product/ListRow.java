/*
 * Describes one content row in a ProductDetailsAdapter section: viewType selects the binder for
 * payload, and assignPositions fills position and lastInGroup.
 */
package com.zenrelia.consumentenbond.product;

/**
 * Row definition for use with ProductDetailsAdapter.
 */
public class ListRow {
    public int position;
    public boolean lastInGroup;
    public int viewType;
    public boolean selectable;
    public boolean expanded;
    public Object payload;
    public int background;
    
    public ListRow() {
        position = -1;
        lastInGroup = false;
        viewType = 0;
        selectable = false;
        expanded = false;
        payload = null;
        background = 0;
    }
}

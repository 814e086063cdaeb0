/*
 * Holds one header of a ProductDetailsAdapter list with its rows and optional footer button; style
 * 1 picks the default header drawable and 2 the green one.
 */
package com.zenrelia.consumentenbond.product;

import java.util.ArrayList;

/**
 * Section definition for use with ProductDetailsAdapter.
 */
public class Section {
    public int position;
    public String title;
    public ArrayList<ListRow> rows;
    public ButtonRow footer;
    public int style;
    
    public Section() {
        position = -1;
        title = null;
        rows = new ArrayList<ListRow>();
        footer = null;
        style = 1;
    }
}

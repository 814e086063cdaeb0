/*
 * Attribute id arrays for custom views, each paired with index constants into its array;
 * BuyAccessView_groupTitle is 1 because R.attr.groupTitle sits second, so reordering an array
 * means changing its constants.
 */
package com.zenrelia.consumentenbond;

public final class StyleableIds {
    public static final int[] BuyAccessView = { R.attr.subtext, R.attr.groupTitle };
    public static final int BuyAccessView_groupTitle = 1;
    public static final int BuyAccessView_subtext = 0;
    public static final int[] CBButton = { R.attr.color };
    public static final int CBButton_color = 0;
    public static final int[] CBTextView = { R.attr.customFont };
    public static final int CBTextView_customFont = 0;
    public static final int[] ToolBar = { R.attr.title, R.attr.buttons };
    public static final int ToolBar_buttons = 1;
    public static final int ToolBar_title = 0;
}

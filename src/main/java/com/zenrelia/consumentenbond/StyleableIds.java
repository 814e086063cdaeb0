package com.zenrelia.consumentenbond;

/**
 * Each *_name constant is an index into the array of the same prefix. For example,
 * BuyAccessView_groupTitle = 1 selects that array's second entry.
 */
public final class StyleableIds {
    public static final int[] BuyAccessView = { 2130771972, 2130771973 };
    public static final int BuyAccessView_groupTitle = 1;
    public static final int BuyAccessView_subtext = 0;
    public static final int[] CBButton = { 2130771971 };
    public static final int CBButton_color = 0;
    public static final int[] CBTextView = { 2130771968 };
    public static final int CBTextView_customFont = 0;
    public static final int[] ToolBar = { 2130771969, 2130771970 };
    public static final int ToolBar_buttons = 1;
    public static final int ToolBar_title = 0;
}

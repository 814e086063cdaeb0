/*
 * A TextView that can use a font file from the app's assets, named by the customFont XML attribute
 * or passed to setTypefaceFromAsset from code. A font that fails to load is logged, and the method
 * returns false and keeps the current typeface.
 */
package com.zenrelia.consumentenbond.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.zenrelia.consumentenbond.StyleableIds;
import com.zenrelia.lib.AppHelper;

public class CBTextView extends TextView
{
    private static final String LOG_TAG = CBTextView.class.getName();

    public CBTextView(final Context context)
    {
        // This constructor reads no attributes, so views built in code set their font by calling
        // setTypefaceFromAsset themselves.
        super(context);
    }

    public CBTextView(final Context context, final AttributeSet attrs)
    {
	super(context, attrs);

	readAttributes(context, attrs);
    }

    public CBTextView(final Context context, final AttributeSet attrs, final int defStyle)
    {
	super(context, attrs, defStyle);

	readAttributes(context, attrs);
    }

    private void readAttributes(final Context context, final AttributeSet attrs)
    {
	final TypedArray appearance = context.obtainStyledAttributes(attrs, StyleableIds.CBTextView);
	setTypefaceFromAsset(context, appearance.getString(StyleableIds.CBTextView_customFont));
	appearance.recycle();
    }

    public boolean setTypefaceFromAsset(final Context context, final String fileName)
    {
	Typeface typeface;
	try
	{
	    // Set the typeface
	    typeface = Typeface.createFromAsset(context.getAssets(), fileName);
	}
	catch(Exception e)
	{
	    AppHelper.getLogger().logException(e);
	    Log.e(LOG_TAG, "Could not get typeface: " + e.getMessage());
	    return false;
	}
	// Only reached after createFromAsset succeeded, so a failure never replaces the existing
	// typeface.
	setTypeface(typeface);
	return true;
    }
}

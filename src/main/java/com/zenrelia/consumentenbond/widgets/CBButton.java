/*
 * A Button with the app's look: its background comes from a numeric color code, read from the
 * color XML attribute (default 1) or set later through setColor. It also fixes a minimum height,
 * centred text, a text color list, 15sp size and an asset typeface. If the typeface cannot be
 * loaded the error is logged and the button keeps its default typeface.
 */
package com.zenrelia.consumentenbond.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.StyleableIds;
import com.zenrelia.lib.AppHelper;

public class CBButton extends Button
{
	private static final String LOG_TAG = CBButton.class.toString();

	private int color;
	
	public CBButton(Context context)
	{
		this(context, null, 0);
	}
	
	public CBButton(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	public CBButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		// Get attributes, blue by default
		int colorType = 1;
		if(attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs,StyleableIds.CBButton);
			// The color code defaults to 1 (blue) when absent.
			colorType = a.getInt(StyleableIds.CBButton_color, 1);
			a.recycle();
		}		
		setColor(colorType);
		
		// Set minheight only
		float density = context.getResources().getDisplayMetrics().density;
		// 32dp in pixels, e.g. 64 px at density 2.
		setMinimumHeight((int) (density * 32));
 		setGravity(Gravity.CENTER);
 		
 		// Text color
 		setTextColor(context.getResources().getColorStateList(R.color.cb_button_text));
 		
 		// Set the size
 		setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
 		
 		// Set the typeface
 		try {
			setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro-BoldIt.ttf"));
		} catch (Exception e) {
			AppHelper.getLogger().logException(e);
			Log.e(LOG_TAG,"Could not get typeface: " + e.getMessage());
		}
	}	
	
	public int getColor() 
	{
		return color;
	}
	
	public void setColor(int color) 
	{
		this.color = color;
		switch(this.color)
		{
			case 1: // blue
				setBackgroundResource(R.drawable.button_blue_background);
				break;
			case 2: // green
				setBackgroundResource(R.drawable.button_green_background);
				break;
			// Any code other than 1 or 2, such as 0, gives a transparent background.
			default:
				setBackgroundResource(android.R.color.transparent);
				break;
		}
	}
}

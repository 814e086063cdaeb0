/*
 * An empty spacer for a list that sets its own AbsListView layout parameters: full width and 14dp
 * tall, e.g. 28 px at density 2. The list can add it without the caller sizing it.
 */
package com.zenrelia.consumentenbond.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public class GroupedListVerticalPaddingView extends View
{
	public GroupedListVerticalPaddingView(Context context)
	{
		this(context, null, 0);
	}

    public GroupedListVerticalPaddingView(Context context, AttributeSet attrs) 
    {
        this(context, attrs, 0);
    }  
    
    public GroupedListVerticalPaddingView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        
		float density = context.getResources().getDisplayMetrics().density;
        
        // Just set the parameters of this view
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (14 * density)));
    }	
}

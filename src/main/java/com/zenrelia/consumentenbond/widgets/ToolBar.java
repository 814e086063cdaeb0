/*
 * A horizontal top bar with a scrolling title followed by buttons built from a menu resource. The
 * title text and menu id come from XML attributes. The menu is inflated into a ToolBarMenu, and
 * each item's button is added as a child after the title, in menu order. findMenuItem looks items
 * up in that same menu.
 */
package com.zenrelia.consumentenbond.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuInflater;
import android.widget.LinearLayout;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.StyleableIds;

public class ToolBar extends LinearLayout
{

	private CBTextView titleView;
	private ToolBarMenu menu;
	private String title = null;
	
	public ToolBar(Context context)
	{
		this(context, null, 0);
	}
	
	public ToolBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ToolBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);

		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.topbar);
		float density = context.getResources().getDisplayMetrics().density;
		
		// Title takes the space left over by the menu buttons
		titleView = new CBTextView(context);
		// Width 0 with weight 1 gives the title whatever width the buttons leave; height is fixed
		// at 42dp.
		LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(0, (int) (42 * density), 1f);
		titleLp.leftMargin = (int) (12 * density);
		titleLp.rightMargin = (int) (12 * density);
		titleView.setLayoutParams(titleLp);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextAppearance(context, R.style.ToolBarTitle);
		titleView.setTypefaceFromAsset(context, "MyriadPro-SemiboldIt.ttf");
		
		// Scroll long titles forever
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A TextView's marquee only runs while it is selected or focused, hence focusable,
		// single-line text and a repeat limit of -1 for endless scrolling.
		titleView.setFocusable(true);
		titleView.setFocusableInTouchMode(true);
		titleView.setSingleLine(true);
		titleView.setMarqueeRepeatLimit(-1);
		
		// Initial text
		titleView.setText(title);
		titleView.setHorizontalFadingEdgeEnabled(true);
		addView(titleView);
		
		// Read extra params
		if (attrs != null)
		{
			final TypedArray a =  getContext().obtainStyledAttributes(attrs, StyleableIds.ToolBar);
			// A menu id of 0 means no menu.
			int menuResId = a.getResourceId(StyleableIds.ToolBar_buttons, 0);
			String titleTxt = a.getString(StyleableIds.ToolBar_title);
			
			a.recycle();
			// A resource id of 0 means the attribute was absent, so no menu is built and menu
			// stays null.
			if (menuResId > 0)
			{
				inflateMenu(menuResId);
			}
				
			if (titleTxt != null)
			{
				setTitle(titleTxt);
			}
		}
	}
	
	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
		titleView.setText(this.title);
	}
	
	public ToolBarMenuItem findMenuItem(int itemId)
	{
		// menu is only created by inflateMenu, so this works only on a toolbar given a buttons
		// attribute.
		return (ToolBarMenuItem) menu.findItem(itemId);
	}

	private void inflateMenu(int menuId) 
	{
		menu = new ToolBarMenu(this);
		MenuInflater inflater = new MenuInflater(getContext());
		inflater.inflate(menuId, menu);
		
		// Buttons are added after the title, so they line up to its right in the order the menu
		// lists them.
		for(int i=0; i < menu.size(); i++)
		{
			ToolBarMenuItem item = (ToolBarMenuItem) menu.getItem(i);
			addView(item.getButton());
		}
	}
}

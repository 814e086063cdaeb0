/*
 * A panel for users without access to test results, with a buy button that opens the purchase
 * screen for the stored product id and a login button that opens the login screen. Its child views
 * are built in code during construction, and the title is rebuilt from a format string resource
 * whenever the group title or that resource changes. Both buttons do nothing unless the view's
 * context is an Activity.
 */
package com.zenrelia.consumentenbond.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.StyleableIds;
import com.zenrelia.consumentenbond.Utils;
import com.zenrelia.consumentenbond.activity.LoginActivity;
import com.zenrelia.consumentenbond.activity.purchase.PurchaseActivity;

public class BuyAccessView extends RelativeLayout implements View.OnClickListener
{
	private CBButton buyButton;
	private CBButton loginButton;
	
	private ImageView logoView;
	private CBTextView titleView;
	private CBTextView subTextView;
	
	private CharSequence subText;
	private CharSequence groupTitle;
	private String productId;
	
	/**
	 * Format resource for the title; when a group title is set it goes to String.format with one
	 * argument, so it is expected to hold a single placeholder.
	 */
	private int baseStringRes = R.string.view_testresults_of;
	
	public BuyAccessView(Context context)
	{
		this(context, null, 0);
	}

	public BuyAccessView(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	public BuyAccessView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		// Create the views
		createViews(context);

		// Get attributes
		if(attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs,StyleableIds.BuyAccessView);

			// The setters below write into titleView and subTextView, so createViews must already
			// have run or they fail on null views.
			CharSequence groupTitle = a.getText(StyleableIds.BuyAccessView_groupTitle);
			CharSequence subText = a.getText(StyleableIds.BuyAccessView_subtext);

			// Just call setters
			setGroupTitle(groupTitle);
			setSubText(subText);
			
			a.recycle();
  		}
		else
		{
			// Without attributes, nulls still go through the setters so the title shows the base
			// string unformatted and the subtext is empty.
			setGroupTitle(null);
			setSubText(null);
		}
	}
	
	public CharSequence getSubText() 
	{
		return subText;
	}
	
	public void setProductId(String productId)
	{
		// Stored only for the buy button; a null id is passed to PurchaseActivity.start unchanged.
		this.productId = productId;
	}

	public void setBaseStringRes(int resId)
	{
		this.baseStringRes = resId;
		updateTitle();
	}
	
	public void setSubText(CharSequence subText)
	{
		this.subText =subText;
		if (this.subText == null)
		{
			subTextView.setText("");
		}
		else
		{
			this.subTextView.setText(this.subText);
		}
	}
	
	public void setSubText(int resId)
	{
		// A resId of 0 or below means none and clears the subtext, e.g. setSubText(0) shows "".
		setSubText(resId > 0 ? getResources().getText(resId) : null);
	}
	
	public CharSequence getGroupTitle()
	{
		return groupTitle;
	}
	
	public void setGroupTitle(CharSequence groupTitle)
	{
		this.groupTitle = groupTitle;
		updateTitle();
	}
	
	public void setGroupTitle(int resId)
	{
		// Same rule as setSubText(int): 0 or below clears the group title, leaving the plain base
		// string as title.
		setGroupTitle(resId > 0 ? getResources().getText(resId) : null);
	}
	
	private void updateTitle()
	{
		// For example, with a format holding one placeholder and a group title set, the
		// placeholder is replaced by the title after Utils.decapitalize; with no group title the
		// format text is shown as it is.
		String fmt = getResources().getText(baseStringRes).toString();
		
		if (groupTitle == null)
		{
			titleView.setText(fmt);
		}
		else
		{
			titleView.setText(String.format(fmt, Utils.decapitalize(groupTitle.toString())));
		}
	}
	
	private void createViews(Context context)
	{
		float density = context.getResources().getDisplayMetrics().density;

		// Create the layout of this view itself and do the background
		setBackgroundResource(R.drawable.buyaccess_background);

		// Create logo view on the right side
		logoView = new ImageView(context);
		// The ids 1, 2 and 3 are what the LEFT_OF and BELOW rules below point at, so they must
		// stay distinct among these children; subTextView needs none because nothing refers to it.
		logoView.setId(1);
		RelativeLayout.LayoutParams logoLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logoLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		logoLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		logoLp.setMargins((int) (10 * density), (int) (5  * density), (int) (10 * density), 0);
		logoView.setLayoutParams(logoLp);		
		logoView.setImageResource(R.drawable.logo_dual);
		addView(logoView);
		
		
		// Title
		titleView = new CBTextView(context);
		titleView.setId(2);
		// Width 0 with ALIGN_PARENT_LEFT and LEFT_OF lets the rules set the width, spanning from
		// the left edge to the logo.
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleLp.addRule(RelativeLayout.LEFT_OF, logoView.getId());
		titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLp.setMargins((int) (10 * density), (int) (5 * density), 0, 0);
		titleView.setLayoutParams(titleLp);
		titleView.setTypefaceFromAsset(context,"MyriadPro-BoldIt.ttf");
		titleView.setTextColor(context.getResources().getColor(R.color.text_color_cb_blue));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setGravity(Gravity.LEFT | Gravity.TOP);
		addView(titleView);
		
		// Linearlayout for the buy and login buttons
		LinearLayout loginLayout = new LinearLayout(context);
		loginLayout.setId(3);
		// Pinned to both edges and placed below the title, so the buttons start under it with 10dp
		// side margins.
		RelativeLayout.LayoutParams loginLayoutLp = new RelativeLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		loginLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);		
		loginLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		loginLayoutLp.addRule(RelativeLayout.BELOW, titleView.getId());
		loginLayoutLp.setMargins((int)(10 * density),(int)(5 * density),(int)(10 * density),0);
		loginLayout.setLayoutParams(loginLayoutLp);
		addView(loginLayout);
		
		buyButton = new CBButton(context);
		LinearLayout.LayoutParams buyButtonLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buyButtonLp.setMargins(0, 0, (int) (10 * density), 0);
		buyButton.setLayoutParams(buyButtonLp);
		// Green button
		buyButton.setColor(2);
		buyButton.setText(R.string.btn_buy_access);
		buyButton.setOnClickListener(this);
		loginLayout.addView(buyButton);
		
		loginButton = new CBButton(context);
		LinearLayout.LayoutParams loginButtonLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loginButton.setLayoutParams(loginButtonLp);
		// Blue button
		loginButton.setColor(1);
		loginButton.setText(R.string.btn_login);
		loginButton.setOnClickListener(this);
		loginLayout.addView(loginButton);
	
		// Subtext
		subTextView = new CBTextView(context);
		RelativeLayout.LayoutParams subTextLp = new RelativeLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		subTextLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		subTextLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		subTextLp.addRule(RelativeLayout.BELOW, loginLayout.getId());
		subTextLp.setMargins(0, (int) (10 * density), 0, 0);
		subTextView.setLayoutParams(subTextLp);
		subTextView.setTypefaceFromAsset(context,"MyriadPro-It.ttf");
		subTextView.setTextColor(context.getResources().getColor(R.color.text_color_cb_blue));
		subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		subTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(subTextView);
	}

	@Override
	public void onClick(View v) 
	{
		if (v == buyButton)
		{
			// PurchaseActivity.start receives the stored productId, which stays null unless
			// setProductId was called.
			if(getContext() instanceof Activity) 
			{
				// Start the activity
				PurchaseActivity.start(getContext(), productId);
			}
		}
		else if (v == loginButton)
		{
			if(getContext() instanceof Activity)
			{
				Activity activity =(Activity) getContext();
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
			}
		}
	}
}

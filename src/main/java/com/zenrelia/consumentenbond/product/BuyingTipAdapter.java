/*
 * Shows buying tips as buyingtips_li rows, with each tip's title in the name view and a background
 * chosen from the row's position.
 */
package com.zenrelia.consumentenbond.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.data.BuyingTip;

public class BuyingTipAdapter extends ArrayAdapter<BuyingTip>
{
	public BuyingTipAdapter( Context context )
	{
		super( context, R.layout.buyingtips_li, R.id.buyingtips_li_name );
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent)
	{
		// The base class inflates or reuses the row, and the title below replaces its default
		// text.
		View row = super.getView( position, convertView, parent );

		BuyingTip tip = getItem( position );

		// Tip title
		TextView tv = (TextView) row.findViewById( R.id.buyingtips_li_name );
		tv.setText( tip.title );

		// Row background
		RowViews.setRowBackground( row, position, getCount() );

		return row;
	}
}

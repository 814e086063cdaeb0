/*
 * Read-only list of product specifications. Each row shows the spec name, its value with HTML
 * markup stripped, a help button bound to the spec's help data, and a position-based background.
 */
package com.zenrelia.consumentenbond.product;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.Utils;
import com.zenrelia.consumentenbond.api.data.Spec;

public class SpecAdapter extends ArrayAdapter<Spec>
{
	Activity activity;

	public SpecAdapter( Activity activity )
	{
		super( activity, R.layout.productdetails_li_spec, R.id.productdetails_spec_name );
		this.activity = activity;
	}

	@Override
	public boolean isEnabled( int position )
	{
		// Rows cannot be selected or clicked.
		return false;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent)
	{
		View row = super.getView( position, convertView, parent );

		Spec spec = getItem( position );

		TextView tv = (TextView) row.findViewById( R.id.productdetails_spec_name );
		TextView value = (TextView) row.findViewById( R.id.productdetails_spec_value );

		// A null name shows as empty text, and stripHtml turns a null value into an empty string.
		tv.setText( spec.name == null ? "" : spec.name );
		
		value.setText( Utils.stripHtml( spec.value ) );		

		// Help button.
		RowViews.bindHelpButton( row, activity, spec.getHelpData() );

		// Row background
		RowViews.setRowBackground( row, position, getCount(), false, true );

		return row;
	}
}

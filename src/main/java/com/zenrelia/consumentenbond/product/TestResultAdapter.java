/*
 * Read-only list of one product's test results. Each row shows the result name, and shows its
 * value only when TokenManager grants access to the product's group; otherwise a lock icon
 * replaces the value. Rows also get a help button and a position-based background.
 */
package com.zenrelia.consumentenbond.product;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.TokenManager;
import com.zenrelia.consumentenbond.Utils;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.Test;

public class TestResultAdapter extends ArrayAdapter<Test>
{
	Activity activity;
	Product product;
	TokenManager entitlements;

	public TestResultAdapter(Activity activity, Product product)
	{
		super( activity, R.layout.productdetails_li_testresult_subvalue, R.id.productdetails_testresult_name );
		this.activity = activity;
		// The token manager is looked up once here and queried for every row.
		this.entitlements = TokenManager.getInstance(activity);
		this.product = product;
	}

	@Override
	public boolean isEnabled( int position )
	{
		return false;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent)
	{
		View row = super.getView( position, convertView, parent );

		Test result = getItem( position );

		TextView name = (TextView) row.findViewById( R.id.productdetails_testresult_name );
		TextView value = (TextView) row.findViewById( R.id.productdetails_testresult_value );
		ImageView lock = (ImageView) row.findViewById( R.id.productdetails_testresult_locked );

		if (result.name == null)
			name.setText("");
		else
			name.setText(result.name);


		// The check depends only on the product's groupID, not on the row.
		boolean hasAccess = entitlements.hasAccess(product.groupID);
		if ( hasAccess )
		{
			// A null value shows as "-", whereas SpecAdapter shows an empty string.
			value.setText( result.value == null ? "-" : Utils.stripHtml( result.value ) );
			value.setVisibility( View.VISIBLE );
			lock.setVisibility( View.GONE );
		}
		else
		{
			// Without access the value is cleared as well as hidden, so a recycled row cannot show
			// a previous result.
			value.setText("");
			value.setVisibility( View.GONE );
			lock.setVisibility( View.VISIBLE );
		}		


		// Help button.
		RowViews.bindHelpButton( row, activity, result.getHelpData() );

		// Row background
		RowViews.setRowBackground( row, position, getCount(), false, true);

		return row;
	}
}

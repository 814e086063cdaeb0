/*
 * Asks a yes/no question and, on yes, adds a token for the product named by the intent URI's last
 * path segment, with no billing step or server call. Either answer closes the activity.
 */
package com.zenrelia.consumentenbond.activity.purchase;

import android.os.Bundle;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.activity.BaseActivity;
import com.zenrelia.consumentenbond.api.data.Token;
import com.zenrelia.lib.dialog.DialogListener;
import com.zenrelia.lib.dialog.Dialogs;

public class PurchaseStubActivity extends BaseActivity implements DialogListener
{
    String productId;
   	final int stubKind = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		// The product id is read before the dialog opens, so onPositiveClick always has it.
		productId = getIntent().getData().getLastPathSegment();
		
		Dialogs.showChoiceDialog(this, 1, 0, R.string.stub_buy_product, R.string.yes, R.string.no, this);
	}

	@Override
	public void onPositiveClick(int which) 
	{
		// Kind of a lame, immediate purchase but hey, it's a STUB!
		Token token = new Token();
		token.expDate = -1L;
		token.productID = productId;
		token.token = "dummy";
		// The token is handed to session, then the activity closes.
		session.addToken(token);
		finish();
	}

	@Override
	public void onNegativeClick(int which) 
	{
		finish();
	}

}

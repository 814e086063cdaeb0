/*
 * Shows a HelpData object in a list through HelpDataAdapter. start packs the object as a
 * parcelable extra under "helpData", and onCreate reads it back from that key and binds the
 * adapter to the layout's list.
 */
package com.zenrelia.consumentenbond.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zenrelia.consumentenbond.HelpData;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.product.HelpDataAdapter;
import com.zenrelia.consumentenbond.product.ProductDetailsAdapter;
import com.zenrelia.consumentenbond.widgets.ToolBar;

public class HelpActivity extends BaseActivity {
	public static void start(Activity activity, HelpData helpData) {
		Intent intent = new Intent(activity, HelpActivity.class);
		intent.putExtra("helpData", helpData);
		activity.startActivity(intent);
	}

	/**
	 * Declared as ProductDetailsAdapter but holds the HelpDataAdapter created in onCreate.
	 */
	ProductDetailsAdapter adapter;
	HelpData helpData;
	ListView listView;
	ToolBar toolBar;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.help);

		toolBar = (ToolBar) this.findViewById(R.id.toolbar);
        listView = (ListView) this.findViewById(android.R.id.list);

        Intent intent = getIntent();
        helpData = (HelpData) intent.getParcelableExtra("helpData");

        adapter = new HelpDataAdapter(this, helpData);
        listView.setAdapter(adapter);
    }
}

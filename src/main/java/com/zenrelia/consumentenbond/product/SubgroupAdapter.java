/*
 * Lists subgroups with the same row layout and binding as ProductGroupAdapter, but in the compact
 * form: no icon and no access message.
 */
package com.zenrelia.consumentenbond.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.model.ImageId;

public class SubgroupAdapter
extends RowBackgroundArrayAdapter<ProductGroup>
{
	public SubgroupAdapter(Context context)
	{
		// Neither a bitmap cache nor a list view is given.
		super(context, R.layout.productgroupitem, R.id.productgroupitem_title, null, null );

		setRowBackgrounds( R.drawable.grouped_list_top_row_background,
				R.drawable.grouped_list_row_background,
				R.drawable.grouped_list_bottom_row_background,
				R.drawable.grouped_list_single_row_background );
	}

	/**
	 * Returning null here and from getImageId means the rows carry no image.
	 */
	@Override
	public ImageView getImageView(int position, View rowView)
	{
		return null;
	}

	@Override
	public ImageId getImageId( int position )
	{
		// No images.
		return null;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View row = super.getView( position, convertView, parent );

		// applyCompactLayout runs before binding on each row. checkAccess false keeps the access
		// subtitle hidden, while the product count and unlock icon are still set.
		ProductGroupAdapter.applyCompactLayout( row, getContext() );
		ProductGroup group = getItem( position );
		ProductGroupAdapter.bindGroupDetails( group, row, getContext(), false, true );

		return row;
	}
}

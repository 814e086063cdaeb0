/*
 * Lists fixed rows built from string resources. addItems turns each resource id into a
 * SectionItem, and getView shows its text and an arrow. The resource id doubles as the row id, and
 * each item's enabled flag decides whether its row can be clicked.
 */
package com.zenrelia.consumentenbond.product;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.data.model.ImageId;

public class SectionedListAdapter extends RowBackgroundArrayAdapter<SectionItem>
{
	public SectionedListAdapter(Context context, ListView listView)
	{
		// No bitmap cache is passed, and both image hooks below return null.
		super(context, R.layout.static_grouped_list_item, R.id.title, null, listView );
		setRowBackgrounds( R.drawable.grouped_list_top_row_background,
				R.drawable.grouped_list_row_background,
				R.drawable.grouped_list_bottom_row_background,
				R.drawable.grouped_list_single_row_background );
	}

	public void addItems( int[] itemIds, boolean visible )
	{
		Resources resources = getContext().getResources();

		for (int itemId : itemIds)
		{
			// The visible argument becomes SectionItem's enabled flag, which also sets the arrow,
			// so items without an arrow are not clickable.
			SectionItem item = new SectionItem(this, resources.getText(itemId), visible);
			item.itemId = itemId;
			add(item);
		}

		notifyDataSetChanged();
	}

	@Override
	public ImageView getImageView(int position, View rowView)
	{
		return null;
	}

	@Override
	//Expects the view index of the row
	public boolean isEnabled(int viewIndex)
	{
		return getItem(viewIndex).enabled;
	}

	@Override
	public ImageId getImageId(int position )
	{
		return null;
	}

	@Override
	public long getItemId( int position )
	{
		// Returns the string resource id, so click callbacks receive it as the row id. Items
		// created elsewhere keep the constructor's itemId of 0.
		SectionItem item = getItem( position );
		return item.itemId;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup container)
	{
		View row = super.getView( position, convertView, container );
		SectionItem item = getItem( position );

		TextView tv = (TextView) row.findViewById( R.id.title );
		ImageView arrow = (ImageView) row.findViewById( R.id.arrow );

		if (item.text == null)
			tv.setText("");
		else
			tv.setText(item.text);


		arrow.setVisibility( item.visible ? View.VISIBLE : View.GONE );

		return row;
	}
}

package com.zenrelia.consumentenbond.product;

public class SectionItem
{
	final SectionedListAdapter parent;

	public int itemId;
	public CharSequence text;
	public boolean visible; //visibility of > sign on section item
	public boolean enabled; //item clickable or not

	/**
	 * A single flag sets both fields, so the arrow appears exactly on clickable items until either
	 * field is changed.
	 */
	public SectionItem(SectionedListAdapter parent, CharSequence text, boolean enabled)
	{
		this.parent = parent;

		// Stays 0 unless the adapter assigns it after construction.
		this.itemId = 0;
		this.text = text;
		this.visible = enabled; //the arrow is only shown on enabled items
		this.enabled = enabled;
	}
}

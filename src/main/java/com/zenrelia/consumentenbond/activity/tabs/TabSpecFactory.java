/*
 * Lets an implementation build a TabHost.TabSpec for a given TabHost.
 */
package com.zenrelia.consumentenbond.activity.tabs;

import android.widget.TabHost;

public interface TabSpecFactory
{
	public TabHost.TabSpec createTabSpec( TabHost tabHost );
}

/*
 * Callback that ListenerRegistry calls when login or token state changes.
 */
package com.zenrelia.consumentenbond;

public interface RefreshListener
{
	public void refresh();
}

/*
 * Lazily created singleton that holds refresh listeners through weak references, so registering
 * does not keep a listener alive, and calls refresh() on each live one. Entries whose referent has
 * been collected are dropped during notify and remove passes.
 */
package com.zenrelia.consumentenbond;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ListenerRegistry
{
	private static ListenerRegistry instance;
	
	public static ListenerRegistry getInstance()
	{
		if (instance == null)
		{
			instance = new ListenerRegistry();
		}
		return instance;
	}
	
	private ArrayList<WeakReference<RefreshListener>> listeners = new ArrayList<WeakReference<RefreshListener>>();
	
	public void notifyListeners()
	{
		// The index only advances past a live listener; removing a cleared entry shifts the next
		// one into slot i, so it is not skipped.
		for (int i = 0; i < listeners.size(); )
		{
		    RefreshListener l = listeners.get(i).get();
		    if (l != null)
		    {
			    l.refresh();
			    i++;
		    }
		    else
		    {
		    	listeners.remove(i);
		    }
		}
	}
	
	public void addListener(RefreshListener listener)
	{
		listeners.add(new WeakReference<RefreshListener>(listener));
	}
	
	public void removeListener(RefreshListener listener)
	{
		for (int i = 0; i < listeners.size(); )
		{
			RefreshListener l = listeners.get(i).get();
			if (l != null)
			{
			    if (l == listener)
			    {
			    	listeners.remove(i);
			    }
			    else
			    {
			    	i++;
			    }
			}
			else
			{
				listeners.remove(i);
			}
		}
	}
}

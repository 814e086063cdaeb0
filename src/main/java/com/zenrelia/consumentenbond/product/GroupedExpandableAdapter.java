package com.zenrelia.consumentenbond.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an ArrayAdapter that holds all groups as one flat list: for each
 * group a null header item, followed by the group's children.
 * 
 * Example: the groups {1,2} and {3} become the flat list {null, 1, 2, null, 3}.
 * Child views are taken from the wrapped adapter at their flat list position.
 */
public class GroupedExpandableAdapter<T> extends BaseExpandableListAdapter
{
	protected List<ArrayList<T>> groups;
	protected ArrayAdapter<T> adapter;
	protected LayoutInflater inflater;
	int groupLayout;

	/**
	 * setAdapter must be called before setGroups or any child view is requested.
	 */
	public GroupedExpandableAdapter( Context context, int groupLayout )
	{
		groups = new ArrayList<ArrayList<T>>();
		this.groupLayout = groupLayout;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setAdapter(ArrayAdapter<T> adapter)
	{
		this.adapter = adapter;
	}
	
	/**
	 * Rebuilds the wrapped adapter's list from scratch, with one null header slot per group. The
	 * wrapped adapter is only asked for child positions, so it never binds a null item.
	 */
	public void setGroups(List<ArrayList<T>> groups)
	{
		this.groups = groups;
		adapter.clear();
		for(ArrayList<T> a : groups)
		{
			adapter.add(null);
			for(T i : a)
			{
				adapter.add(i);
			}
		}
		
		notifyDataSetChanged();
	}

	public int getFlatPosition( int groupPosition, int childPosition )
	{
		// Decode group position to flat position.
		// A child position of -1 refers to the group header itself.
		int flatPosition = 0;
		// With groups {1,2} and {3}, the header of group 1 (child -1) gives 1 + (2+1) - 1 = 3 and
		// its child 0 gives 4. These match the flat list {null, 1, 2, null, 3}.
		if( groupPosition != 0 || childPosition != -1 )
		{
			int flatItemIndex = 1;
			for( int i = 0; i < groupPosition; i++ )
			{
				flatItemIndex += groups.get( i ).size();
				if( groupPosition == i && childPosition == -1 )
				{
					return flatItemIndex;
				}
				flatItemIndex += 1;
			}
			flatItemIndex += childPosition;
			flatPosition = flatItemIndex;
		}
		return flatPosition;
	}

	//////////////////
	// Child items. //
	//////////////////

	@Override
	public T getChild( int groupPosition, int childPosition )
	{
		// Reads from groups, not from the wrapped adapter. Both hold the same data only while
		// neither list changes after setGroups.
		return groups.get( groupPosition ).get( childPosition );
	}

	@Override
	public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent )
	{
		int flatPosition = getFlatPosition( groupPosition, childPosition );
		
		return adapter.getView( flatPosition, convertView, parent );
	}

	/**
	 * Child flat positions start at 1, so child ids start at groups.size() + 1 and never collide
	 * with group ids. In the example, group 1 child 0 gets 2 + 4 = 6.
	 */
	@Override
	public long getChildId( int groupPosition, int childPosition )
	{
		// Group header rows occupy index 0 .. groupAmount.
		return groups.size() + getFlatPosition( groupPosition, childPosition );
	}

	@Override
	public int getChildrenCount( int groupPosition )
	{
		return groups.get( groupPosition ).size();
	}

	@Override
	public boolean isChildSelectable( int groupPosition, int childPosition )
	{
		return true;
	}

	/////////////////
	// Group items //
	/////////////////

	public ArrayList<T> getGroupItems( int groupPosition )
	{
		return groups.get( groupPosition );
	}

	@Override
	public int getGroupCount()
	{
		return groups.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupItems(groupPosition);
	}

	@Override
	public long getGroupId( int groupPosition )
	{
		// Group header rows occupy indexes 0..groupAmount, items occupy groupAmount+1 ..
		return groupPosition;
	}

	@Override
	public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent )
	{
		View row = convertView;

		if( row == null )
		{
			row = inflater.inflate( groupLayout, parent, false );
		}
		return row;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}
}

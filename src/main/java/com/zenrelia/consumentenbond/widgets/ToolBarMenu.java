/*
 * Implements the platform Menu interface as a flat list of toolbar items, so a toolbar can be
 * filled through the usual add and find calls. Each add call builds a ToolBarMenuItem bound to the
 * same toolbar and appends it. Lookups scan that list in insertion order. Submenus, intent options
 * and group operations throw UnsupportedOperationException. Shortcut calls do nothing or report
 * false.
 */
package com.zenrelia.consumentenbond.widgets;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

class ToolBarMenu implements Menu {

    /**
     * Provides the context for resolving title resource ids and is passed to each item it creates.
     */
    final ToolBar toolBar;

    /**
     * Kept in insertion order; the order argument given to add is stored on the item but is never
     * used to sort this list.
     */
    private ArrayList<ToolBarMenuItem> items;

    public ToolBarMenu(ToolBar toolBar) {
        this.toolBar = toolBar;
        this.items = new ArrayList<ToolBarMenuItem>();
    }

    @Override
    public MenuItem add(CharSequence title) {
        // Group, id and order all default to 0, so several items added this way share id 0 and
        // findItem(0) returns only the first of them.
        return add(0, 0, 0, title);
    }

    @Override
    public MenuItem add(int title) {
        return add(0, 0, 0, toolBar.getContext().getResources().getText(title));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        // Each item builds its own button from the toolbar's context as soon as it is created.
        ToolBarMenuItem item = new ToolBarMenuItem(this.toolBar, groupId, itemId, order);
        item.setTitle(title);
        items.add(item);
        return item;
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int title) {
        return add(groupId, itemId, order, toolBar.getContext().getResources().getText(title));
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        // Every addSubMenu overload ends in the four-argument version, so all of them throw.
        return addSubMenu(0, 0, 0, title);
    }

    @Override
    public SubMenu addSubMenu(int title) {
        return addSubMenu(0, 0, 0, toolBar.getContext().getResources().getText(title));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int title) {
        return addSubMenu(0, 0, 0, toolBar.getContext().getResources().getText(title));
    }

    @Override
    public void clear() {
        // Only empties the list; the items' buttons are not touched here.
        items.clear();
    }

    @Override
    public void close() {
        // nowhere to close.
    }

    @Override
    public MenuItem findItem(int id) {
        // Linear scan that returns the first item with a matching id, or null when no item has
        // that id.
        ToolBarMenuItem result = null;
        for (ToolBarMenuItem item: items) {
            if (item.getItemId() == id) {
                result = item;
                break;
            }
        }
        return result;
    }

    @Override
    public MenuItem getItem(int index) {
        // List indexing, so an index outside 0..size()-1 throws IndexOutOfBoundsException.
        return items.get(index);
    }

    @Override
    public boolean hasVisibleItems() {
        // True as soon as one item is visible; an empty menu gives false.
        boolean result = false;
        for (ToolBarMenuItem item: items) {
            if (item.isVisible()) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        // no shortcuts supported.
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        // no identifiers
        return false;
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        // no shortcuts supported.
        return false;
    }

    @Override
    public void removeGroup(int groupId) {
        // Groups are stored on each item but have no operations here; all group methods throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeItem(int itemId) {
        // pos counts the items before the first match; with no match it ends equal to size() and
        // nothing is removed. For example, with ids [5, 7, 7], removeItem(7) stops at pos 1 and
        // leaves [5, 7].
        int pos = 0;
        for (ToolBarMenuItem item: items) {
            if (item.getItemId() == itemId) {
                break;
            }
            ++pos;
        }
        if (pos < items.size()) {
            items.remove(pos);
        }
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setGroupEnabled(int groupId, boolean enabled) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setGroupVisible(int groupId, boolean visible) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        // shortcuts don't work.
    }

    @Override
    public int size() {
        return items.size();
    }
}

/*
 * Implements a platform MenuItem whose visible form is a single ImageButton created in the
 * constructor. Setters store their value and return this for chaining. Only the icon, enabled and
 * visible setters also update the button, so title, check state and intent are stored but never
 * shown. A click on the button is passed to the registered OnMenuItemClickListener. Shortcut and
 * action-view methods are inert stubs.
 */
package com.zenrelia.consumentenbond.widgets;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zenrelia.consumentenbond.R;

public class ToolBarMenuItem implements MenuItem, View.OnClickListener {

    /**
     * Source of the context used to build the button and to resolve icon and title resource ids.
     */
    final ToolBar toolBar;
    
    private int groupId;
    private int itemId;
    /**
     * Kept only so that getOrder can return it; nothing here orders items by it.
     */
    private int order;

    private Intent intent;
    private CharSequence title;
    private CharSequence titleCondensed;
    private Drawable icon;
    private boolean checkable;
    private boolean checked;
    private boolean enabled;
    private boolean visible;

    private OnMenuItemClickListener clickListener;

    /**
     * Created once per item and returned by getButton so a container can add it to its layout.
     */
    private ImageButton button;

    public ToolBarMenuItem(ToolBar toolBar, int groupId, int itemId, int order) {
        this.toolBar = toolBar;
        
        this.groupId = groupId;
        this.itemId = itemId;
        this.order = order;

        this.intent = null;
        this.title = null;
        this.titleCondensed = null;
        this.icon = null;
        this.checkable = false;
        this.checked = false;
        // New items start enabled and visible, matching the button's own default state.
        this.enabled = true;
        this.visible = true;
        this.clickListener = null;

        button = new ImageButton(toolBar.getContext());
        // Wraps the icon's width and fills the parent's height, sized as the child of a
        // LinearLayout.
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        button.setBackgroundResource(R.drawable.topbar_button_background);
        // The item itself handles the button's clicks, so a listener set later through
        // setOnMenuItemClickListener takes effect without rewiring the button.
        button.setOnClickListener(this);
    }

    public ImageButton getButton() {
        return button;
    }

    @Override
    public void onClick(View view) {
        // With no listener a click does nothing; the stored intent is never started, and the
        // listener's boolean result is ignored.
        if (this.clickListener != null) {
            this.clickListener.onMenuItemClick(this);
        }
    }

    @Override
    public char getAlphabeticShortcut() {
        // Shortcuts are never stored, so both getters return 0 whatever was set.
        return 0;
    }

    @Override
    public int getGroupId() {
        return this.groupId;
    }

    @Override
    public Drawable getIcon() {
        return this.icon;
    }

    @Override
    public Intent getIntent() {
        return this.intent;
    }

    @Override
    public int getItemId() {
        return this.itemId;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        // No context-menu information and no submenu is ever attached to a toolbar item.
        return null;
    }

    @Override
    public char getNumericShortcut() {
        return 0;
    }

    @Override
    public int getOrder() {
        return this.order;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public CharSequence getTitle() {
        return this.title;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return this.titleCondensed;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public boolean isCheckable() {
        return this.checkable;
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        // Accepted only so that calls can be chained; the character is dropped.
        return this;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        // Check state is only recorded; the button has no checked appearance.
        this.checkable = checkable;
        return this;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Passes the flag to the button so that a disabled item cannot be clicked.
        this.button.setEnabled(this.enabled);
        return this;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        // Shows the drawable on the button; null clears the image.
        this.button.setImageDrawable(icon);
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        // Resolved through the toolbar's resources; an id that does not exist throws
        // Resources.NotFoundException.
        return setIcon(toolBar.getContext().getResources().getDrawable(iconRes));
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener menuItemClickListener) {
        this.clickListener = menuItemClickListener;
        return this;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        // Stored only; the button shows the icon alone.
        this.title = title;
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        return setTitle(toolBar.getContext().getResources().getText(title));
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        this.titleCondensed = title;
        return this;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        this.visible = visible;
        // GONE rather than INVISIBLE, so the hidden button takes no space in the toolbar row.
        this.button.setVisibility(this.visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Not used actionbar api **/
    public View getActionView() {
        return null;
    }

    public MenuItem setActionView(View view) {
        return this;
    }

    public MenuItem setActionView(int resId) {
        return this;
    }

    public void setShowAsAction(int actionEnum) {
    }

    public MenuItem setShowAsActionFlags(int actionEnum) {
        return null;
    }

    public MenuItem setActionProvider(android.view.ActionProvider actionProvider) {
        return null;
    }

    public boolean collapseActionView() {
        return false;
    }

    public boolean expandActionView() {
        return false;
    }

    public android.view.ActionProvider getActionProvider() {
        return null;
    }

    public boolean isActionViewExpanded() {
        return false;
    }

    public MenuItem setOnActionExpandListener(android.view.MenuItem.OnActionExpandListener listener) {
        return null;
    }
}

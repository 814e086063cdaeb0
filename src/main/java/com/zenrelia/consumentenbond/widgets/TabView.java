/*
 * Builds a vertical tab with an icon above a single-line title. The constructors turn resource ids
 * into text and a drawable, create both child views, then route the values through setTitle and
 * setIcon. setIcon always ends in updateLayout, which decides which child gets the spare height:
 * the icon when one is set, the title otherwise. Both child views must exist before either setter
 * runs, which is why the setters are called last in the constructor.
 */
package com.zenrelia.consumentenbond.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelia.consumentenbond.R;

public class TabView extends LinearLayout {

    private CharSequence title;
    private Drawable icon;
    private TextView titleView;
    private ImageView iconView;

    public TabView(Context context, int titleResId, int iconResId) {
        this(context, null, titleResId, iconResId);
    }

    public TabView(Context context, AttributeSet attrs, int titleResId, int iconResId) {
        // A resource id of zero or less stands for "none" and becomes null, so a tab can be built
        // with only a title or only an icon.
        this(context, attrs, (titleResId > 0) ? context.getText(titleResId) : null, (iconResId > 0) ? context.getResources().getDrawable(iconResId) : null);
    }

    @SuppressWarnings("deprecation")
	public TabView(Context context, AttributeSet attrs, CharSequence title, Drawable icon) {
        super(context, attrs);

        // Vertical order follows the addView calls below: icon first, title beneath it.
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.tab_background);


        iconView = new ImageView(context);
        @SuppressWarnings("static-access")
		LayoutParams iconLayout = new LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f);
        iconView.setLayoutParams(iconLayout);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        addView(iconView);
        
        titleView = new TextView(context);
        LayoutParams titleLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleLayout);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(context.getResources().getColorStateList(R.color.tab_text));
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        // Marquee ellipsizing with a fading edge lets long titles scroll instead of being cut off.
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setHorizontalFadingEdgeEnabled(true);
        addView(titleView);

        // setIcon runs last because it calls updateLayout, which replaces the layout params of
        // both child views.
        setTitle(title);
        setIcon(icon);
    }

    public CharSequence getTitle() {
        return this.title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        titleView.setText(this.title);
    }

    public void setTitle(int titleResId) {
        // Same rule as the constructor: an id of zero or less clears the title.
        setTitle((titleResId > 0) ? getResources().getText(titleResId) : null);
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        iconView.setImageDrawable(this.icon);
        updateLayout();
    }

    public void setIcon(int iconResId) {
        setIcon((iconResId > 0) ? getResources().getDrawable(iconResId) : null);
    }

    @SuppressWarnings("static-access")
	private void updateLayout() {
        // With an icon, the icon takes weight 1 and the title wraps its text; with no icon, the
        // icon is GONE and the title takes weight 1, so the text fills the tab's height and is
        // centred by its gravity.
        if (this.icon != null) {
            iconView.setVisibility(VISIBLE);
            LayoutParams iconLayout = new LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f);
            iconView.setLayoutParams(iconLayout);
            LayoutParams titleLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            titleView.setLayoutParams(titleLayout);
        }
        else {
            iconView.setVisibility(GONE);
            LayoutParams titleLayout = new LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f);
            titleView.setLayoutParams(titleLayout);
        }
    }

}

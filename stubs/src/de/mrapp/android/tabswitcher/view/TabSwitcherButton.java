/*
 * Stand-in for the tab-switcher library's toggle button, which no registry serves: the action view
 * of a menu's switcher item, a framed box showing the tab count. TabSwitcher.setupWithMenu finds
 * it by its class.
 */
package de.mrapp.android.tabswitcher.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class TabSwitcherButton extends TextView {

    public TabSwitcherButton(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(Math.round(2 * density), Color.WHITE);
        frame.setCornerRadius(3 * density);
        setBackground(frame);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setMinWidth(Math.round(28 * density));
        setMinHeight(Math.round(28 * density));
        setContentDescription("Tabs");
    }

    public void setCount(int count) {
        setText(String.valueOf(count));
    }
}

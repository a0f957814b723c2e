/*
 * Stand-in for the tab-switcher library's DragGesture, which no registry serves: a gesture that
 * the tab switcher recognizes when it starts inside the touchable area.
 */
package de.mrapp.android.tabswitcher;

import android.graphics.RectF;

public abstract class DragGesture {

    private final RectF touchableArea;

    DragGesture(RectF touchableArea) {
        this.touchableArea = touchableArea;
    }

    final boolean isInTouchableArea(float x, float y) {
        return touchableArea == null || touchableArea.contains(x, y);
    }
}

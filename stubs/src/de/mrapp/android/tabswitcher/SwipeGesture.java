/*
 * Stand-in for the tab-switcher library's SwipeGesture, which no registry serves: a horizontal
 * swipe moves to the neighbouring tab.
 */
package de.mrapp.android.tabswitcher;

import android.graphics.RectF;

public class SwipeGesture extends DragGesture {

    private SwipeGesture(RectF touchableArea) {
        super(touchableArea);
    }

    public static class Builder {

        private RectF touchableArea;

        public Builder setTouchableArea(RectF touchableArea) {
            this.touchableArea = touchableArea;
            return this;
        }

        public SwipeGesture create() {
            return new SwipeGesture(touchableArea);
        }
    }
}

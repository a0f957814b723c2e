/*
 * Stand-in for the tab-switcher library's PullDownGesture, which no registry serves: a pull down
 * shows the switcher.
 */
package de.mrapp.android.tabswitcher;

import android.graphics.RectF;

public class PullDownGesture extends DragGesture {

    private PullDownGesture(RectF touchableArea) {
        super(touchableArea);
    }

    public static class Builder {

        private RectF touchableArea;

        public Builder setTouchableArea(RectF touchableArea) {
            this.touchableArea = touchableArea;
            return this;
        }

        public PullDownGesture create() {
            return new PullDownGesture(touchableArea);
        }
    }
}

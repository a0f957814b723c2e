/*
 * Stand-in for the tab-switcher library's PeekAnimation, which no registry serves: it keeps the
 * position a re-added tab would peek from.
 */
package de.mrapp.android.tabswitcher;

public class PeekAnimation extends Animation {

    private final float x;

    private PeekAnimation(float x) {
        this.x = x;
    }

    public static class Builder {

        private float x;

        public Builder setX(float x) {
            this.x = x;
            return this;
        }

        public PeekAnimation create() {
            return new PeekAnimation(x);
        }
    }
}

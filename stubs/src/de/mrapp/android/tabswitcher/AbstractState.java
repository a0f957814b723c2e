/*
 * Stand-in for the tab-switcher library's AbstractState, which no registry serves: the state a
 * StatefulTabSwitcherDecorator keeps for one tab.
 */
package de.mrapp.android.tabswitcher;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class AbstractState {

    private final Tab tab;

    public AbstractState(@NonNull Tab tab) {
        this.tab = tab;
    }

    @NonNull
    public final Tab getTab() {
        return tab;
    }

    public void saveInstanceState(@NonNull Bundle outState) {
    }

    public void restoreInstanceState(@Nullable Bundle savedInstanceState) {
    }
}

/*
 * Stand-in for the tab-switcher library's TabSwitcherListener, which no registry serves.
 */
package de.mrapp.android.tabswitcher;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Callbacks the switcher makes when its visibility, selection or tabs change.
 */
public interface TabSwitcherListener {

    void onSwitcherShown(@NonNull TabSwitcher tabSwitcher);

    void onSwitcherHidden(@NonNull TabSwitcher tabSwitcher);

    void onSelectionChanged(@NonNull TabSwitcher tabSwitcher, int selectedTabIndex,
                            @Nullable Tab selectedTab);

    void onTabAdded(@NonNull TabSwitcher tabSwitcher, int index, @NonNull Tab tab,
                    @NonNull Animation animation);

    void onTabRemoved(@NonNull TabSwitcher tabSwitcher, int index, @NonNull Tab tab,
                      @NonNull Animation animation);

    void onAllTabsRemoved(@NonNull TabSwitcher tabSwitcher, @NonNull Tab[] tabs,
                          @NonNull Animation animation);
}

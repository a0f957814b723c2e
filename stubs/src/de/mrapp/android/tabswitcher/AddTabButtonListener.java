/*
 * Stand-in for the tab-switcher library's AddTabButtonListener, which no registry serves.
 */
package de.mrapp.android.tabswitcher;

import android.support.annotation.NonNull;

public interface AddTabButtonListener {

    void onAddTab(@NonNull TabSwitcher tabSwitcher);
}

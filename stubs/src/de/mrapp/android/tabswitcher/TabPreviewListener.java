/*
 * Stand-in for the tab-switcher library's TabPreviewListener, which no registry serves.
 */
package de.mrapp.android.tabswitcher;

import android.support.annotation.NonNull;

public interface TabPreviewListener {

    boolean onLoadTabPreview(@NonNull TabSwitcher tabSwitcher, @NonNull Tab tab);
}

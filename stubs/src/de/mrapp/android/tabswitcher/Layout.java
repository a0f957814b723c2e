/*
 * Stand-in for the tab-switcher library's Layout, which no registry serves.
 */
package de.mrapp.android.tabswitcher;

public enum Layout {

    PHONE,

    TABLET
}

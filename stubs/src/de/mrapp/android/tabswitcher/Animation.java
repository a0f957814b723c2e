/*
 * Stand-in for the tab-switcher library's Animation, which no registry serves. This stand-in
 * changes tabs at once, without animating.
 */
package de.mrapp.android.tabswitcher;

public class Animation {

    Animation() {
    }
}

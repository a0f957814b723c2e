/*
 * Robolectric tests of tab handling with the tab-switcher library. startWithTwoPages opens
 * example.com, adds a tab from the popup menu and opens example.org, leaving two tabs with the
 * second selected. The tests use the toolbar's tab-count button, the switcher's close, undo, clear
 * and add controls, and touch drags, finding controls by walking the view tree for visible text.
 * Each checks the tab count, the selected index, and that the address bar and WebView follow the
 * selected tab.
 */
package com.talrotix.newsoft.talrotix;

import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrotix.newsoft.talrotix.view.main.MainActivity;

import de.mrapp.android.tabswitcher.TabSwitcher;
import de.mrapp.android.tabswitcher.view.TabSwitcherButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Depth-first walk that adds each TextView whose text matches exactly and whose isShown() is
     * true. isShown also needs every ancestor visible, so views inside a hidden switcher are
     * skipped. Children are visited in index order.
     */
    private static void collect(View view, String text, List<View> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /**
     * The shown views of the switcher with the given text, in screen order.
     */
    private static List<View> shown(TabSwitcher tabSwitcher, String text) {
        List<View> found = new ArrayList<>();
        collect(tabSwitcher, text, found);
        return found;
    }

    /**
     * The count is read through the toolbar menu, as the action view of the toggle item, since it
     * has no view id of its own.
     */
    private static TabSwitcherButton tabCount(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return (TabSwitcherButton) toolbar.getMenu().findItem(R.id.toggle_tab_switcher_menu_item).getActionView();
    }

    private static MainActivity startWithTwoPages() {
        MainActivity activity = Browser.start();
        Browser.enterAddress(activity, "example.com");
        Browser.finishLoading(activity, "http://www.example.com");
        // The new tab becomes selected, so example.org loads into tab 1 while tab 0 keeps
        // example.com; the index check of 1 below relies on this.
        Browser.popupItem(activity, R.id.add_tab_menu_item);
        Browser.enterAddress(activity, "example.org");
        Browser.finishLoading(activity, "http://www.example.org");
        return activity;
    }

    @Test
    public void eachTabKeepsItsOwnPageAndAddressAndTheSwitcherShowsThemAll() {
        MainActivity activity = startWithTwoPages();
        TabSwitcher tabSwitcher = activity.findViewById(R.id.tab_switcher);
        assertEquals(2, tabSwitcher.getCount());
        assertEquals(1, tabSwitcher.getSelectedTabIndex());
        assertEquals("2", tabCount(activity).getText().toString());

        Browser.click(tabCount(activity));
        assertTrue(tabSwitcher.isSwitcherShown());
        // The ✕ sign labels each tab's close button. Two shown buttons means both rows are visible
        // in the switcher.
        List<View> closeButtons = shown(tabSwitcher, "\u2715");
        assertEquals(2, closeButtons.size());
        // The row is the close button's parent, and its first child is the preview ImageView,
        // which must hold a drawable of the page.
        ViewGroup firstRow = (ViewGroup) closeButtons.get(0).getParent();
        assertNotNull(((android.widget.ImageView) firstRow.getChildAt(0)).getDrawable());

        // Clicking tab 0's row selects it and hides the switcher. The WebView and address bar must
        // then show that tab's page, example.com.
        Browser.click(firstRow);
        assertFalse(tabSwitcher.isSwitcherShown());
        assertEquals(0, tabSwitcher.getSelectedTabIndex());
        assertEquals("http://www.example.com", Browser.shadowWebView(activity).getLastLoadedUrl());
        assertEquals("http://www.example.com", Browser.addressBar(activity).getText().toString());
    }

    @Test
    public void closingATabOffersUndoAndUndoBringsItBack() {
        MainActivity activity = startWithTwoPages();
        TabSwitcher tabSwitcher = activity.findViewById(R.id.tab_switcher);
        Browser.click(tabCount(activity));

        // The first match is tab 0's close button, so undo must bring back example.com. Clicking
        // its row afterwards checks that the restored tab kept its address.
        Browser.click(shown(tabSwitcher, "\u2715").get(0));
        assertEquals(1, tabSwitcher.getCount());
        // The undo action is the Snackbar's action button, looked up by the design support
        // library's id.
        View undo = activity.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("Undo", ((TextView) undo).getText().toString());

        Browser.click(undo);
        assertEquals(2, tabSwitcher.getCount());
        Browser.click((View) shown(tabSwitcher, "\u2715").get(0).getParent());
        assertEquals("http://www.example.com", Browser.addressBar(activity).getText().toString());
    }

    @Test
    public void clearRemovesAllTabsAndTheSwitchersButtonAddsOne() {
        MainActivity activity = startWithTwoPages();
        TabSwitcher tabSwitcher = activity.findViewById(R.id.tab_switcher);
        Browser.click(tabCount(activity));

        // Runs the clear action by id through the menu of the switcher's first toolbar. The
        // snackbar text below confirms that every tab was closed.
        tabSwitcher.getToolbars()[0].getMenu().performIdentifierAction(R.id.clear_tabs_menu_item, 0);
        Browser.idle(java.time.Duration.ofSeconds(1));
        assertEquals(0, tabSwitcher.getCount());
        assertEquals("Closed all tabs", ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        // With no tabs left, the "+ New tab" text is the switcher's add button. One click must
        // create exactly one tab.
        Browser.click(shown(tabSwitcher, "+ New tab").get(0));
        assertEquals(1, tabSwitcher.getCount());
    }

    /**
     * Sends a down, one move at the midpoint and an up, 50 ms apart, all sharing the same down
     * time so they form one gesture. Example: drag(v, 50, y, 250, y) passes through (150, y) and
     * ends at (250, y), a 200 pixel swipe to the right.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        Browser.idle(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void swipingTheToolbarMovesToTheNeighbouringTabAndPullingDownShowsTheSwitcher() {
        MainActivity activity = startWithTwoPages();
        TabSwitcher tabSwitcher = activity.findViewById(R.id.tab_switcher);
        // Half the toolbar's height plus the switcher's top padding puts y on the toolbar's middle
        // line inside the switcher, where the swipe is meant to start.
        float y = activity.findViewById(R.id.toolbar).getHeight() / 2f + tabSwitcher.getPaddingTop();

        // A rightward swipe from the selected tab 1 moves to its left neighbour, tab 0.
        drag(tabSwitcher, 50, y, 250, y);
        assertEquals(0, tabSwitcher.getSelectedTabIndex());
        assertEquals("http://www.example.com", Browser.addressBar(activity).getText().toString());

        // A 300 pixel downward drag at a fixed x is a pull down, which must open the switcher.
        drag(tabSwitcher, 100, y, 100, y + 300);
        assertTrue(tabSwitcher.isSwitcherShown());
    }
}

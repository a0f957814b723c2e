/*
 * Stand-in for the tab-switcher library's TabSwitcher, which no registry serves. It keeps the tabs,
 * their selection and saved states. While hidden it shows one tab view, inflated through the
 * decorator and bound to the selected tab; while shown it lists the tabs with their titles and
 * previews under its own toolbar. Changes happen at once, without animation.
 */
package de.mrapp.android.tabswitcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.mrapp.android.tabswitcher.view.TabSwitcherButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the tabs in one list with a selected index, which is -1 only while the list is empty and
 * which addTab and removeTab shift so it stays on the same tab where that tab remains. Each public
 * change first notifies a copy of the listeners, so a listener may add or remove listeners, and
 * then calls update. update refreshes the count buttons, which are held weakly so dropped menus
 * are not kept alive, and shows either the list panel or the tab container. showTab stores the
 * outgoing tab's state in savedStates, keyed by tab, and rebinds the shared view with the incoming
 * tab's bundle. Gestures are recognised only from the down and up points, and events still pass
 * through.
 */
public class TabSwitcher extends FrameLayout {

    private final List<Tab> tabs = new ArrayList<>();

    private final Map<Tab, Bundle> savedStates = new HashMap<>();

    private final List<TabSwitcherListener> listeners = new ArrayList<>();

    private final Set<TabSwitcherButton> countButtons =
            Collections.newSetFromMap(new WeakHashMap<TabSwitcherButton, Boolean>());

    private final Map<Class<?>, DragGesture> dragGestures = new LinkedHashMap<>();

    private final FrameLayout tabContainer;

    private final LinearLayout switcherPanel;

    private final Toolbar toolbar;

    private final LinearLayout tabList;

    private final Button addTabButton;

    private StatefulTabSwitcherDecorator<?> decorator;

    private View tabView;

    private Tab shownTab;

    private int selectedIndex = -1;

    private boolean switcherShown;

    private boolean clearSavedStatesWhenRemovingTabs = true;

    private float downX;

    private float downY;

    private boolean dragging;

    public TabSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabContainer = new FrameLayout(context);
        addView(tabContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        switcherPanel = new LinearLayout(context);
        switcherPanel.setOrientation(LinearLayout.VERTICAL);
        switcherPanel.setBackgroundColor(Color.rgb(48, 48, 48));
        toolbar = new Toolbar(context);
        toolbar.setVisibility(GONE);
        switcherPanel.addView(toolbar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ScrollView scrollView = new ScrollView(context);
        tabList = new LinearLayout(context);
        tabList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(tabList);
        switcherPanel.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addTabButton = new Button(context);
        addTabButton.setText("+ New tab");
        addTabButton.setVisibility(GONE);
        switcherPanel.addView(addTabButton, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        switcherPanel.setVisibility(GONE);
        addView(switcherPanel, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Makes the menu's switcher item (the item whose action view is a TabSwitcherButton) show the
     * tab count, keep it current and call the listener when clicked.
     */
    public static void setupWithMenu(@NonNull TabSwitcher tabSwitcher, @NonNull Menu menu,
                                     @Nullable OnClickListener listener) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            if (item.getActionView() instanceof TabSwitcherButton) {
                TabSwitcherButton button = (TabSwitcherButton) item.getActionView();
                button.setOnClickListener(listener);
                button.setCount(tabSwitcher.getCount());
                tabSwitcher.countButtons.add(button);
            }
        }
    }

    /**
     * Sets up the switcher item of the switcher's own toolbar menu.
     */
    public static void setupWithMenu(@NonNull TabSwitcher tabSwitcher,
                                     @Nullable OnClickListener listener) {
        for (Toolbar toolbar : tabSwitcher.getToolbars()) {
            setupWithMenu(tabSwitcher, toolbar.getMenu(), listener);
        }
    }

    public void setDecorator(@NonNull StatefulTabSwitcherDecorator<?> decorator) {
        this.decorator = decorator;
    }

    public void addListener(@NonNull TabSwitcherListener listener) {
        listeners.add(listener);
    }

    /**
     * Previews come from each tab's preview bitmap, so no preview listener is ever consulted.
     */
    public void removeTabPreviewListener(@NonNull TabPreviewListener listener) {
    }

    public void clearSavedStatesWhenRemovingTabs(boolean clear) {
        clearSavedStatesWhenRemovingTabs = clear;
    }

    public void clearSavedState(@NonNull Tab tab) {
        savedStates.remove(tab);
    }

    public void showToolbars(boolean show) {
        toolbar.setVisibility(show ? VISIBLE : GONE);
    }

    @NonNull
    public Toolbar[] getToolbars() {
        return new Toolbar[]{toolbar};
    }

    public void inflateToolbarMenu(int resourceId,
                                   @Nullable Toolbar.OnMenuItemClickListener listener) {
        toolbar.getMenu().clear();
        toolbar.inflateMenu(resourceId);
        toolbar.setOnMenuItemClickListener(listener);
    }

    public void setToolbarNavigationIcon(int resourceId, @Nullable OnClickListener listener) {
        toolbar.setNavigationIcon(resourceId);
        toolbar.setNavigationOnClickListener(listener);
    }

    public void showAddTabButton(@NonNull final AddTabButtonListener listener) {
        addTabButton.setVisibility(VISIBLE);
        addTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddTab(TabSwitcher.this);
            }
        });
    }

    @NonNull
    public Layout getLayout() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600 ? Layout.TABLET : Layout.PHONE;
    }

    /**
     * A gesture replaces the earlier one of its kind.
     */
    public void addDragGesture(@NonNull DragGesture dragGesture) {
        dragGestures.put(dragGesture.getClass(), dragGesture);
    }

    public int getCount() {
        return tabs.size();
    }

    public Tab getTab(int index) {
        return tabs.get(index);
    }

    public int getSelectedTabIndex() {
        return selectedIndex;
    }

    public boolean isSwitcherShown() {
        return switcherShown;
    }

    public void addTab(@NonNull Tab tab, int index, @NonNull Animation animation) {
        tabs.add(index, tab);

        if (selectedIndex == -1) {
            selectedIndex = index;
        } else if (index <= selectedIndex) {
            selectedIndex++;
        }

        for (TabSwitcherListener listener : new ArrayList<>(listeners)) {
            listener.onTabAdded(this, index, tab, animation);
        }

        update();
    }

    public void addAllTabs(@NonNull Tab[] tabsToAdd, int index) {
        for (int i = 0; i < tabsToAdd.length; i++) {
            addTab(tabsToAdd[i], Math.min(index + i, tabs.size()), new Animation());
        }
    }

    public void removeTab(@NonNull Tab tab) {
        int index = tabs.indexOf(tab);

        if (index == -1) {
            return;
        }

        tabs.remove(index);

        if (clearSavedStatesWhenRemovingTabs) {
            savedStates.remove(tab);
            decorator.clearState(tab);
        }

        if (index < selectedIndex || selectedIndex == tabs.size()) {
            selectedIndex--;
        }

        for (TabSwitcherListener listener : new ArrayList<>(listeners)) {
            listener.onTabRemoved(this, index, tab, new Animation());
        }

        update();
    }

    public void clear() {
        Tab[] removed = tabs.toArray(new Tab[0]);
        tabs.clear();
        selectedIndex = -1;

        if (clearSavedStatesWhenRemovingTabs) {
            for (Tab tab : removed) {
                savedStates.remove(tab);
                decorator.clearState(tab);
            }
        }

        for (TabSwitcherListener listener : new ArrayList<>(listeners)) {
            listener.onAllTabsRemoved(this, removed, new Animation());
        }

        update();
    }

    public void selectTab(int index) {
        if (index == selectedIndex || index < 0 || index >= tabs.size()) {
            return;
        }

        selectedIndex = index;

        for (TabSwitcherListener listener : new ArrayList<>(listeners)) {
            listener.onSelectionChanged(this, index, tabs.get(index));
        }

        update();
    }

    /**
     * Tells the listeners before anything changes on screen, so they can still draw the shown tab.
     */
    public void showSwitcher() {
        if (switcherShown) {
            return;
        }

        switcherShown = true;

        for (TabSwitcherListener listener : new ArrayList<>(listeners)) {
            listener.onSwitcherShown(this);
        }

        update();
    }

    /**
     * Without tabs the switcher stays shown, as there is no tab to show.
     */
    public void hideSwitcher() {
        if (!switcherShown || tabs.isEmpty()) {
            return;
        }

        switcherShown = false;
        Tab lastShownTab = shownTab;
        update();

        if (lastShownTab != null && lastShownTab == shownTab) {
            showTab(shownTab);
        }

        for (TabSwitcherListener listener : new ArrayList<>(listeners)) {
            listener.onSwitcherHidden(this);
        }
    }

    public void toggleSwitcherVisibility() {
        if (switcherShown) {
            hideSwitcher();
        } else {
            showSwitcher();
        }
    }

    /**
     * Lays the previews out again, for a new screen size.
     */
    public void resizePreview() {
        if (switcherShown) {
            fillTabList();
        }
    }

    /**
     * A swipe across a touchable area moves to the neighbouring tab; a pull down in it shows the
     * switcher. Events still reach the views below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = !switcherShown && isInTouchableArea(downX, downY);
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    handleDrag(event.getX() - downX, event.getY() - downY);
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    private boolean isInTouchableArea(float x, float y) {
        for (DragGesture gesture : dragGestures.values()) {
            if (gesture.isInTouchableArea(x, y)) {
                return true;
            }
        }

        return false;
    }

    private void handleDrag(float dx, float dy) {
        float threshold = 48 * getResources().getDisplayMetrics().density;

        if (dragGestures.containsKey(SwipeGesture.class) && Math.abs(dx) > threshold
                && Math.abs(dx) > Math.abs(dy)) {
            selectTab(dx < 0 ? selectedIndex + 1 : selectedIndex - 1);
        } else if (dragGestures.containsKey(PullDownGesture.class) && dy > threshold
                && dy > Math.abs(dx)) {
            showSwitcher();
        }
    }

    @Nullable
    private Tab getSelectedTab() {
        return selectedIndex != -1 ? tabs.get(selectedIndex) : null;
    }

    /**
     * Shows the list or the selected tab, binding the tab view anew when the selected tab changed.
     */
    private void update() {
        for (TabSwitcherButton button : countButtons) {
            button.setCount(tabs.size());
        }

        if (switcherShown) {
            tabContainer.setVisibility(GONE);
            switcherPanel.setVisibility(VISIBLE);
            fillTabList();
        } else {
            switcherPanel.setVisibility(GONE);
            tabContainer.setVisibility(VISIBLE);

            if (getSelectedTab() != shownTab) {
                showTab(getSelectedTab());
            }
        }
    }

    /**
     * Saves the state of the tab that leaves the tab view, then binds the given tab to it with the
     * state saved when it last left (null the first time).
     */
    private void showTab(@Nullable Tab tab) {
        if (shownTab != null) {
            savedStates.put(shownTab, decorator.saveInstanceState(tabView, shownTab, tabs.indexOf(shownTab)));
        }

        shownTab = tab;

        if (tab == null) {
            tabContainer.removeAllViews();
            return;
        }

        if (tabView == null) {
            // One view, inflated with view type 0, is reused for every tab, whereas the library
            // asks the decorator for each tab's view type.
            tabView = decorator.onInflateView(LayoutInflater.from(getContext()), tabContainer, 0);
        }

        if (tabView.getParent() == null) {
            tabContainer.addView(tabView);
        }

        decorator.showTab(this, tabView, tab, selectedIndex, savedStates.get(tab));
    }

    private void fillTabList() {
        tabList.removeAllViews();
        float density = getResources().getDisplayMetrics().density;

        for (int i = 0; i < tabs.size(); i++) {
            final Tab tab = tabs.get(i);
            final int index = i;
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = Math.round(8 * density);
            row.setPadding(padding, padding, padding, padding);

            ImageView preview = new ImageView(getContext());
            preview.setBackgroundColor(Color.GRAY);
            preview.setImageBitmap(tab.getPreviewBitmap());
            row.addView(preview, Math.round(72 * density), Math.round(120 * density));

            TextView title = new TextView(getContext());
            title.setText(tab.getTitle());
            title.setTextColor(Color.WHITE);
            title.setPadding(padding, 0, padding, 0);
            title.setTypeface(null, index == selectedIndex ? Typeface.BOLD : Typeface.NORMAL);
            row.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            TextView close = new TextView(getContext());
            close.setText("\u2715");
            close.setTextColor(Color.WHITE);
            close.setPadding(padding, padding, padding, padding);
            close.setContentDescription("Close tab");
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeTab(tab);
                }
            });
            row.addView(close);

            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(index);
                    hideSwitcher();
                }
            });
            tabList.addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }
}

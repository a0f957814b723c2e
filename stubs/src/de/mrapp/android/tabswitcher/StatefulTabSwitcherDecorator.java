/*
 * Stand-in for the tab-switcher library's StatefulTabSwitcherDecorator, which no registry serves.
 * It inflates the tab view, binds a tab to it and saves a tab's state, keeping one state object a
 * tab.
 */
package de.mrapp.android.tabswitcher;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class StatefulTabSwitcherDecorator<S extends AbstractState> {

    private final Map<Tab, S> states = new HashMap<>();

    public int getViewTypeCount() {
        return 1;
    }

    @NonNull
    public abstract View onInflateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                       int viewType);

    @Nullable
    protected abstract S onCreateState(@NonNull Context context, @NonNull TabSwitcher tabSwitcher,
                                       @NonNull View view, @NonNull Tab tab, int index, int viewType,
                                       @Nullable Bundle savedInstanceState);

    protected abstract void onShowTab(@NonNull Context context, @NonNull TabSwitcher tabSwitcher,
                                      @NonNull View view, @NonNull Tab tab, int index, int viewType,
                                      @Nullable S state, @Nullable Bundle savedInstanceState);

    protected void onSaveInstanceState(@NonNull View view, @NonNull Tab tab, int index, int viewType,
                                       @Nullable S state, @NonNull Bundle outState) {
    }

    protected void onClearState(@NonNull S state) {
    }

    public final void clearState(@NonNull Tab tab) {
        S state = states.remove(tab);

        if (state != null) {
            onClearState(state);
        }
    }

    final void showTab(@NonNull TabSwitcher tabSwitcher, @NonNull View view, @NonNull Tab tab,
                       int index, @Nullable Bundle savedInstanceState) {
        Context context = tabSwitcher.getContext();
        S state = states.get(tab);

        if (state == null) {
            // This stub passes view type 0 to onCreateState and onShowTab for every tab, unlike
            // the library, which passes the type its getViewType returns for the tab.
            state = onCreateState(context, tabSwitcher, view, tab, index, 0, savedInstanceState);

            if (state != null) {
                state.restoreInstanceState(savedInstanceState);
                states.put(tab, state);
            }
        }

        onShowTab(context, tabSwitcher, view, tab, index, 0, state, savedInstanceState);
    }

    @NonNull
    final Bundle saveInstanceState(@NonNull View view, @NonNull Tab tab, int index) {
        Bundle outState = new Bundle();
        onSaveInstanceState(view, tab, index, 0, states.get(tab), outState);
        return outState;
    }
}

/*
 * Stand-in for view.MyProgressBar, the app's own addition to the tab-switcher library, which no
 * registry serves: a horizontal page-load bar that shows only while a page is loading.
 */
package de.mrapp.android.tabswitcher.view;

import android.content.Context;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {

    public MyProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        setVisibility(INVISIBLE);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        setVisibility(progress > 0 && progress < 100 ? VISIBLE : INVISIBLE);
    }
}

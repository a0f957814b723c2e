/*
 * Robolectric tests of the home-screen search widget and its dialog. One creates a widget through
 * Robolectric's AppWidgetManager shadow, clicks its text, and hands the started intent back to the
 * running MainActivity with newIntent. It expects a second tab, the suggestion layout shown, the
 * search field focused and the soft keyboard up. The other opens the widget dialog from the popup
 * menu and closes it with its close icon.
 */
package com.talrotix.newsoft.talrotix;

import android.app.Application;
import android.app.DialogFragment;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.talrotix.newsoft.talrotix.view.main.MainActivity;
import com.talrotix.newsoft.talrotix.view.widget.TalroTixSearchWidget;

import de.mrapp.android.tabswitcher.TabSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void aWidgetTapOpensANewTabWithTheSearchFieldFocused() {
        Application application = RuntimeEnvironment.getApplication();
        // A controller is kept, not just the activity, so the widget's intent can later reach this
        // same instance through newIntent.
        ActivityController<MainActivity> controller = Browser.start(new Intent(application, MainActivity.class));
        MainActivity activity = controller.get();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(application));
        int widgetId = widgets.createWidget(TalroTixSearchWidget.class, R.layout.black_browser_search_widget);
        TextView text = widgets.getViewFor(widgetId).findViewById(R.id.appwidget_text);
        assertEquals("Search the web", text.getText().toString());

        text.performClick();
        Browser.idle(Duration.ofSeconds(1));
        // The click's intent shows up as the next started activity on the application shadow.
        // Resolving it checks that it targets MainActivity.
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(),
                application.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        controller.newIntent(started);
        Browser.idle(Duration.ofSeconds(2));
        // One tab from the start plus the one the widget intent opens.
        assertEquals(2, ((TabSwitcher) activity.findViewById(R.id.tab_switcher)).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.suggestionLayout).getVisibility());
        assertTrue(Browser.searchField(activity).hasFocus());
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
    }

    @Test
    public void theWidgetDialogShowsFromThePopupAndItsCloseIconClosesIt() {
        MainActivity activity = Browser.start();
        Browser.popupItem(activity, R.id.widget_menu_item);
        // The dialog is found by MainActivity.DIALOG_TAG. isShowing checks the dialog itself,
        // while isAdded after the close click checks the fragment was removed.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(MainActivity.DIALOG_TAG);
        assertTrue(dialog.getDialog().isShowing());

        Browser.click(dialog.getDialog().findViewById(R.id.close_iv));
        assertFalse(dialog.isAdded());
    }
}

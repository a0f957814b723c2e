package com.talrotix.newsoft.talrotix;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.talrotix.newsoft.talrotix.model.preference.ModelPreference;
import com.talrotix.newsoft.talrotix.view.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a person would in the tests: starts MainActivity, taps, types, and lets the
 * main looper and background threads run.
 */
final class Browser {

    private Browser() {
    }

    /**
     * Starts MainActivity after a first start has already happened, so no intro shows, in default
     * mode: in dark mode the style injection would stand as the host web view's last URL.
     */
    static ActivityController<MainActivity> start(Intent intent) {
        ModelPreference preference = new ModelPreference(RuntimeEnvironment.getApplication());
        preference.saveFirstStart();
        preference.saveBrowsingMode(Constants.DEFAULT_BROWSING_MODE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(Duration.ofSeconds(2));
        return controller;
    }

    static MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
    }

    /**
     * Runs the main looper's tasks due within the given time, delayed ones included.
     */
    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    static void click(View view) {
        assertTrue(view.performClick());
        idle(Duration.ofSeconds(1));
    }

    /**
     * Opens the toolbar's popup menu and taps the item with the given id.
     */
    static void popupItem(MainActivity activity, int id) {
        click(activity.findViewById(R.id.popup_menu_item));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(id));
    }

    static EditText addressBar(MainActivity activity) {
        return activity.findViewById(android.R.id.edit);
    }

    static EditText searchField(MainActivity activity) {
        return activity.findViewById(R.id.et_suggestions);
    }

    static WebView webView(MainActivity activity) {
        return (WebView) ((android.view.ViewGroup) activity.findViewById(R.id.webView)).getChildAt(0);
    }

    static ShadowWebView shadowWebView(MainActivity activity) {
        return shadowOf(webView(activity));
    }

    /**
     * Opens the search layout from the address bar, types the text and presses Enter.
     */
    static void enterAddress(MainActivity activity, String text) {
        click(addressBar(activity));
        EditText search = searchField(activity);
        search.setText(text);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle(Duration.ofSeconds(1));
    }

    /**
     * Plays the renderer's part of loading a page: the client hears that it started and finished.
     */
    static void finishLoading(MainActivity activity, String url) {
        WebView webView = webView(activity);
        ShadowWebView shadow = shadowOf(webView);
        shadow.getWebViewClient().onPageStarted(webView, url, null);
        shadow.getWebViewClient().onPageFinished(webView, url);
        idle(Duration.ofSeconds(1));
    }
}

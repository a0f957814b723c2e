/*
 * Robolectric tests of the options popup and the navigation controls. Dark mode injects a base64
 * stylesheet into loaded pages, except those on the Firebase blacklist, and the setting survives a
 * new activity. The ad-block and desktop toggles are saved and applied to the WebViews. Reload,
 * back and pull-to-refresh act on the current page. Back steps through history, then the homepage,
 * then leaves.
 */
package com.talrotix.newsoft.talrotix;

import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.talrotix.newsoft.talrotix.model.preference.ModelPreference;
import com.talrotix.newsoft.talrotix.view.main.MainActivity;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopupMenuTest {

    @After
    public void clearSetting() {
        // Only the dark-mode test sets this property. Clearing it keeps the blacklist database
        // away from the other tests, which depend on there being no blacklist.
        System.clearProperty("firebase.database.file");
    }

    /**
     * Reads the asset inject.css in full and encodes it as unwrapped Base64, the form that is
     * searched for inside the injection URL. It relies on available() to give the whole asset
     * length.
     */
    private static String injectedStylesheet() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("inject.css")) {
            byte[] css = new byte[in.available()];
            in.read(css);
            return Base64.encodeToString(css, Base64.NO_WRAP);
        }
    }

    /**
     * Loads the page as the renderer would and tells whether the dark stylesheet was injected.
     */
    private static boolean loadGetsStylesheet(MainActivity activity, String url) throws Exception {
        // After the load finishes, the last loaded URL is the page itself unless a javascript:
        // injection followed it. A match needs both the scheme and the encoded stylesheet.
        Browser.webView(activity).loadUrl(url);
        Browser.finishLoading(activity, url);
        String last = Browser.shadowWebView(activity).getLastLoadedUrl();
        return last.startsWith("javascript:") && last.contains(injectedStylesheet());
    }

    /**
     * Opens the popup and reads the checkbox from the latest popup window, then dismisses the
     * popup and clicks the menu button again.
     */
    private static CheckBox popupCheckBox(MainActivity activity, int id) {
        Browser.click(activity.findViewById(R.id.popup_menu_item));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        CheckBox checkBox = popup.getContentView().findViewById(id);
        popup.dismiss();
        Browser.click(activity.findViewById(R.id.popup_menu_item));
        return checkBox;
    }

    @Test
    public void darkModeInjectsTheStylesheetIntoPagesOffTheBlacklistAndIsKept() throws Exception {
        // Points the app at the stub database. As the later assertion shows, m.youtube.com is on
        // its blacklist.
        System.setProperty("firebase.database.file", Paths.get("stubs/firebase-database.json").toAbsolutePath().toString());
        MainActivity activity = Browser.start();
        ShadowWebView webView = Browser.shadowWebView(activity);
        // The default browsing mode injects nothing.
        assertFalse(loadGetsStylesheet(activity, "http://www.example.com"));

        // Turning dark mode on saves it as the browsing mode, paints the WebView black, reloads
        // once, and then injects into pages that are not blacklisted.
        Browser.popupItem(activity, R.id.dark_container);
        assertTrue(new ModelPreference(activity).getBrowsingMode().equals(Constants.DARK_BROWSING_MODE));
        assertEquals(Color.BLACK, webView.getBackgroundColor());
        assertEquals(1, webView.getReloadInvocations());
        assertTrue(loadGetsStylesheet(activity, "http://www.example.com"));
        assertFalse(loadGetsStylesheet(activity, "https://m.youtube.com/watch"));

        // A fresh MainActivity reads the saved mode back, so its dark checkbox starts checked.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        Browser.idle(Duration.ofSeconds(2));
        assertTrue(popupCheckBox(restarted, R.id.dark_checkbox).isChecked());

        // Toggling on the first activity again turns dark mode off: the background is white again
        // and nothing is injected.
        Browser.popupItem(activity, R.id.dark_container);
        assertEquals(Color.WHITE, webView.getBackgroundColor());
        assertFalse(loadGetsStylesheet(activity, "http://www.example.com"));
    }

    @Test
    public void withoutTheDatabaseNoPageIsBlacklisted() throws Exception {
        // With no database property set there is no blacklist, so even the YouTube page gets the
        // stylesheet.
        MainActivity activity = Browser.start();
        Browser.popupItem(activity, R.id.dark_container);
        assertTrue(loadGetsStylesheet(activity, "https://m.youtube.com/watch"));
    }

    @Test
    public void theAdBlockToggleIsSavedAndGivenToEveryTabsWebView() {
        MainActivity activity = Browser.start();
        AdblockWebView first = (AdblockWebView) Browser.webView(activity);
        // Ad blocking starts enabled on the first tab's AdblockWebView, and its checkbox is
        // checked.
        assertTrue(first.isAdblockEnabled());
        assertTrue(popupCheckBox(activity, R.id.adblock_checkbox).isChecked());

        // Turning it off is stored in ModelPreference, applied to the open WebView and followed by
        // one reload.
        Browser.popupItem(activity, R.id.adblock_container);
        assertFalse(new ModelPreference(activity).isAdblockEnabled());
        assertFalse(first.isAdblockEnabled());
        assertEquals(1, shadowOf(first).getReloadInvocations());

        // A tab added later takes its setting from the saved preference, so its WebView starts
        // with ad blocking off.
        Browser.popupItem(activity, R.id.add_tab_menu_item);
        assertFalse(((AdblockWebView) Browser.webView(activity)).isAdblockEnabled());
        assertFalse(popupCheckBox(activity, R.id.adblock_checkbox).isChecked());
    }

    @Test
    public void theDesktopToggleSwitchesTheUserAgentAndBack() {
        MainActivity activity = Browser.start();
        // The default agent is kept so the second toggle can be checked against it. The override
        // below gives the agent a parenthesised platform part.
        String mobile = Browser.webView(activity).getSettings().getUserAgentString();
        Browser.webView(activity).getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 15) Mobile");

        Browser.popupItem(activity, R.id.desktop_site_container);
        // Desktop mode replaces only the parenthesised platform part with an X11 one and keeps the
        // rest, so the "Mobile" token stays.
        assertEquals("Mozilla/5.0 (X11; Linux x86_64) Mobile", Browser.webView(activity).getSettings().getUserAgentString());
        assertEquals(1, Browser.shadowWebView(activity).getReloadInvocations());
        assertTrue(popupCheckBox(activity, R.id.desktop_site_checkbox).isChecked());

        Browser.popupItem(activity, R.id.desktop_site_container);
        // Turning desktop mode off restores the default agent read before the override, not the
        // overridden string, and reloads a second time.
        assertEquals(mobile, Browser.webView(activity).getSettings().getUserAgentString());
        assertEquals(2, Browser.shadowWebView(activity).getReloadInvocations());
    }

    /**
     * Simulates a finger drag down: it presses at y 50 and moves in 40-pixel steps from 60 to 500,
     * which is 12 moves, then lifts at 500. It idles one second so the layout can react.
     */
    private static void pullDown(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 500; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_UP, 100, 500, 0));
        Browser.idle(Duration.ofSeconds(1));
    }

    @Test
    public void reloadBackAndPullToRefreshActOnThePage() throws Exception {
        MainActivity activity = Browser.start();
        ShadowWebView webView = Browser.shadowWebView(activity);
        Browser.popupItem(activity, R.id.reload_menu_item);
        assertEquals(1, webView.getReloadInvocations());

        // Back does nothing while the WebView cannot go back. After setCanGoBack(true), the same
        // item calls goBack once.
        Browser.popupItem(activity, R.id.back_menu_item);
        assertEquals(0, webView.getGoBackInvocations());
        webView.setCanGoBack(true);
        Browser.popupItem(activity, R.id.back_menu_item);
        assertEquals(1, webView.getGoBackInvocations());

        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        // Scrolled 200 pixels down, the page can still scroll up, so the pull must not start a
        // refresh.
        Browser.webView(activity).scrollTo(0, 200);
        pullDown(refresh);
        assertFalse(refresh.isRefreshing());

        Browser.webView(activity).scrollTo(0, 0);
        pullDown(refresh);
        assertTrue(refresh.isRefreshing());
        // The spinner's animation, which would call the listener at its end, does not run here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals(2, webView.getReloadInvocations());
    }

    @Test
    public void theBackKeyGoesBackInHistoryThenToTheHomepageThenLeaves() {
        MainActivity activity = Browser.start();
        Browser.enterAddress(activity, "example.com");
        Browser.finishLoading(activity, "http://www.example.com");
        ShadowWebView webView = Browser.shadowWebView(activity);
        webView.setCanGoBack(true);

        // With history available, back goes back in the WebView.
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());

        webView.setCanGoBack(false);
        // With no history left, back shows the homepage, empties the address bar and keeps the
        // activity open. The next back finishes it.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homepage_container).getVisibility());
        assertEquals("", Browser.addressBar(activity).getText().toString());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

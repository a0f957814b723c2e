/*
 * Robolectric tests of what MainActivity does with pages. Links sent by other apps open in tabs,
 * and a second link arriving through newIntent adds a tab. Long-pressing a link builds a context
 * menu that opens, copies or shares the link. A fullscreen custom view from the WebChromeClient
 * hides the browser chrome and is torn down either by the back key or when the activity stops.
 */
package com.talrotix.newsoft.talrotix;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.talrotix.newsoft.talrotix.view.main.MainActivity;

import de.mrapp.android.tabswitcher.TabSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageTest {

    /**
     * Builds the ACTION_VIEW intent that another app would send for the URL.
     */
    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void linksFromOtherAppsOpenInANewTab() {
        // The port, query and fragment all have to survive unchanged into the WebView's loaded
        // URL, and the homepage container is hidden because a page is showing.
        ActivityController<MainActivity> controller = Browser.start(link("https://www.example.com:8443/news?id=1&page=2#top"));
        MainActivity activity = controller.get();
        assertEquals("https://www.example.com:8443/news?id=1&page=2#top", Browser.shadowWebView(activity).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.homepage_container).getVisibility());

        // The second link reaches the same activity through onNewIntent. After two seconds of
        // idling it has added a tab, making two, and that tab's WebView has loaded the link.
        controller.newIntent(link("http://example.org/search?q=robots&page=2#results"));
        Browser.idle(Duration.ofSeconds(2));
        assertEquals(2, ((TabSwitcher) activity.findViewById(R.id.tab_switcher)).getCount());
        assertEquals("http://example.org/search?q=robots&page=2#results", Browser.shadowWebView(activity).getLastLoadedUrl());
    }

    @Test
    public void theLinkMenuOpensCopiesAndSharesTheLink() {
        MainActivity activity = Browser.start();
        WebView webView = Browser.webView(activity);
        // An anchor-type hit test result lets the long-click listener see a link under the press.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://www.example.com/next"));
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        // The menu is built the way the framework would build it after a long press. It holds
        // three items: open in new tab, copy and share.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        webView.createContextMenu(menu);
        assertEquals(3, menu.size());
        assertEquals("Open in new tab", menu.getItem(0).getTitle().toString());

        // Item id 2 copies the link, which should become the first item of the primary clip.
        menu.performIdentifierAction(2, 0);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("https://www.example.com/next", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Item id 3 shares the link. The started intent is a chooser that wraps an intent carrying
        // the URL as EXTRA_TEXT.
        menu.performIdentifierAction(3, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://www.example.com/next",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Item id 1 opens the link in a new tab, taking the tab count from one to two.
        menu.performIdentifierAction(1, 0);
        Browser.idle(Duration.ofSeconds(2));
        assertEquals(2, ((TabSwitcher) activity.findViewById(R.id.tab_switcher)).getCount());
        assertEquals("https://www.example.com/next", Browser.shadowWebView(activity).getLastLoadedUrl());
    }

    @Test
    public void aFullscreenVideoFillsTheScreenUntilBackOrLeaving() {
        // ACTION_MAIN carries no link, so no page URL is loaded at start.
        ActivityController<MainActivity> controller = Browser.start(new Intent(Intent.ACTION_MAIN));
        MainActivity activity = controller.get();
        WebChromeClient chrome = Browser.shadowWebView(activity).getWebChromeClient();
        // A one-element array lets the lambda count how many times the custom view callback fires,
        // since a lambda can only capture effectively final locals.
        final int[] hidden = {0};
        WebChromeClient.CustomViewCallback callback = () -> hidden[0]++;
        ViewGroup container = activity.findViewById(R.id.fullscreenVideoContainer);

        // Showing the custom view puts it as the single child of the fullscreen container, hides
        // the address bar and sets FLAG_FULLSCREEN on the window.
        chrome.onShowCustomView(new View(activity), callback);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.addressLayout).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Back returns true because it is consumed. It empties and hides the container, clears the
        // fullscreen flag and calls the callback exactly once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertEquals(1, hidden[0]);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A second custom view is shown and then the activity is paused and stopped. Leaving the
        // screen hides it too, bringing the callback count to 2.
        chrome.onShowCustomView(new View(activity), callback);
        controller.pause().stop();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(2, hidden[0]);
    }
}

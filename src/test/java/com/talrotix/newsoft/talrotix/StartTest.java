/*
 * Robolectric tests of the app's first screens. One builds MainActivity, checks the homepage and
 * the three-page intro pager, and walks the Next button through each page until the intro hides.
 * It then builds a second activity and expects the intro to stay hidden. The other test swaps in a
 * WebView shadow that throws on provider creation and expects a toast in place of a crash.
 */
package com.talrotix.newsoft.talrotix;

import android.support.v4.view.ViewPager;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.talrotix.newsoft.talrotix.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheIntroOverTheHomepageAndLaterStartsSkipIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Browser.idle(Duration.ofSeconds(1));

        assertNotNull(activity.findViewById(R.id.et_search_incognito));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homepage_container).getVisibility());
        View promo = activity.findViewById(R.id.promoWrapper);
        ViewPager pager = activity.findViewById(R.id.promoViewpager);
        Button next = activity.findViewById(R.id.nextPageBtn);
        assertEquals(View.VISIBLE, promo.getVisibility());
        // Three pages means three clicks. The first moves page 0 to 1, the second moves 1 to 2,
        // and a click on the last page hides the wrapper.
        assertEquals(3, pager.getAdapter().getCount());

        Browser.click(next);
        assertEquals(1, pager.getCurrentItem());
        // The button text follows the page: "One more step" on index 1 and "Done" on index 2, the
        // last page.
        assertEquals("One more step", next.getText().toString());
        Browser.click(next);
        assertEquals("Done", next.getText().toString());
        Browser.click(next);
        assertEquals(View.GONE, promo.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.root).getVisibility());

        // A fresh activity in the same test must keep the intro gone, so finishing it the first
        // time has to be remembered across starts.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Browser.idle(Duration.ofSeconds(1));
        assertEquals(View.GONE, second.findViewById(R.id.promoWrapper).getVisibility());
    }

    /** A device whose WebView provider is missing: creating a WebView throws as WebViewFactory does. */
    @Implements(WebView.class)
    public static class ShadowMissingWebView extends ShadowWebView {
        @Implementation
        @Override
        public void ensureProviderCreated() {
            throw new AndroidRuntimeException("Failed to load WebView provider: No WebView installed");
        }
    }

    @Test
    @Config(shadows = ShadowMissingWebView.class)
    public void withoutAWebViewTheStartShowsTheToast() {
        // setup() drives the activity through create, start and resume. The activity has to catch
        // the WebView failure itself, or this line throws and the test fails before the toast
        // check.
        Robolectric.buildActivity(MainActivity.class).setup();
        Browser.idle(Duration.ofSeconds(1));
        assertEquals("No web view is installed on this device", ShadowToast.getTextOfLatestToast());
    }
}

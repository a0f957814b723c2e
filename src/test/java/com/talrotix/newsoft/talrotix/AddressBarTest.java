/*
 * Robolectric checks of the address bar: a tap opens the suggestion layout, Enter loads the typed
 * address and hides the layout, a finished load rewrites the bar, and back returns to the
 * homepage.
 */
package com.talrotix.newsoft.talrotix;

import android.view.View;

import com.talrotix.newsoft.talrotix.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddressBarTest {

    @Test
    public void anAddressTypedInTheSearchLayoutLoadsInTheTab() {
        MainActivity activity = Browser.start();

        Browser.click(Browser.addressBar(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.suggestionLayout).getVisibility());

        Browser.enterAddress(activity, "example.com");
        assertEquals("http://www.example.com", Browser.shadowWebView(activity).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.suggestionLayout).getVisibility());
        Browser.finishLoading(activity, "http://www.example.com/");
        // The bar shows the URL reported by onPageFinished, trailing slash included, not what was
        // typed.
        assertEquals("http://www.example.com/", Browser.addressBar(activity).getText().toString());
    }

    @Test
    public void backClosesTheSearchLayoutAndReturnsToTheHomepage() {
        MainActivity activity = Browser.start();
        // et_search_incognito opens the same suggestion layout as the address bar.
        Browser.click(activity.findViewById(R.id.et_search_incognito));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.suggestionLayout).getVisibility());

        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.suggestionLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homepage_container).getVisibility());
    }
}

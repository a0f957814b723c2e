/*
 * Robolectric checks of the bookmark flow, driven through Browser. A page is added from the popup
 * menu, and BookmarksActivity is built by hand from the intent MainActivity started. Its result is
 * also fed back to MainActivity by hand, since Robolectric neither launches started activities nor
 * delivers their results. The tests cover opening a bookmark into a new tab, deleting the last
 * bookmark, adding with no page loaded, and rebinding a row whose bookmark has no image.
 */
package com.talrotix.newsoft.talrotix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrotix.newsoft.talrotix.view.bookmarks.BookmarksActivity;
import com.talrotix.newsoft.talrotix.view.main.MainActivity;

import de.mrapp.android.tabswitcher.TabSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * Returns only once the list has a row or the empty text shows, because the list fills after
     * the activity has been set up. waitUntil polls up to 500 times with 20 ms sleeps, about ten
     * seconds.
     */
    private static BookmarksActivity openBookmarks(MainActivity activity) throws InterruptedException {
        Browser.popupItem(activity, R.id.bookmarks_menu_item);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookmarksActivity.class.getName(), intent.getComponent().getClassName());
        final BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class, intent).setup().get();
        Browser.waitUntil(() -> ((RecyclerView) bookmarks.findViewById(R.id.bookmarks_recycler)).getChildCount() > 0
                || bookmarks.findViewById(R.id.tv_no_bookmarks).getVisibility() == View.VISIBLE);
        return bookmarks;
    }

    @Test
    public void aSavedPageIsListedAndOpensInANewTab() throws Exception {
        MainActivity activity = Browser.start();
        Browser.enterAddress(activity, "example.com");
        Browser.finishLoading(activity, "http://www.example.com");

        Browser.popupItem(activity, R.id.add_bookmarks_menu_item);
        // The toast is awaited rather than asserted at once, since the save reports back through a
        // callback later.
        Browser.waitUntil(() -> "Added to bookmarks".equals(ShadowToast.getTextOfLatestToast()));

        BookmarksActivity bookmarks = openBookmarks(activity);
        RecyclerView list = bookmarks.findViewById(R.id.bookmarks_recycler);
        assertEquals(1, list.getChildCount());
        TextView url = list.getChildAt(0).findViewById(R.id.tv_bookmarks_url);
        assertEquals("http://www.example.com", url.getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_bookmarks_name)).getText().length() > 0);

        Browser.click(url);
        assertTrue(bookmarks.isFinishing());
        ShadowActivity shadowBookmarks = shadowOf(bookmarks);
        Intent result = shadowBookmarks.getResultIntent();
        // peekNextStartedActivityForResult gives the intent of the request MainActivity started
        // for a result, and receiveResult delivers the bookmark's result code and intent to it as
        // onActivityResult.
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent,
                shadowBookmarks.getResultCode(), result);
        Browser.idle(Duration.ofSeconds(2));

        TabSwitcher tabSwitcher = activity.findViewById(R.id.tab_switcher);
        // Two tabs with index 1 selected means the bookmark opened in a new tab that became the
        // current one.
        assertEquals(2, tabSwitcher.getCount());
        assertEquals(1, tabSwitcher.getSelectedTabIndex());
        assertEquals("http://www.example.com", Browser.shadowWebView(activity).getLastLoadedUrl());
    }

    @Test
    public void deletingTheLastBookmarkShowsTheEmptyTextAndAnEmptyAddressBarAddsNothing() throws Exception {
        MainActivity activity = Browser.start();
        Browser.popupItem(activity, R.id.add_bookmarks_menu_item);
        Browser.idle(Duration.ofSeconds(1));
        // No toast appears when the address bar is empty, so nothing was saved; Robolectric starts
        // each test with no toasts.
        assertNull(ShadowToast.getTextOfLatestToast());

        Browser.enterAddress(activity, "example.com");
        Browser.finishLoading(activity, "http://www.example.com");
        Browser.popupItem(activity, R.id.add_bookmarks_menu_item);
        Browser.waitUntil(() -> "Added to bookmarks".equals(ShadowToast.getTextOfLatestToast()));

        BookmarksActivity bookmarks = openBookmarks(activity);
        final RecyclerView list = bookmarks.findViewById(R.id.bookmarks_recycler);
        Browser.click(list.getChildAt(0).findViewById(R.id.container_bookmarks_delete));
        // The list is hidden once its last row is deleted.
        Browser.waitUntil(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.tv_no_bookmarks).getVisibility());

        Browser.click(bookmarks.findViewById(R.id.iv_close_bookmarks));
        assertTrue(bookmarks.isFinishing());
        // Closing without picking a bookmark leaves the result at RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bookmarks).getResultCode());
    }

    @Test
    public void aRowReboundToABookmarkWithoutImageShowsThePlaceholder() throws Exception {
        MainActivity activity = Browser.start();
        Browser.enterAddress(activity, "example.com");
        Browser.finishLoading(activity, "http://www.example.com");
        Browser.shadowWebView(activity).setFavicon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Browser.popupItem(activity, R.id.add_bookmarks_menu_item);
        Browser.waitUntil(() -> "Added to bookmarks".equals(ShadowToast.getTextOfLatestToast()));
        // Both saves show the same text, so the old toast is cleared for the second wait to see a
        // new one.
        ShadowToast.reset();
        Browser.shadowWebView(activity).setFavicon(null);
        Browser.popupItem(activity, R.id.add_bookmarks_menu_item);
        Browser.waitUntil(() -> "Added to bookmarks".equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView list = openBookmarks(activity).findViewById(R.id.bookmarks_recycler);
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(0));
        ImageView image = row.itemView.findViewById(R.id.iv_page_image);
        // Row 0 is the bookmark saved with the 4x4 favicon, so its image is not the placeholder.
        assertNotEquals(R.drawable.ic_page, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Scrolling rebinds the row to the bookmark that has no image.
        list.getAdapter().onBindViewHolder(row, 1);
        // The placeholder must be set on rebind; keeping the previous row's bitmap would fail
        // here.
        assertEquals(R.drawable.ic_page, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}

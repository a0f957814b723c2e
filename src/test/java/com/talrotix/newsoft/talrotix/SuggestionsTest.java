/*
 * Robolectric tests of the address bar's suggestions. Typing should fetch from a local
 * SuggestionServer, whose URL reaches the app through the system property suggestions.base.url,
 * list the results, and open a link when its row is tapped. Plain words entered as an address go
 * to a Google search. A server that is already closed must end in a "Search failed" toast.
 */
package com.talrotix.newsoft.talrotix;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talrotix.newsoft.talrotix.view.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import suggestserver.SuggestionServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

    @After
    public void clearSetting() {
        // System properties outlive the activity, so without this the port of a closed server
        // would carry into the next test.
        System.clearProperty("suggestions.base.url");
    }

    /**
     * Opens the address bar, types the text, and waits until the list has an adapter and at least
     * one laid-out row. The adapter is checked first because the list may have none before the
     * first response.
     */
    private static RecyclerView typeAndWait(MainActivity activity, String text) throws InterruptedException {
        Browser.click(Browser.addressBar(activity));
        Browser.searchField(activity).setText(text);
        final RecyclerView list = activity.findViewById(R.id.suggestions_recycler);
        Browser.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /**
     * Reads only the rows currently attached as children, in child order. The result can be
     * shorter than the adapter's item count.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_suggestion_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void typingListsTheServersSuggestionsAndTappingALinkOpensIt() throws Exception {
        try (SuggestionServer server = new SuggestionServer(Paths.get("stubs/suggestions.txt"))) {
            System.setProperty("suggestions.base.url", server.baseUrl());
            MainActivity activity = Browser.start();
            RecyclerView list = typeAndWait(activity, "ca");

            // The server answers with the entries of stubs/suggestions.txt that begin with "ca",
            // ignoring case; eight is the count the test expects from that list.
            assertEquals(8, list.getAdapter().getItemCount());
            List<String> titles = titles(list);
            assertEquals("cat", titles.get(0));
            // The link row is found by its title. Only link rows show an address, so row 0, the
            // word "cat", keeps its URL view gone.
            View link = list.getChildAt(titles.indexOf("canva.com"));
            TextView url = link.findViewById(R.id.tv_suggestion_url);
            assertEquals(View.VISIBLE, url.getVisibility());
            assertEquals("http://www.canva.com", url.getText().toString());
            assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_suggestion_url).getVisibility());

            Browser.click(link.findViewById(R.id.suggestion_root));
            assertEquals("http://www.canva.com", Browser.shadowWebView(activity).getLastLoadedUrl());
            assertEquals(View.GONE, list.getVisibility());

            // Scrolling rebinds the link's row to a word, which has no address to show.
            list.getAdapter().onBindViewHolder(list.getChildViewHolder(link), 0);
            // The holder's URL view must be hidden again on rebind, or a reused row would keep
            // showing the previous link's address.
            assertEquals(View.GONE, url.getVisibility());
        }
    }

    @Test
    public void enterOnPlainWordsOpensTheSearchPage() {
        MainActivity activity = Browser.start();
        // The space and ampersand check that the query is encoded into the URL and that
        // getQueryParameter decodes it back unchanged.
        Browser.enterAddress(activity, "rock & roll");
        Uri search = Uri.parse(Browser.shadowWebView(activity).getLastLoadedUrl());
        assertEquals("www.google.com", search.getHost());
        assertEquals("rock & roll", search.getQueryParameter("q"));
    }

    @Test
    public void anUnreachableServiceShowsTheSearchFailedToast() throws Exception {
        // The server is started only to get a port and closed before the activity starts, so the
        // app's request goes to a port nothing is listening on at that point.
        SuggestionServer server = new SuggestionServer(Paths.get("stubs/suggestions.txt"));
        System.setProperty("suggestions.base.url", server.baseUrl());
        server.close();
        MainActivity activity = Browser.start();

        Browser.click(Browser.addressBar(activity));
        Browser.searchField(activity).setText("ca");
        Browser.waitUntil(() -> "Search failed".equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Tests the presenter and model rules directly against a started MainActivity, so each call uses
 * the app's real preferences, WebView and database.
 */
package com.talrotix.newsoft.talrotix;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.talrotix.newsoft.talrotix.model.api.repository.GetSuggestionRepository;
import com.talrotix.newsoft.talrotix.model.api.repository.GetSuggestionRepositoryImpl;
import com.talrotix.newsoft.talrotix.model.models.Bookmark;
import com.talrotix.newsoft.talrotix.model.models.Suggestion;
import com.talrotix.newsoft.talrotix.model.preference.ModelPreference;
import com.talrotix.newsoft.talrotix.model.repositories.DeleteFromBoomarksRepositoryImpl;
import com.talrotix.newsoft.talrotix.model.repositories.DeleteFromBookmarksRepository;
import com.talrotix.newsoft.talrotix.view.main.MainActivity;
import com.talrotix.newsoft.talrotix.view.main.MainPresenter;

import de.mrapp.android.tabswitcher.Tab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import suggestserver.SuggestionServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on, through the presenter and models as MainActivity joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @After
    public void clearSettings() {
        // Both properties are set by single tests only. Clearing them keeps later tests on the
        // default suggestion URL and without a blacklist.
        System.clearProperty("suggestions.base.url");
        System.clearProperty("firebase.database.file");
    }

    @Test
    public void addressesKeepTheirSchemeAndHostAndWordsBecomeSearches() {
        MainActivity activity = Browser.start();
        MainPresenter presenter = new MainPresenter(activity, activity);
        assertEquals("http://www.example.com/a", presenter.checkUrl("example.com/a"));
        assertEquals("https://www.example.com/a", presenter.checkUrl("https://example.com/a"));
        assertEquals("http://m.example.com", presenter.checkUrl("http://m.example.com"));
        assertEquals("https://mail.example.com/", presenter.checkUrl("HTTPS://mail.example.com/"));
        assertEquals("http://192.168.0.1:8080/", presenter.checkUrl("192.168.0.1:8080/"));
        assertEquals("https://www.google.com/search?q=kittens", presenter.checkUrl("kittens"));
        // Validity ignores case, and text containing a space is not a URL.
        assertTrue(presenter.isValidUrl("Example.COM"));
        assertFalse(presenter.isValidUrl("two words"));

        Suggestion link = new Suggestion();
        link.setUrl("example.org");
        assertTrue(link.isLink());
        assertEquals("http://www.example.org", link.getUrl());
        Suggestion secure = new Suggestion();
        secure.setUrl("HTTPS://docs.example.org/a");
        assertEquals("https://docs.example.org/a", secure.getUrl());
        Suggestion words = new Suggestion();
        words.setUrl("c++ tutorial");
        assertFalse(words.isLink());
        assertEquals("c++ tutorial", Uri.parse(words.getUrl()).getQueryParameter("q"));
    }

    @Test
    public void aLinkSetsTheLinkLaunchModeUnlessTheWidgetSearches() {
        MainActivity activity = Browser.start();
        MainPresenter presenter = new MainPresenter(activity, activity);
        // Null extras and a null URI leave the launch mode as an empty string rather than null.
        presenter.handleIntentExtras(null, null);
        assertEquals("", presenter.getLaunchMode());

        Bundle extras = new Bundle();
        // The widget extra takes priority over the link: the mode becomes the widget mode and no
        // URL is kept.
        extras.putString(Constants.WIDGET_EXTRAS_NAME, Constants.WIDGET_LAUNCH_MODE);
        presenter.handleIntentExtras(extras, Uri.parse("https://example.com/z"));
        assertEquals(Constants.WIDGET_LAUNCH_MODE, presenter.getLaunchMode());
        assertNull(presenter.getUrl());
    }

    @Test
    public void bookmarksFallBackToAPlainNameAndPreviewsKeepTheirAspect() {
        MainActivity activity = Browser.start();
        MainPresenter presenter = new MainPresenter(activity, activity);
        // An empty title falls back to the default title, and a null preview gives no image bytes.
        // A 4 by 4 bitmap gives a non-empty byte array.
        Bookmark bookmark = presenter.createBookmarkItem("http://www.example.com", "", null);
        assertEquals(Constants.WEB_DEFAULT_TITLE, bookmark.getName());
        assertNull(bookmark.getImage());
        assertTrue(presenter.createBookmarkItem("u", "Page", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).getImage().length > 0);

        // With 50 as the argument, each side is halved in either orientation: 1080 by 1920 becomes
        // 540 by 960, and 1920 by 1080 becomes 960 by 540. The aspect ratio is therefore kept.
        Bitmap tall = presenter.getResizedBitmap(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888), 50);
        assertEquals(540, tall.getWidth());
        assertEquals(960, tall.getHeight());
        Bitmap wide = presenter.getResizedBitmap(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888), 50);
        assertEquals(960, wide.getWidth());
        assertEquals(540, wide.getHeight());
    }

    @Test
    public void aTabReloadsOnlyWhenItsModeDiffersFromTheSavedOne() {
        MainActivity activity = Browser.start();
        MainPresenter presenter = new MainPresenter(activity, activity);
        // A new tab starts in the default mode. It matches the saved preference, so configuring it
        // does not reload.
        Tab tab = presenter.createTab("Tab", 0);
        assertEquals(Constants.DEFAULT_BROWSING_MODE, tab.getMode());
        presenter.configureBrowsingMode(tab);
        assertEquals(0, Browser.shadowWebView(activity).getReloadInvocations());

        new ModelPreference(activity).saveBrowsingMode(Constants.DARK_BROWSING_MODE);
        // After dark mode is saved, the first call updates the tab's mode and reloads. The second
        // call finds the modes equal, so the total stays at one reload.
        presenter.configureBrowsingMode(tab);
        presenter.configureBrowsingMode(tab);
        assertEquals(Constants.DARK_BROWSING_MODE, tab.getMode());
        assertEquals(1, Browser.shadowWebView(activity).getReloadInvocations());
    }

    @Test
    public void theBlacklistAppliesInDarkModeOnly() throws Exception {
        System.setProperty("firebase.database.file", Paths.get("stubs/firebase-database.json").toAbsolutePath().toString());
        MainActivity activity = Browser.start();
        MainPresenter presenter = new MainPresenter(activity, activity);
        // The blacklist comes from the stub database file, so the test idles before querying it.
        Browser.idle(java.time.Duration.ofSeconds(1));
        // In the default mode nothing counts as blacklisted. In dark mode the YouTube address is
        // blacklisted and example.com is not.
        assertFalse(presenter.checkIsBlacklisted("https://www.youtube.com/"));
        presenter.setBrowsingMode(Constants.DARK_BROWSING_MODE);
        assertTrue(presenter.checkIsBlacklisted("https://www.youtube.com/"));
        assertFalse(presenter.checkIsBlacklisted("https://www.example.com/"));
    }

    @Test
    public void desktopModeKeepsAUserAgentWithoutAPlatformPart() {
        MainActivity activity = Browser.start();
        MainPresenter presenter = new MainPresenter(activity, activity);
        WebView webView = Browser.webView(activity);
        // An agent without a parenthesised platform part gives desktop mode nothing to replace, so
        // the string stays the same.
        webView.getSettings().setUserAgentString("PlainAgent/1.0");
        presenter.setDesktopMode(true, webView);
        assertEquals("PlainAgent/1.0", webView.getSettings().getUserAgentString());
    }

    @Test
    public void suggestionsOfAnotherShapeAreEmptyAndAnErrorStatusIsAFailure() throws Exception {
        // Runs the stub suggestion server for the whole test. Successes are collected in a list
        // and failures in a counter, both final so the anonymous callback can reach them.
        try (SuggestionServer server = new SuggestionServer(Paths.get("stubs/suggestions.txt"))) {
            final List<List<String>> answers = new ArrayList<>();
            final int[] failures = {0};
            GetSuggestionRepository.GetSuggestionCallback callback = new GetSuggestionRepository.GetSuggestionCallback() {
                @Override
                public void onSuccess(List<String> suggestions) {
                    answers.add(suggestions);
                }

                @Override
                public void onFailure() {
                    failures[0]++;
                }
            };
            System.setProperty("suggestions.base.url", server.baseUrl());
            // For "zzz" the server answers in a shape the parser does not read as suggestions, and
            // the repository reports that as a success with an empty list.
            new GetSuggestionRepositoryImpl().getSuggestion("zzz", callback);
            Browser.waitUntil(() -> answers.size() == 1);
            assertTrue(answers.get(0).isEmpty());

            // Changing /complete/ to /missing/ leads to an error status. That must call onFailure
            // once and add no new success.
            System.setProperty("suggestions.base.url", server.baseUrl().replace("/complete/", "/missing/"));
            new GetSuggestionRepositoryImpl().getSuggestion("ca", callback);
            Browser.waitUntil(() -> failures[0] == 1);
            assertEquals(1, answers.size());
        }
    }

    @Test
    public void deletingAnUnknownBookmarkReportsFailure() throws Exception {
        MainActivity activity = Browser.start();
        final int[] outcome = {0};
        // No bookmark with id 42 exists, so the repository must call notSuccessful, which the -1
        // marker records.
        new DeleteFromBoomarksRepositoryImpl(activity).deleteFromBookmarks(activity, 42,
                new DeleteFromBookmarksRepository.DeleteFromBookmarksCallback() {
                    @Override
                    public void deletedSuccessful() {
                        outcome[0] = 1;
                    }

                    @Override
                    public void notSuccessful() {
                        outcome[0] = -1;
                    }
                });
        Browser.waitUntil(() -> outcome[0] == -1);
    }
}

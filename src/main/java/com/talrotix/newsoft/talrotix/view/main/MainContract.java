/*
 * Declares the two sides of the browser screen. IMainView is a set of commands that show, hide,
 * fill or clear parts of the screen. IMainPresenter offers set and read methods for the URL,
 * launch mode and adblock flag, a browsing mode setter with an isDarkMode query, and builders for
 * download and bookmark records. Several presenter methods take Android widgets and contexts
 * directly, so the presenter is not free of the view layer.
 */
package com.talrotix.newsoft.talrotix.view.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talrotix.newsoft.talrotix.model.models.Bookmark;
import com.talrotix.newsoft.talrotix.model.models.Download;
import com.talrotix.newsoft.talrotix.model.models.Suggestion;

import de.mrapp.android.tabswitcher.Tab;

import java.util.List;

/**
 * MVP contract for the browser screen. The presenter drives the screen only through IMainView.
 */
public interface MainContract {

    interface IMainView {
        void showPromo();

        void loadUrl(String url);

        /**
         * The homepage and web view containers each get a separate Visible and Gone call rather
         * than one toggle.
         */
        void setHomepageContainerVisible();

        void setHomepageContainerGone();

        void setWebViewContainerVisible();

        void setWebViewContainerGone();

        void clearSuggestions();

        void clearSuggestionSearchBar();

        void showSoftInput(EditText searchBar);

        void setSuggestionLayoutVisible();

        void setUrlLayoutVisible();

        void setSuggestionSearchBarUrl(String url);

        void setAddressBarUrl(String url);

        void loadSuggestionLink(Suggestion item);

        void takePreviewFromHomepage();

        void takePreviewFromWebView();

        void showToast(String message);

        void setSuggestionsList(List<Suggestion> suggestionList);

        void reloadUrl();

        void hideSuggestionLayout();

        /**
         * The only member of IMainView that returns a value; all others are void commands.
         */
        Activity getActivity();
    }

    interface IMainPresenter {
        void detachView();

        void setUrl(String url);

        String getUrl();

        boolean checkIsBlacklisted(String url);

        /**
         * Takes the Download that createDownloadItem builds from a URL, file name and MIME type.
         */
        void addDownload(@NonNull Download download);

        String checkUrl(String url);

        Download createDownloadItem(@NonNull String urlLink, @NonNull String fileName, @NonNull String mimeType);

        void getSuggestions(String url);

        /**
         * Unlike the Activity-style onRequestPermissionsResult below, this takes a single code and
         * reports through its boolean result.
         */
        boolean checkAndRequestPermissions(int resultCode);

        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

        void setBrowsingMode(String mode);

        boolean isDarkMode();

        boolean isValidUrl(@NonNull String url);

        void checkIsFirstStart();

        void openDownloads();

        Bitmap loadBitmapFromView(View v, int width, int height);

        void selectBrowsingMode(Tab tab, Context context);

        void interceptDownload(String url, String contentDisposition, String mimeType, Context context);

        void configureBrowsingMode(Tab tab);

        void setLaunchMode(String intentAction);

        String getLaunchMode();

        void setHomepageVisibility(boolean isNewTab);

        void setDesktopMode(boolean enabled, WebView view);

        void selectTextInEditText(EditText editText);

        /**
         * The presenter versions of setSuggestionLayoutVisible, setUrlLayoutVisible and
         * setSuggestionSearchBarUrl take the widget to change as an argument. The view's methods
         * of the same names take no argument or a String.
         */
        void setSuggestionLayoutVisible(FrameLayout suggestionLayout);

        void setUrlLayoutVisible(FrameLayout urlLayout);

        void setSuggestionSearchBarUrl(EditText urlTextView);

        void loadWebViewPreview(Bundle savedInstanceState, FrameLayout suggestionLayout, String url);

        /**
         * Receives the key event and key code separately along with the typed URL; its boolean
         * result has the shape of a key listener's handled flag.
         */
        boolean searchForSuggestions(KeyEvent event, String url, int keyCode, FrameLayout urlLayout);

        boolean isEmpty(EditText etText);

        Tab createTab(CharSequence title, int icon);

        void takePreview(ImageView menuItem, boolean webview, ConstraintLayout topLayout);

        Activity unwrap(Context contextWrapper);

        boolean isAdblockEnabled();

        void setAdblockEnabled(boolean enabled);

        void handleIntentExtras(Bundle extras, Uri linkIntentData);

        void getBlacklist();

        /**
         * Takes the Bookmark that createBookmarkItem builds from a URL, name and Bitmap; Bookmark
         * itself stores the image as bytes.
         */
        void addToBookmarks(@NonNull Bookmark bookmark);

        Bookmark createBookmarkItem(@NonNull String url, @NonNull String bookmarkName, @NonNull Bitmap bookmarkImage);

        void openBookmarks();

        void shareLink(String url);
    }
}

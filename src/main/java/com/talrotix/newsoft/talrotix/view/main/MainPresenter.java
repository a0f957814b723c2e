/*
 * Drives the browser's main screen: it keeps the view, builds its repositories, preference store
 * and navigation service from a context, and turns view events into calls on them, reporting back
 * through view methods. The constructor starts an asynchronous blacklist load, so mBlacklist stays
 * null until its callback runs and checkIsBlacklisted returns false until then. handleIntentExtras
 * sets launchMode and url, and setHomepageVisibility, selectTextInEditText and loadWebViewPreview
 * branch on them. The browsing mode is read from preferences on every call, so createTab,
 * configureBrowsingMode and selectBrowsingMode follow setBrowsingMode at once. After detachView,
 * callbacks that check view for null do nothing, and addDownload, checkAndRequestPermissions and
 * addToBookmarks read view.getActivity() directly, so they need an attached view.
 */
package com.talrotix.newsoft.talrotix.view.main;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talrotix.newsoft.talrotix.Constants;
import com.talrotix.newsoft.talrotix.R;
import com.talrotix.newsoft.talrotix.model.api.repository.GetSuggestionRepository;
import com.talrotix.newsoft.talrotix.model.api.repository.GetSuggestionRepositoryImpl;
import com.talrotix.newsoft.talrotix.model.database.repositories.AddToDownloadsRepository;
import com.talrotix.newsoft.talrotix.model.database.repositories.AddToDownloadsRepositoryImpl;
import com.talrotix.newsoft.talrotix.model.firebase.GetBlacklistRepository;
import com.talrotix.newsoft.talrotix.model.firebase.GetBlacklistRepositoryImpl;
import com.talrotix.newsoft.talrotix.model.models.Bookmark;
import com.talrotix.newsoft.talrotix.model.models.Download;
import com.talrotix.newsoft.talrotix.model.models.Suggestion;
import com.talrotix.newsoft.talrotix.model.preference.ModelPreference;
import com.talrotix.newsoft.talrotix.model.repositories.AddToBookmarksRepository;
import com.talrotix.newsoft.talrotix.model.repositories.AddToBookmarksRepositoryImpl;
import com.talrotix.newsoft.talrotix.navigation.NavigationService;
import com.talrotix.newsoft.talrotix.navigation.NavigationServiceImpl;

import de.mrapp.android.tabswitcher.Tab;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainPresenter implements MainContract.IMainPresenter {

    /**
     * One request code is used both to ask for storage permission and to recognise the answer in
     * onRequestPermissionsResult; checkAndRequestPermissions ignores any other code.
     */
    static final int REQUEST_EXTERNAL_STORAGE_PERMISSIONS = 1;

    /**
     * Passed to the navigation service when the bookmarks screen is opened.
     */
    private static final int BOOKMARKS_RESULT_CODE = 2;

    private MainContract.IMainView view;

    private @NonNull AddToDownloadsRepository addToDownloadsRepository;
    private @NonNull GetSuggestionRepository getSuggestionRepository;
    private @NonNull AddToBookmarksRepository addToBookmarksRepository;
    private @NonNull ModelPreference modelPreference;
    private @NonNull NavigationService navigationService;
    private @NonNull GetBlacklistRepository getBlacklistRepository;
    /**
     * Stays null until the blacklist callback delivers a list, and each delivery replaces the
     * whole list.
     */
    private ArrayList<String> mBlacklist;

    /**
     * Starts non-null, so the equals checks on it cannot throw before handleIntentExtras runs.
     */
    private String launchMode = "";
    /**
     * Stays null unless setUrl or a link intent sets it; the link launch mode shows the web view
     * only when it is set.
     */
    private String url;

    /**
     * getBlacklist is called last because it uses getBlacklistRepository, which must already be
     * assigned.
     */
    public MainPresenter(@NonNull MainContract.IMainView view, @NonNull Context context) {
        this.view = view;

        addToDownloadsRepository = new AddToDownloadsRepositoryImpl(context);
        getSuggestionRepository = new GetSuggestionRepositoryImpl();
        addToBookmarksRepository = new AddToBookmarksRepositoryImpl(context);
        modelPreference = new ModelPreference(context);
        navigationService = new NavigationServiceImpl(context);
        getBlacklistRepository = new GetBlacklistRepositoryImpl();
        getBlacklist();

    }

    @Override
    public void detachView() {
        // Callbacks that arrive later see null and skip their view updates.
        view = null;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean checkIsBlacklisted(String url) {

        if (isDarkMode() && mBlacklist != null) {
            for (String item : mBlacklist) {
                if (url.contains(item))
                    return true;
            }
        }

        return false;
    }

    @Override
    public void addDownload(@NonNull Download download) {
        // The outcome arrives through the callback, which shows a toast for success or failure.
        addToDownloadsRepository.addToDownloads(view.getActivity(), download, new AddToDownloadsRepository.addToDownloadsCallback() {
            @Override
            public void addedSuccessful() {
                if (view != null)
                    view.showToast(view.getActivity().getString(R.string.downloads_downloading_file));
            }

            @Override
            public void notSuccessful() {
                if (view != null)
                    view.showToast(view.getActivity().getString(R.string.downloading_failed));
            }
        });
    }

    @Override
    public String checkUrl(String url) {

        // The scheme is kept as https only when the input starts with it, ignoring case; any other
        // input, with or without a scheme, ends up as http.
        String scheme = url.regionMatches(true, 0, "https://", 0, 8) ? "https://" : "http://";
        // The scheme is removed so the dot and host checks below look at the bare address.
        url = url.replaceFirst("(?i)^https?://", "");
        // Input with no dot is a search query: "new york" becomes SEARCH_URL + "new%20york", with
        // no scheme added.
        if (!url.contains("."))
            url = Constants.SEARCH_URL + Uri.encode(url);
        else {
            // The host is the text before the first '/', ':', '?' or '#': "example.com/a?b" gives
            // "example.com".
            String host = url.split("[/:?#]", 2)[0];
            if (!url.startsWith("www.") && !url.startsWith("m.") && host.indexOf('.') == host.lastIndexOf('.'))
                url = "www." + url;
            url = scheme + url;
        }

        return url;
    }

    @Override
    public Download createDownloadItem(@NonNull String urlLink,
                                       @NonNull String fileName,
                                       @NonNull String mimeType) {

        Download download = new Download();
        download.setName(fileName);
        download.setPath(urlLink);
        // The date is the current time formatted with the shared pattern in the default locale.
        download.setDate(new SimpleDateFormat(Constants.DATE_FORMAT_PATTERN).format(Calendar.getInstance().getTime()));
        download.setMimeType(mimeType);

        return download;
    }

    @Override
    public void getSuggestions(String url) {
        // Each suggestion string the repository returns is wrapped into a Suggestion before it
        // reaches the view.
        getSuggestionRepository.getSuggestion(url, new GetSuggestionRepository.GetSuggestionCallback() {
            @Override
            public void onSuccess(List<String> list) {
                if (view != null)
                    view.setSuggestionsList(generateSuggestionsList(list));
            }

            @Override
            public void onFailure() {
                if (view != null)
                    view.showToast(view.getActivity().getString(R.string.search_failed));
            }
        });
    }

    @Override
    public boolean checkAndRequestPermissions(int resultCode) {
        // True means the caller may go ahead: the permission is already held, or the code is not a
        // storage request.
        boolean result = true;

        if(resultCode == REQUEST_EXTERNAL_STORAGE_PERMISSIONS) {
            int permissionEXTERNALSTORAGE = ContextCompat.checkSelfPermission(view.getActivity(),
                    WRITE_EXTERNAL_STORAGE);

            List<String> listPermissionsNeeded = new ArrayList<>();

            if (permissionEXTERNALSTORAGE != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                // The answer comes later through onRequestPermissionsResult with the same code;
                // returning false makes interceptDownload drop the current download.
                ActivityCompat.requestPermissions(view.getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_EXTERNAL_STORAGE_PERMISSIONS);
                result = false;
            }
        }

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if(requestCode == REQUEST_EXTERNAL_STORAGE_PERMISSIONS) {
            // Only the first result is checked, since only one permission is ever requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (view != null) {
                    view.showToast(view.getActivity().getString(R.string.perm_granted));
                    // The current page is reloaded once the permission has been granted.
                    view.reloadUrl();
                }
            }
        }
    }

    @Override
    public void setBrowsingMode(String mode) {
        modelPreference.saveBrowsingMode(mode);
    }

    @Override
    public boolean isDarkMode() {
        // No caching: each call reads the stored mode, so a change saved by setBrowsingMode is
        // seen by the next check.
        return modelPreference.getBrowsingMode().equals(Constants.DARK_BROWSING_MODE);
    }

    private List<Suggestion> generateSuggestionsList(List<String> list) {
        List<Suggestion> result = new ArrayList<>();

        // Each string becomes both the title and the url of its suggestion.
        for (String item : list) {
            Suggestion suggestion = new Suggestion();
            suggestion.setTitle(item);
            suggestion.setUrl(item);
            result.add(suggestion);
        }

        return result;
    }

    @Override
    public boolean isValidUrl(@NonNull String url) {
        // The input is lowercased, then the whole string must match Android's WEB_URL pattern; a
        // partial match returns false.
        return Patterns.WEB_URL
                .matcher(url.toLowerCase())
                .matches();
    }

    @Override
    public void checkIsFirstStart() {
        // The flag is saved even when the view is detached and no promo is shown, so the promo is
        // attempted on one start only.
        if (modelPreference.isFirstStart()) {
            if (view != null)
                view.showPromo();
            modelPreference.saveFirstStart();
        }
    }

    @Override
    public void openDownloads() {
        navigationService.toDownloads();
    }

    @Override
    public Bitmap loadBitmapFromView(View v, int width, int height) {
        // The view is drawn into an RGB_565 bitmap of the given size, which is then scaled down to
        // half.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        v.draw(c);

        return getResizedBitmap(b, 50);
    }

    /**
     * Scales the longer side to bitmapScale percent and derives the other side from the aspect
     * ratio, truncating. For 1080x1920 at 50: ratio 0.5625, height 960, width 540. A square image
     * takes the height branch.
     */
    public Bitmap getResizedBitmap(Bitmap image, int bitmapScale) {
        int width = image.getWidth();
        int height = image.getHeight();

        float scaleFactor = (float)width/(float)height;

        int newWidth;
        int newHeight;

        if (scaleFactor > 1.0f) {
            newWidth = width * bitmapScale / 100;
            newHeight = (int) (newWidth / scaleFactor);
        } else  {
            newHeight = height * bitmapScale / 100;
            newWidth = (int) (newHeight * scaleFactor);
        }

        return Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
    }

    @Override
    public void selectBrowsingMode(Tab tab, Context context) {

        // Nothing happens in the default mode, so a tab already in that mode is left unchanged.
        if (isDarkMode()) {
            tab.setMode(Constants.DARK_BROWSING_MODE);

            try {
                InputStream inputStream = context.getAssets().open(Constants.CSS_INJECT_FILENAME);

                // available() is taken as the whole asset size, and the asset is read with a
                // single read call.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();

                // Base64 lets the CSS sit inside a JavaScript string literal without escaping
                // quotes or newlines; the page decodes it with atob.
                String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);

                // The script adds a style element with the decoded CSS to the page's head.
                if (view != null)
                    view.loadUrl("javascript:(function() {" +
                            "var parent = document.getElementsByTagName('head').item(0);" +
                            "var style = document.createElement('style');" +
                            "style.type = 'text/css';" +
                            "style.innerHTML = window.atob('" + encoded + "');" +
                            "parent.appendChild(style)" +
                            "})()");
            } catch (Exception e) {e.printStackTrace();}
        }
    }

    @Override
    public void interceptDownload(String url, String contentDisposition, String mimeType, Context context) {

        // When permission is missing, the request is started and this download is not enqueued or
        // recorded.
        if (checkAndRequestPermissions(REQUEST_EXTERNAL_STORAGE_PERMISSIONS)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The guessed name is used both as the saved file's name and in the downloads record.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);

            // The system shows a notification when the download finishes, and the file goes into
            // the public Downloads directory.
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            if (dm != null) {
                dm.enqueue(request);
            }
            // The stored path is the file's absolute path in the public Downloads folder. This
            // record is added whether or not a DownloadManager was obtained.
            addDownload(createDownloadItem(new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), fileName).getAbsolutePath(), fileName, mimeType));
        }
    }

    @Override
    public void configureBrowsingMode(Tab tab) {

        // Brings the tab's mode in line with the preference and reloads only on a change:
        // preference dark and tab default means switch and reload; matching modes do nothing.
        if (isDarkMode()) {

            if (tab.getMode().equals(Constants.DEFAULT_BROWSING_MODE)) {
                tab.setMode(Constants.DARK_BROWSING_MODE);
                if (view != null)
                    view.reloadUrl();
            }
        } else {

            if (tab.getMode().equals(Constants.DARK_BROWSING_MODE)) {
                tab.setMode(Constants.DEFAULT_BROWSING_MODE);
                if (view != null)
                    view.reloadUrl();
            }
        }
    }

    @Override
    public void setLaunchMode(String intentAction) {
        launchMode = intentAction;
    }

    @Override
    public String getLaunchMode() {
        return launchMode;
    }

    @Override
    public void setHomepageVisibility(boolean isNewTab) {

        // A new tab always hides the homepage and shows the web view. Otherwise widget launch only
        // hides the homepage, link launch acts only when url is set, and any other mode shows the
        // homepage and hides suggestions.
        if(view != null) {
            if (isNewTab) {
                view.setHomepageContainerGone();
                view.setWebViewContainerVisible();
            } else {
                if (launchMode.equals(Constants.WIDGET_LAUNCH_MODE)) {
                    view.setHomepageContainerGone();
                } else if (launchMode.equals(Constants.LINK_LAUNCH_MODE)) {
                    if (url != null) {
                        view.setHomepageContainerGone();
                        view.setWebViewContainerVisible();
                    }
                } else {
                    view.setHomepageContainerVisible();
                    view.hideSuggestionLayout();
                }
            }
        }
    }

    @Override
    public void setDesktopMode(boolean enabled, WebView view) {

        // Starts as the current user agent, so a failed parse below leaves it unchanged.
        String newUA = view.getSettings().getUserAgentString();
        if(enabled){
            try {
                String ua = view.getSettings().getUserAgentString();
                // The first parenthesised platform section is swapped for a desktop one:
                // "Mozilla/5.0 (Linux; Android 9) AppleWebKit" becomes "Mozilla/5.0 (X11; Linux
                // x86_64) AppleWebKit". With no "(" the substring throws and the catch keeps
                // newUA.
                String androidOSString = view.getSettings().getUserAgentString().substring(ua.indexOf("("), ua.indexOf(")") + 1);
                newUA = view.getSettings().getUserAgentString().replace(androidOSString, "(X11; Linux x86_64)");
            } catch (Exception e) {
                e.printStackTrace();
            }

            view.getSettings().setUserAgentString(newUA);
            // Both branches enable overview mode and a wide viewport, so only the user agent
            // differs between them.
            view.getSettings().setLoadWithOverviewMode(true);
            view.getSettings().setUseWideViewPort(true);

            // The page is reloaded so the new user agent is sent.
            view.reload();

        } else{
            // null restores the default user agent
            view.getSettings().setUserAgentString(null);
            view.getSettings().setLoadWithOverviewMode(true);
            view.getSettings().setUseWideViewPort(true);
            view.reload();
        }
    }

    @Override
    public void selectTextInEditText(final EditText editText) {

        // With text present, the cursor is hidden and all text is selected on focus, so typing
        // replaces the old address.
        if(!isEmpty(editText)) {
            editText.setCursorVisible(false);
            editText.setSelectAllOnFocus(true);
        }

        // Widget launch waits 500 ms before focusing and showing the keyboard; the Handler posts
        // to the calling thread's looper.
        if (launchMode.equals(Constants.WIDGET_LAUNCH_MODE)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    editText.requestFocus();
                    if(view != null)
                    view.showSoftInput(editText);
                }
            },500);
        } else {
            editText.requestFocus();
            if(view != null)
                view.showSoftInput(editText);
        }
    }

    @Override
    public void setSuggestionLayoutVisible(FrameLayout suggestionLayout) {

        // The view is told to show the suggestion layout only when the passed layout is already
        // visible; otherwise nothing happens.
        if (suggestionLayout.getVisibility() == View.VISIBLE) {
            if (view != null)
                view.setSuggestionLayoutVisible();
        }
    }

    @Override
    public void setUrlLayoutVisible(FrameLayout urlLayout) {

        if (urlLayout.getVisibility() == View.VISIBLE) {
            if (view != null)
                view.setUrlLayoutVisible();
        }
    }

    @Override
    public void setSuggestionSearchBarUrl(EditText urlTextView) {

        if (view != null) {
            // Text made only of whitespace counts as empty, so the search bar gets "".
            if (!isEmpty(urlTextView))
                view.setSuggestionSearchBarUrl(urlTextView.getText().toString());
            else
                view.setSuggestionSearchBarUrl("");
        }
    }

    @Override
    public void loadWebViewPreview(Bundle savedInstanceState, FrameLayout suggestionLayout, String url) {

        // Widget launch opens the suggestion layout; any other mode updates the address bar from
        // the saved state and url.
        if (launchMode.equals(Constants.WIDGET_LAUNCH_MODE)) {
            setSuggestionLayoutVisible(suggestionLayout);
            } else {
                setAddressBarUrl(savedInstanceState, url);
            }
    }

    @Override
    public boolean searchForSuggestions(KeyEvent event, String url, int keyCode, FrameLayout urlLayout) {

        // Only the Enter key-down is consumed and returns true; other keys and actions return
        // false for normal handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

            // A valid URL shows the url layout; any other text is wrapped in a Suggestion, title
            // and url both set to it, and loaded.
            if (isValidUrl(url)) {
                setUrlLayoutVisible(urlLayout);
            } else {
                Suggestion suggestion = new Suggestion();
                suggestion.setUrl(url);
                suggestion.setTitle(url);

                if (view != null)
                    view.loadSuggestionLink(suggestion);
            }
        } else
            return false;

        return true;
    }

    @Override
    public boolean isEmpty(EditText etText){
        // Trims first, so a field holding only spaces counts as empty.
        return etText.getText().toString().trim().length() == 0;
    }

    @Override
    public Tab createTab(CharSequence title, int icon) {

        // A new tab's mode follows the stored browsing mode.
        Tab tab = new Tab(title, icon);
        if (isDarkMode())
            tab.setMode(Constants.DARK_BROWSING_MODE);
        else
            tab.setMode(Constants.DEFAULT_BROWSING_MODE);

        return tab;
    }

    @Override
    public void takePreview(ImageView menuItem, boolean webview, ConstraintLayout topLayout) {

        // A preview is taken only when the menu item exists and the top layout has a non-zero
        // size, meaning it has been laid out.
        if (view != null && checkPreviewTakingCondition(menuItem, topLayout)) {

            if (!webview)
                view.takePreviewFromHomepage();
            else
                view.takePreviewFromWebView();
        }
    }

    @Override
    public Activity unwrap(Context contextWrapper) {
        // Walks the ContextWrapper chain down to an Activity; the chain must reach one, or the
        // cast below throws ClassCastException.
        while (!(contextWrapper instanceof Activity) && contextWrapper instanceof ContextWrapper)
            contextWrapper = ((ContextWrapper) contextWrapper).getBaseContext();

        return (Activity) contextWrapper;
    }

    @Override
    public boolean isAdblockEnabled() {
        return modelPreference.isAdblockEnabled();
    }

    @Override
    public void setAdblockEnabled(boolean enabled) {
        modelPreference.setAdblockEnabled(enabled);
    }

    @Override
    public void handleIntentExtras(Bundle extras, Uri linkIntentData) {
        // Extras default to "default_launch". A widget search takes the widget branch; otherwise
        // a link in the intent's data, with or without extras, is stored whole as the url.
        if (extras != null && extras.getString(Constants.WIDGET_EXTRAS_NAME, Constants.DEFAULT_LAUNCH_MODE).equals(Constants.WIDGET_LAUNCH_MODE)) {
            setLaunchMode(extras.getString(Constants.WIDGET_EXTRAS_NAME, Constants.DEFAULT_LAUNCH_MODE));
        } else if (linkIntentData != null) {
            setLaunchMode(Constants.LINK_LAUNCH_MODE);
            setUrl(linkIntentData.toString());
        }
    }

    @Override
    public void getBlacklist() {
        // The load is asynchronous; when it arrives the list replaces mBlacklist.
        getBlacklistRepository.getBlacklist(new GetBlacklistRepository.addToBlacklistCallback() {
            @Override
            public void onBlacklistLoaded(ArrayList<String> list) {
                mBlacklist = list;
            }
        });
    }

    @Override
    public void addToBookmarks(@NonNull Bookmark bookmark) {
        // The outcome is shown as a toast through the callback.
        addToBookmarksRepository.addToBookmarks(view.getActivity(), bookmark, new AddToBookmarksRepository.addToBookmarksCallback() {
            @Override
            public void addedSuccessfull() {
                view.showToast(view.getActivity().getString(R.string.bookmarks_added_to_bookmarks));
            }

            @Override
            public void notSuccessfull() {
                view.showToast(view.getActivity().getString(R.string.error));
            }
        });
    }

    @Override
    public Bookmark createBookmarkItem(@NonNull String url,
                                             @NonNull String bookmarkName,
                                             @NonNull Bitmap bookmarkImage){

        Bookmark bookmark = new Bookmark();
        bookmark.setUrl(url);

        // An empty name falls back to the default web title.
        if(!bookmarkName.equals(""))
            bookmark.setName(bookmarkName);
        else
            bookmark.setName(Constants.WEB_DEFAULT_TITLE);

        // The image is stored as PNG bytes only when one is given; otherwise the bookmark has no
        // image.
        if (bookmarkImage != null)
            bookmark.setImage(bitmapToByteArray(bookmarkImage));

        return bookmark;
    }

    @Override
    public void openBookmarks() {
        navigationService.toBookmarks(BOOKMARKS_RESULT_CODE);
    }

    @Override
    public void shareLink(String url) {
        navigationService.openShareLinkIntent(url);
    }

    private byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    private boolean checkPreviewTakingCondition(ImageView menuItem, ConstraintLayout topLayout) {
        // topLayout must be non-null; a positive width and height show it has been measured.
        return menuItem != null && (topLayout.getWidth() > 0 && topLayout.getHeight() > 0);
    }

    private void setAddressBarUrl(Bundle savedInstanceState, String url) {

        if (view != null) {
            // With no saved state the bar is cleared with null; with saved state about:blank shows
            // as empty text, and a null url leaves the bar untouched.
            if (savedInstanceState == null)
                view.setAddressBarUrl(null);
            else if (url != null) {
                if (url.equals(Constants.ABOUT_BLANK))
                    view.setAddressBarUrl("");
                else
                    view.setAddressBarUrl(url);
            }
        }
    }
}

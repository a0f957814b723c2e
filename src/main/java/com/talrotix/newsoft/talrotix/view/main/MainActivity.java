/*
 * Runs the browser screen: a tab switcher in which each tab owns an AdblockWebView, a homepage
 * view and a progress bar, and whichever tab is shown has those views moved into shared containers
 * looked up by id. onCreate builds the presenter, data binder and decorator, sets up the switcher,
 * reads the launch intent and adds the first tab; the decorator's onShowTab then makes that tab
 * current, moving its views in and wiring the address bar, suggestion and download listeners. Page
 * events from the per-tab web view clients update the address bar, tab title, progress and
 * browsing mode. Most other decisions (bookmarks, downloads, dark and desktop mode, suggestions,
 * launch mode) go to the presenter, which calls back through the view methods here. The fields
 * currentTab, currentWebView and the container views are shared and reassigned on every onShowTab,
 * so most view methods assume a tab has already been shown.
 */
package com.talrotix.newsoft.talrotix.view.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrotix.newsoft.talrotix.Constants;
import com.talrotix.newsoft.talrotix.R;
import com.talrotix.newsoft.talrotix.model.models.Suggestion;
import com.talrotix.newsoft.talrotix.view.bookmarks.BookmarksActivity;
import com.talrotix.newsoft.talrotix.view.main.adapter.PromoViewpagerAdapter;
import com.talrotix.newsoft.talrotix.view.main.adapter.SuggestionsAdapter;
import com.talrotix.newsoft.talrotix.view.promo.FirstPageFragment;
import com.talrotix.newsoft.talrotix.view.promo.SecondPageFragment;
import com.talrotix.newsoft.talrotix.view.promo.ThirdPageFragment;
import com.talrotix.newsoft.talrotix.view.utils.JavaScriptInterface;
import com.talrotix.newsoft.talrotix.view.widgetDialog.WidgetDialog;

import de.mrapp.android.tabswitcher.AbstractState;
import de.mrapp.android.tabswitcher.AddTabButtonListener;
import de.mrapp.android.tabswitcher.Animation;
import de.mrapp.android.tabswitcher.Layout;
import de.mrapp.android.tabswitcher.PeekAnimation;
import de.mrapp.android.tabswitcher.PullDownGesture;
import de.mrapp.android.tabswitcher.RevealAnimation;
import de.mrapp.android.tabswitcher.StatefulTabSwitcherDecorator;
import de.mrapp.android.tabswitcher.SwipeGesture;
import de.mrapp.android.tabswitcher.Tab;
import de.mrapp.android.tabswitcher.TabPreviewListener;
import de.mrapp.android.tabswitcher.TabSwitcher;
import de.mrapp.android.tabswitcher.TabSwitcherListener;
import de.mrapp.android.tabswitcher.view.MyProgressBar;
import de.mrapp.android.util.Condition;
import de.mrapp.android.util.DisplayUtil;
import de.mrapp.android.util.ThemeUtil;
import de.mrapp.android.util.multithreading.AbstractDataBinder;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/**
 * Serves as the presenter's view, the tab switcher's event listener, the click target for
 * suggestion rows and the three promo pages, and the source of the scroll check used by the custom
 * swipe-refresh layout.
 */
public class MainActivity extends AppCompatActivity implements TabSwitcherListener,
        MainContract.IMainView, SuggestionsAdapter.OnItemClicked, FirstPageFragment.OnPromoFirstPageInteractionListener,
        SecondPageFragment.OnPromoSecondPageInteractionListener, ThirdPageFragment.OnPromoThirdPageInteractionListener,
        CustomSwipeRefreshLayout.CanChildScrollUpCallback {

    /**
     * The tag of the dialog, which is used to show the widget dialog.
     */
    public static final String DIALOG_TAG = "Dialog";

    /**
     * The tag, which is used for logging.
     */
    public static final String TAG = "MainActivity";

    /**
     * The key format, which is used to store the items of a tab's adapter in a {@link Bundle}.
     */
    private static final String ADAPTER_STATE_EXTRA =
            State.class.getName() + "::%s::AdapterState";

    /**
     * Assigned in onCreate before the first tab is added; the decorator, the web view clients and
     * most click handlers read it, so nothing here may run before onCreate.
     */
    @NonNull
    private MainContract.IMainPresenter presenter;

    /**
     * Found and configured in initTabSwitcher; the decorator below supplies every tab's view to
     * it.
     */
    private TabSwitcher tabSwitcher;

    private ViewPager promoViewPager;

    /**
     * Kept for the whole activity rather than per tab; flipped by the desktop-site menu entry and
     * used to preset its checkbox each time the popup is rebuilt.
     */
    private boolean desktopModeFlag = false;

    /**
     * Records whether mPopupWindow is open, so the popup toolbar item can toggle it; reset
     * whenever a popup entry is chosen.
     */
    private boolean isMenuOpenFlag = false;

    /**
     * Refers to the current tab's own progress bar, reassigned in setWebViewToContainer; the
     * chrome client writes page progress into it.
     */
    private MyProgressBar progressBar;

    private SuggestionsAdapter suggestionAdapter;

    /**
     * Shows the stored bitmap of a tab in place of the live root layout while the switcher is
     * open.
     */
    private ImageView preview;

    private EditText urlAddressBar;

    private EditText suggestionSearchBar;

    /**
     * Set when the suggestion layout is opened, from whether the address bar held text;
     * hideSuggestionLayout later uses it to return either to the web view or to the homepage.
     */
    private boolean isAnyPageOpen;

    /**
     * The web view of currentTab; stays null if a tab's web view could not be created, and most
     * handlers then have nothing to act on.
     */
    private AdblockWebView currentWebView;

    /**
     * The tab last shown with the switcher hidden; set in onShowTab and used by the menu, preview
     * and back handling.
     */
    private Tab currentTab;

    /**
     * Replaced each time a web view is created, so it holds the client of the most recently
     * created tab; its methods act on the activity's fields, which lets hideCustomView use
     * whichever instance is stored.
     */
    private Decorator.myWebChromeClient mWebChromeClient;

    /**
     * Like mWebChromeClient, overwritten for every new web view; each tab's web view keeps its own
     * client instance.
     */
    private Decorator.MyWebViewClient myWebViewClient;

    private RecyclerView suggestionRecycler;

    /**
     * Looked up again in every setWebViewToContainer; holds only the current tab's web view.
     */
    private RelativeLayout webViewContainer;

    /**
     * Created anew on each createOptionsMenu call and null until the popup has been opened once.
     */
    private PopupWindow mPopupWindow;

    private FrameLayout progressBarContainer;

    private FrameLayout homepageContainer;

    private FrameLayout urlAddressBarLayout;

    private FrameLayout suggestionSearchBarLayout;

    private EditText searchIncognitoEditText;

    private Button btnNextPromo;

    /**
     * A URL waiting for the next shown tab: set by a bookmarks result or the "open in new tab"
     * context entry, then loaded and cleared once in onShowTab.
     */
    private String activityResultUrl;

    /**
     * Supplied by the page when it enters fullscreen; onHideCustomView must call it to tell the
     * page the custom view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Non-null only while a page's fullscreen custom view is displayed; inCustomView and both
     * chrome client callbacks read it.
     */
    private View fullscreenVideoView;

    private FrameLayout fullscreenVideoContainer;

    /**
     * One binder shared by every State; results are matched to their tab in State.onFinished.
     */
    private DataBinder dataBinder;

    private ConstraintLayout toolbarContainer;

    private CircleIndicator pageIndicator;

    private ConstraintLayout promoWrapper;

    private ConstraintLayout root;

    private PromoViewpagerAdapter promoAdapter;

    private CustomSwipeRefreshLayout swipeRefreshLayout;

    /**
     * The last undo snackbar shown; dismissing it in onSwitcherHidden makes its callback destroy
     * the removed tabs' web views.
     */
    private Snackbar snackbar;

    /**
     * Created once in onCreate and handed to the tab switcher; clearState on it is called when
     * removed tabs are finally dropped.
     */
    private Decorator decorator;

    /**
     * Bound by ButterKnife to the popup view in createOptionsMenu, so this and the other two
     * checkboxes are null until the popup has been opened once and refer to the newest popup after
     * that.
     */
    @BindView(R.id.dark_checkbox)
    CheckBox darkCheckbox;

    /**
     * Mirrors the presenter's adblock setting; set when the popup is built and when the adblock
     * entry is toggled.
     */
    @BindView(R.id.adblock_checkbox)
    CheckBox adblockCheckbox;

    /**
     * Preset from desktopModeFlag every time the popup is inflated.
     */
    @BindView(R.id.desktop_site_checkbox)
    CheckBox desktopSiteCheckbox;

    /**
     * A state, which uses a list view in order to show the items of a tab.
     */
    private class State extends AbstractState
            implements AbstractDataBinder.Listener<ArrayAdapter<String>, Tab, ListView, Void>,
            TabPreviewListener {

        /**
         * The adapter, which is used to show the tab's items.
         */
        private ArrayAdapter<String> adapter;

        /**
         * Creates a new state, which visualizes the state of a tab by visualizing the current
         * adapter, which is used to show the tab's items in a list view.
         *
         * @param tab The tab, which should be visualized, as an instance of the class {@link Tab}.
         *            The tab may not be null
         */
        State(@NonNull final Tab tab) {
            super(tab);
        }

        /**
         * Loads the items of the tab, which is visualized by this state, into a specific list view.
         *
         * @param listView The list view, the items should be loaded into, as an instance of the
         *                 class {@link ListView}. The list view may not be null
         */
        public void loadItems(@NonNull final ListView listView) {
            // Rejects a null list view with the localized message before any loading starts.
            Condition.ensureNotNull(listView, getString(R.string.list_view_not_null));
            Toast.makeText(MainActivity.this,
                    getString(R.string.load_items),
                    Toast.LENGTH_SHORT)
                    .show();

            // With no cached adapter, this state registers with the shared binder and starts an
            // asynchronous load, and onFinished installs the result; with a cached one it is set
            // only if the list view is not already showing it, avoiding a needless reset.
            if (adapter == null) {
                dataBinder.addListener(this);
                dataBinder.load(getTab(), listView);
            } else if (listView.getAdapter() != adapter) {
                listView.setAdapter(adapter);
            }
        }

        /**
         * The binder is shared by all states, so a result is accepted only if it belongs to this
         * state's tab; the listener is then removed so later loads for other tabs don't reach it.
         */
        @Override
        public void onFinished(
                @NonNull final AbstractDataBinder<ArrayAdapter<String>, Tab, ListView, Void> dataBinder,
                @NonNull final Tab item,
                @Nullable final ArrayAdapter<String> adapter, @NonNull final ListView listView,
                @NonNull final Void... params) {
            if (getTab().equals(item)) {
                listView.setAdapter(adapter);
                this.adapter = adapter;
                dataBinder.removeListener(this);
            }
        }

        /**
         * Nothing to undo on cancel; the listener stays registered and a later load can still
         * finish.
         */
        @Override
        public void onCanceled(
                @NonNull final AbstractDataBinder<ArrayAdapter<String>, Tab, ListView, Void> dataBinder) {

        }

        /**
         * Copies the adapter's items into a String array stored under a key built from the tab
         * title; for a tab titled "Tab" the key is the State class name followed by
         * "::Tab::AdapterState". A missing or empty adapter writes nothing.
         */
        @Override
        public final void saveInstanceState(@NonNull final Bundle outState) {
            if (adapter != null && !adapter.isEmpty()) {
                String[] items = new String[adapter.getCount()];

                for (int i = 0; i < items.length; i++) {
                    items[i] = adapter.getItem(i);
                }

                outState.putStringArray(String.format(ADAPTER_STATE_EXTRA, getTab().getTitle()),
                        items);
            }
        }

        /**
         * Rebuilds the adapter only from a non-empty saved array; otherwise adapter stays null and
         * the next loadItems falls back to the data binder.
         */
        @Override
        public void restoreInstanceState(@Nullable final Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                String[] items = savedInstanceState.getStringArray(
                        String.format(ADAPTER_STATE_EXTRA, getTab().getTitle()));

                if (items != null && items.length > 0) {
                    adapter = new ArrayAdapter<>(MainActivity.this,
                            android.R.layout.simple_list_item_1, items);
                }
            }
        }

        /**
         * Returning true lets the binder go ahead with every load requested for this state.
         */
        @Override
        public boolean onLoadData(
                @NonNull final AbstractDataBinder<ArrayAdapter<String>, Tab, ListView, Void> dataBinder,
                @NonNull final Tab item, @NonNull final Void... params) {
            return true;
        }

        /**
         * Previews of other tabs are always allowed; this state's own tab gets a preview only once
         * its adapter has been set.
         */
        @Override
        public boolean onLoadTabPreview(@NonNull final TabSwitcher tabSwitcher,
                                        @NonNull final Tab tab) {
            return !getTab().equals(tab) || adapter != null;
        }

    }

    /**
     * Builds and binds the view of each tab for the tab switcher; because the shown tab's web
     * view, homepage and progress bar are moved into containers found on the activity, only one
     * tab's content is live at a time.
     */
    private class Decorator extends StatefulTabSwitcherDecorator<State> {

        @Override
        protected void onClearState(@NonNull final State state) {
            // Stops the tab switcher from asking this state about previews once the state is
            // dropped.
            tabSwitcher.removeTabPreviewListener(state);
        }

        @Override
        protected void onSaveInstanceState(@NonNull final View view, @NonNull final Tab tab,
                                           final int index, final int viewType,
                                           @Nullable final State state,
                                           @NonNull final Bundle outState) {
            // Saving is left to the state; with no state there is nothing to save.
            if (state != null) {
                state.saveInstanceState(outState);
            }
        }

        @Override
        public int getViewTypeCount() {
            // Every tab uses the same tab_web_view layout, so one view type suffices.
            return 1;
        }

        @NonNull
        @Override
        public View onInflateView(@NonNull final LayoutInflater inflater,
                                  @Nullable final ViewGroup parent, final int viewType) {
            // Each inflated tab view gets its own toolbar carrying the tab menu, the shared menu
            // listener and a tab switcher button that toggles the switcher.
            View view = inflater.inflate(R.layout.tab_web_view, parent, false);
            Toolbar toolbar = view.findViewById(R.id.toolbar);
            toolbar.inflateMenu(R.menu.tab);
            toolbar.setOnMenuItemClickListener(createToolbarMenuListener());
            Menu menu = toolbar.getMenu();
            TabSwitcher.setupWithMenu(tabSwitcher, menu, createTabSwitcherButtonListener());
            return view;
        }

        @Nullable
        @Override
        protected State onCreateState(@NonNull final Context context,
                                      @NonNull final TabSwitcher tabSwitcher,
                                      @NonNull final View view, @NonNull final Tab tab,
                                      final int index, final int viewType,
                                      @Nullable final Bundle savedInstanceState) {
            // Returning null means this decorator supplies no State, so the state passed to
            // onShowTab and onSaveInstanceState is null and the null check there skips saving.
            return null;
        }

        @Override
        public void onShowTab(@NonNull final Context context, @NonNull final TabSwitcher tabSwitcher,
                              @NonNull final View view, @NonNull final Tab tab, final int index,
                              final int viewType, @Nullable final State state,
                              @Nullable final Bundle savedInstanceState) {

            // These views are looked up on the activity each time rather than on the tab's view
            // argument, so they refer to whichever view with that id findViewById returns.
            root = findViewById(R.id.root);
            preview = findViewById(R.id.preview);
            promoViewPager = findViewById(R.id.promoViewpager);
            pageIndicator = findViewById(R.id.pageIndicator);
            promoWrapper = findViewById(R.id.promoWrapper);
            btnNextPromo = findViewById(R.id.nextPageBtn);


            // With the switcher open, only the tab's saved preview bitmap is drawn and the live
            // layout is hidden; otherwise the tab becomes current and its real views are attached.
            if (tabSwitcher.isSwitcherShown()) {
                root.setVisibility(View.GONE);
                preview.setImageBitmap(tab.getPreviewBitmap());
                preview.setVisibility(View.VISIBLE);
            } else {
                currentTab = tab;

                // The homepage must be attached first and the web view second:
                // setWebViewToContainer sets currentWebView, which the following check depends on.
                setHomepageToContainer();
                setWebViewToContainer(context);

                // currentWebView is null here when the web view could not be built, in which case
                // only a toast is shown.
                if (currentWebView != null) {
                    // Resumes the web view paused in onSwitcherShown and clears the paused flag so
                    // MyWebViewClient.onLoadResource does its work again.
                    currentTab.getWebView().onResume();
                    currentTab.setWebViewPaused(false);
                    // Must run before the listener setup below, because it looks up the address
                    // bar, suggestion bar and homepage search field those listeners are attached
                    // to.
                    setCurrentTabView();

                    ImageView cancelSearchView = findViewById(R.id.iv_cancel_search);
                    setOnSuggestionSearchBarClickListener();
                    setOnCancelSuggestionClickListener(cancelSearchView);

                    // The tab's "site open" flag, set by the web view client on page start,
                    // decides whether the homepage shows over the web view.
                    presenter.setHomepageVisibility(currentTab.isAnySiteOpen());
                    presenter.loadWebViewPreview(savedInstanceState, urlAddressBarLayout, currentWebView.getUrl());
                    addOnSuggestionSearchBarKeyListener();

                    // Safe to call on every show: the shared watcher is removed before it is added
                    // again.
                    addOnSuggestionTextChangeListener();

                    addDownloadListener();

                    presenter.configureBrowsingMode(currentTab);
                    setOnUrlAddressBarClickListener();
                    setOnIncognitoSearchEditTextClickListener();

                    root.setVisibility(View.VISIBLE);
                    preview.setVisibility(View.GONE);

                    // A tab opened from the widget skips the homepage; addNewTab resets the launch
                    // mode to default a second later.
                    if (presenter.getLaunchMode().equals(Constants.WIDGET_LAUNCH_MODE)) {
                        setHomepageContainerGone();
                    }

                    // The pending URL is loaded once and cleared, so showing the tab again does
                    // not reload it.
                    if (activityResultUrl != null) {
                        currentWebView.loadUrl(activityResultUrl);
                        activityResultUrl = null;
                    }
                } else {
                    showToast(getString(R.string.webview_not_installed));
                }

                // Runs whether or not a web view exists, each time a tab is shown with the
                // switcher hidden.
                presenter.checkIsFirstStart();
            }
        }

        /**
         * Clears the previous container, lazily inflates this tab's homepage from
         * incognito_layout, and moves it into the container found on the activity.
         */
        private void setHomepageToContainer() {
            if (homepageContainer != null) {
                homepageContainer.removeAllViews();
            }

            // Found again every time because the container view can differ between shows.
            homepageContainer = findViewById(R.id.homepage_container);

            if (currentTab.getHomepage() == null) {
                currentTab.setHomepage(getLayoutInflater().inflate(R.layout.incognito_layout, null, false));
            }

            // A view can have only one parent, and addView fails on a view that still has one, so
            // the homepage is detached from wherever it was last shown.
            if (currentTab.getHomepage().getParent() != null) {
                ((ViewGroup) currentTab.getHomepage().getParent()).removeView(currentTab.getHomepage());
            }

            homepageContainer.addView(currentTab.getHomepage(), new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        /**
         * Replaces the previous tab's views in the shared containers with this tab's web view and
         * progress bar, creating each lazily once per tab.
         */
        private void setWebViewToContainer(Context context) {

            // Must run before the fields are reassigned below, since it empties the containers the
            // previous tab used.
            deletePreviousViews();

            webViewContainer = findViewById(R.id.webView);
            fullscreenVideoContainer = findViewById(R.id.fullscreenVideoContainer);
            progressBarContainer = findViewById(R.id.progressContainer);
            swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

            // A tab's progress bar is made once and reused each time the tab is shown.
            if (currentTab.getProgressBar() == null) {
                currentTab.setProgressBar(makeProgressBar(context));
            }

            // The swipe layout was just looked up again, so its scroll callback and refresh
            // listener are attached anew on every show.
            setScrollChangeListenerToSwipeLayout();

            initRefresh();

            // The web view is created and configured once per tab, then stored on the tab for
            // reuse.
            if (currentTab.getWebView() == null) {
                try {
                    AdblockWebView webView = makeWebView(context);
                    setWebViewSettings(webView);
                    setWebViewClients(webView);
                    currentTab.setWebView(webView);

                } catch (Exception e) {
                    // Only an exception whose message contains "webview" is treated as WebView
                    // being unavailable; it clears both the tab's and the current web view, so
                    // onShowTab then shows the not-installed toast.
                    if (e.getMessage() != null) {
                        if (e.getMessage().contains("webview")) {
                            Log.e(TAG, getString(R.string.webview_not_installed));
                            currentTab.setWebView(null);
                            currentWebView = null;
                        }
                    }
                }
            }

            // Done every time a tab is shown, so global changes such as dark mode or adblock reach
            // tabs whose web view was created earlier.
            if (currentTab.getWebView() != null) {
                currentWebView = currentTab.getWebView();
                setWebViewBackgroundColor();
                checkAdBlockStatus();

                currentWebView.setLongClickable(true);
                // The long press registers the web view for a context menu and returns false so
                // the event is not consumed, letting onCreateContextMenu build the link menu.
                currentWebView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        registerForContextMenu(currentWebView);
                        return false;
                    }
                });
            }

            progressBar = currentTab.getProgressBar();

            // Attaching is skipped when no web view exists, leaving the containers empty.
            if (currentWebView != null)
                setCurrentViewsToContainers();
        }

        /**
         * Copies the presenter's stored adblock setting onto the tab's web view.
         */
        private void checkAdBlockStatus() {
            if (presenter.isAdblockEnabled()) {
                currentTab.getWebView().setAdblockEnabled(true);
            } else {
                currentTab.getWebView().setAdblockEnabled(false);
            }
        }

        /**
         * Empties the containers held from the previous show so the old tab's web view and
         * progress bar are detached before the new ones are added.
         */
        private void deletePreviousViews() {
            if (webViewContainer != null) {
                webViewContainer.removeAllViews();
            }

            if (progressBarContainer != null) {
                progressBarContainer.removeAllViews();
            }
        }


        private void setScrollChangeListenerToSwipeLayout() {
            swipeRefreshLayout.setCanChildScrollUpCallback(MainActivity.this);
        }

        /**
         * Overview mode with a wide viewport fits pages to the screen; zoom works by gesture with
         * the on-screen controls hidden; JavaScript, DOM storage and form saving are on; file URLs
         * may not read other files or origins. A new view starts with cache and history cleared,
         * and JavaScriptInterface is exposed to page scripts under the name "Android".
         */
        @SuppressLint("SetJavaScriptEnabled")
        private void setWebViewSettings(WebView webView) {
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSaveFormData(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setDisplayZoomControls(false);

            // setOffscreenPreRaster was added in API 23, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webView.getSettings().setOffscreenPreRaster(true);
            }

            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

            webView.clearCache(true);
            webView.clearHistory();

            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setDomStorageEnabled(true);

            webView.addJavascriptInterface(new JavaScriptInterface(MainActivity.this), "Android");
        }

        /**
         * Each web view gets its own client bound to currentTab at creation, so title and mode
         * updates keep going to the owning tab even after another tab becomes current.
         */
        private void setWebViewClients(WebView webView) {
            myWebViewClient = new MyWebViewClient(currentTab);
            webView.setWebViewClient(myWebViewClient);

            mWebChromeClient = new myWebChromeClient();
            webView.setWebChromeClient(mWebChromeClient);
        }

        /**
         * Matches the empty page background to the dark or default browsing mode before content
         * loads.
         */
        private void setWebViewBackgroundColor() {
            if (presenter.isDarkMode()) {
                currentWebView.setBackgroundColor(Color.BLACK);
            } else {
                currentWebView.setBackgroundColor(Color.WHITE);
            }
        }

        private MyProgressBar makeProgressBar(Context context) {
            return new MyProgressBar(context);
        }

        private AdblockWebView makeWebView(Context context) {
            return new AdblockWebView(context);
        }

        /**
         * Moves the web view and progress bar, detaching each from any earlier parent first, into
         * the freshly looked-up containers with match-parent size.
         */
        private void setCurrentViewsToContainers() {
            if (currentWebView.getParent() != null) {
                ((ViewGroup) currentWebView.getParent()).removeView(currentWebView);
            }

            webViewContainer.addView(currentWebView, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


            if (progressBar.getParent() != null) {
                ((ViewGroup) progressBar.getParent()).removeView(progressBar);
            }

            progressBarContainer.addView(progressBar, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        }

        /**
         * Looks up the address, suggestion and incognito search views of the shown tab; the
         * toolbar is hidden while the switcher is open, and the incognito field comes from the
         * tab's own homepage.
         */
        private void setCurrentTabView() {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(tabSwitcher.isSwitcherShown() ? View.GONE : View.VISIBLE);
            urlAddressBar = findViewById(android.R.id.edit);
            toolbarContainer = findViewById(R.id.addressLayout);
            urlAddressBarLayout = findViewById(R.id.urlEditTextLayout);
            suggestionSearchBarLayout = findViewById(R.id.suggestionLayout);
            suggestionRecycler = findViewById(R.id.suggestions_recycler);
            suggestionSearchBar = findViewById(R.id.et_suggestions);
            searchIncognitoEditText = currentTab.getHomepage().findViewById(R.id.et_search_incognito);
        }

        /**
         * Records whether a page is open from whether the address bar has text, copies its URL
         * into the suggestion bar, swaps to the suggestion layout, then hides the homepage after a
         * short delay.
         */
        private void setOnUrlAddressBarClickListener() {
            urlAddressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isAnyPageOpen = !presenter.isEmpty(urlAddressBar);
                    presenter.setSuggestionSearchBarUrl(urlAddressBar);
                    presenter.setSuggestionLayoutVisible(urlAddressBarLayout);
                    handleHomepageVisibilityDelay();
                }
            });
        }

        /**
         * Only clears isAnyPageOpen when the address bar is empty; with text present it keeps its
         * previous value before switching to the suggestion layout.
         */
        private void setOnIncognitoSearchEditTextClickListener() {
            searchIncognitoEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter.isEmpty(urlAddressBar)) {
                        isAnyPageOpen = false;
                    }

                    presenter.setSuggestionSearchBarUrl(urlAddressBar);
                    presenter.setSuggestionLayoutVisible(urlAddressBarLayout);
                    handleHomepageVisibilityDelay();
                }
            });
        }

        /**
         * Hides the homepage 200 ms later on the handler of the thread that posted it, the main
         * thread for these click handlers.
         */
        private void handleHomepageVisibilityDelay() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    homepageContainer.setVisibility(View.GONE);
                }
            }, 200);
        }

        private void setOnSuggestionSearchBarClickListener() {
            suggestionSearchBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    suggestionSearchBar.setCursorVisible(true);
                }
            });
        }

        /**
         * Empties the suggestion list only when an adapter exists, since clearSuggestions uses it
         * unguarded, and clears the search text only when there is some.
         */
        private void setOnCancelSuggestionClickListener(ImageView view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (suggestionAdapter != null) {
                        clearSuggestions();
                    }

                    if (!presenter.isEmpty(suggestionSearchBar)) {
                        clearSuggestionSearchBar();
                    }
                }
            });
        }

        /**
         * A blob URL cannot be handed to the presenter as a download address, so a script from
         * JavaScriptInterface is loaded into the page instead; every other download goes to the
         * presenter with this activity.
         */
        private void addDownloadListener() {
            currentWebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    if (url.startsWith("blob")) {
                        currentWebView.loadUrl(JavaScriptInterface.getBase64StringFromBlobUrl(url));
                    } else {
                        presenter.interceptDownload(url, contentDisposition, mimetype, MainActivity.this);
                    }
                }
            });
        }

        /**
         * The presenter decides from the key event and current text whether to act, and its result
         * tells the framework whether the key was consumed.
         */
        private void addOnSuggestionSearchBarKeyListener() {
            suggestionSearchBar.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    return presenter.searchForSuggestions(keyEvent, suggestionSearchBar.getText().toString(), keyCode, suggestionSearchBarLayout);
                }
            });
        }

        /**
         * Removing before adding keeps exactly one registration on the shared search bar, however
         * many times tabs are shown.
         */
        private void addOnSuggestionTextChangeListener() {
            suggestionSearchBar.removeTextChangedListener(suggestionTextWatcher);
            suggestionSearchBar.addTextChangedListener(suggestionTextWatcher);
        }

        /**
         * Kept as one final instance so removeTextChangedListener can find and remove it on the
         * next show.
         */
        private final TextWatcher suggestionTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Any non-empty text asks the presenter for suggestions; empty text clears the
                    // list when one exists instead of querying.
                    if (!charSequence.toString().isEmpty()) {
                        presenter.getSuggestions(charSequence.toString());
                    } else {
                        if (suggestionAdapter != null) {
                            clearSuggestions();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };

        /**
         * Per-tab web view client that keeps the address bar, tab title, "site open" flag and
         * browsing mode in step with page loads.
         */
        private class MyWebViewClient extends WebViewClient {

            /**
             * Set by clearHistory() and consumed at the next onPageFinished, so history is wiped
             * only after the new page has finished loading.
             */
            private boolean clearHistory = false;

            private Tab tab;

            /**
             * Computed once per page start and used to skip browsing-mode selection in later
             * callbacks for that page.
             */
            private boolean isUrlBlacklisted;

            public MyWebViewClient(final Tab tab) {
                this.tab = tab;
            }

            public void clearHistory() {
                clearHistory = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                }

                // about:blank leaves the address bar empty and does not mark the tab; any other
                // URL marks the tab as having a site open, which onShowTab uses for homepage
                // visibility.
                if (url.equals(Constants.ABOUT_BLANK)) {
                    urlAddressBar.setText("");
                } else {
                    tab.setAnySiteOpen(true);
                    urlAddressBar.setText(url);
                }

                isUrlBlacklisted = presenter.checkIsBlacklisted(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https URLs are loaded in this same view and reported as handled; other
                // schemes go to handlePlayMarketRedirect.
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return handlePlayMarketRedirect(url, view);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The history is cleared at most once per clearHistory() request.
                if (clearHistory) {
                    Log.d(TAG, "clearHistory now");
                    clearHistory = false;
                    view.clearHistory();
                }

                super.onPageFinished(view, url);

                // Titles are only taken when non-empty; about:blank gets the fixed title "Tab".
                if (view.getTitle() != null) {
                    if (!view.getTitle().isEmpty()) {
                        if (url.equals(Constants.ABOUT_BLANK)) {
                            tab.setTitle("Tab");
                        } else {
                            tab.setTitle(view.getTitle());
                        }
                    }
                }

                // Pages flagged at page start keep their current browsing mode.
                if (!isUrlBlacklisted) {
                    presenter.selectBrowsingMode(tab, MainActivity.this);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // While the tab is paused, with the switcher open, resource loads skip both the
                // default handling and mode selection.
                if (!tab.isWebViewPaused()) {
                    super.onLoadResource(view, url);

                    if (!isUrlBlacklisted) {
                        presenter.selectBrowsingMode(tab, MainActivity.this);
                    }
                }
            }

            /**
             * Passes the whole URL string as the package name, so it returns true only if an
             * installed package has exactly that name; any NameNotFoundException gives false.
             */
            private boolean appInstalledOrNot(String url) {
                PackageManager packageManager = getPackageManager();
                boolean app_installed;
                try {
                    packageManager.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
                    app_installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    app_installed = false;
                }
                return app_installed;
            }

            private boolean handlePlayMarketRedirect(String url, WebView view) {
                if (!appInstalledOrNot(url)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        presenter.unwrap(view.getContext()).startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException anfe) {
                        if (url.startsWith("intent://play.app.goo.gl/?link=")) {
                            String appPackageName = Uri.parse(url).getQuery().replace("link=", "");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appPackageName));
                            startActivity(intent);
                        }
                        return true;
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Both error callbacks only log and keep the default handling; the page shows
                // whatever the WebView renders.
                super.onReceivedError(view, request, error);

                Log.d("MyLog", "error1");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                Log.d("MyLog", "error2");

            }
        }

        /**
         * Handles page fullscreen (custom) views and forwards page progress to the current
         * progress bar.
         */
        class myWebChromeClient extends WebChromeClient {

            private View mVideoProgressView;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

                // Only one fullscreen view at a time: a second request is refused at once through
                // its own callback.
                if (fullscreenVideoView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                fullscreenVideoView = view;

                // Hides the preview and address toolbar, moves the page's view into the fullscreen
                // container, keeps the callback for onHideCustomView, lets the device rotate
                // freely and hides the status bar.
                preview.setVisibility(View.GONE);
                toolbarContainer.setVisibility(View.GONE);
                fullscreenVideoContainer.setVisibility(View.VISIBLE);
                fullscreenVideoContainer.addView(view);

                customViewCallback = callback;

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

                hideStatusBar();
            }

            @Override
            public View getVideoLoadingProgressView() {

                // The loading view is inflated once per client and then reused.
                if (mVideoProgressView == null) {
                    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                    mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
                }
                return mVideoProgressView;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();

                // Returns early when nothing is in fullscreen, so a call from hideCustomView or
                // onStop is harmless.
                if (fullscreenVideoView == null) {
                    return;
                }

                toolbarContainer.setVisibility(View.VISIBLE);
                fullscreenVideoContainer.setVisibility(View.GONE);
                fullscreenVideoView.setVisibility(View.GONE);
                fullscreenVideoContainer.removeView(fullscreenVideoView);
                // The page is told its view is gone before the field is cleared; afterwards
                // orientation is locked to portrait and the status bar comes back.
                customViewCallback.onCustomViewHidden();
                fullscreenVideoView = null;

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                showStatusBar();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);

                // Progress runs from 0 to 100; at 100 any pull-to-refresh spinner is stopped.
                if (newProgress == 100) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

    @OnClick(
            {R.id.dark_container, R.id.add_tab_menu_item, R.id.adblock_container, R.id.back_menu_item,
                    R.id.desktop_site_container, R.id.bookmarks_menu_item, R.id.download_menu_item,
                    R.id.reload_menu_item, R.id.downloads_menu_item,
                    R.id.add_bookmarks_menu_item, R.id.widget_menu_item})
    void onNavigationItemSelected(View view) {
        // Handles entries of the popup bound by ButterKnife in createOptionsMenu; whatever the
        // branch, the popup is dismissed and the menu flag reset at the end.
        switch (view.getId()) {
            case R.id.add_bookmarks_menu_item:
                // A bookmark is added only when the address bar has text, using the current page's
                // URL, title and favicon.
                if (!presenter.isEmpty(urlAddressBar)) {
                    presenter.addToBookmarks(presenter.createBookmarkItem(
                            currentWebView.getUrl(), currentWebView.getTitle(), currentWebView.getFavicon()));

                }
                break;
            case R.id.add_tab_menu_item:
                addNewTab();
                break;
            case R.id.bookmarks_menu_item:
                presenter.openBookmarks();
                break;
            case R.id.download_menu_item:
                presenter.openDownloads();
                break;
            case R.id.downloads_menu_item:
                presenter.openDownloads();
                break;
            case R.id.reload_menu_item:
                currentWebView.reload();
                break;
            case R.id.desktop_site_container:
                // Flips the activity-wide flag; the presenter applies the mode to the current web
                // view only.
                if (!desktopModeFlag) {
                    presenter.setDesktopMode(true, currentWebView);
                    desktopModeFlag = true;
                } else {
                    presenter.setDesktopMode(false, currentWebView);
                    desktopModeFlag = false;
                }
                break;
            case R.id.widget_menu_item:
                showWidgetDialog();
                break;
            case R.id.adblock_container:
                // Flips the stored setting, the checkbox and the current web view, then reloads;
                // other tabs pick up the setting in checkAdBlockStatus when next shown.
                if (presenter.isAdblockEnabled()) {
                    presenter.setAdblockEnabled(false);
                    adblockCheckbox.setChecked(false);
                    currentWebView.setAdblockEnabled(false);
                    currentWebView.reload();
                } else {
                    presenter.setAdblockEnabled(true);
                    adblockCheckbox.setChecked(true);
                    currentWebView.setAdblockEnabled(true);
                    currentWebView.reload();
                }
                break;
            case R.id.dark_container:
                // Switches the stored mode and the current tab's mode together, sets the matching
                // background so the reload doesn't flash, and reloads.
                if (presenter.isDarkMode()) {
                    presenter.setBrowsingMode(Constants.DEFAULT_BROWSING_MODE);
                    currentWebView.setBackgroundColor(Color.WHITE);
                    currentTab.setMode(Constants.DEFAULT_BROWSING_MODE);
                    darkCheckbox.setChecked(false);
                    currentWebView.reload();
                } else {
                    presenter.setBrowsingMode(Constants.DARK_BROWSING_MODE);
                    currentWebView.setBackgroundColor(Color.BLACK);
                    currentTab.setMode(Constants.DARK_BROWSING_MODE);
                    darkCheckbox.setChecked(true);
                    currentWebView.reload();
                }
                break;
            case R.id.back_menu_item:
                // Does nothing when there is no history to go back to.
                if (currentWebView.canGoBack()) {
                    currentWebView.goBack();
                }
                break;
        }

        mPopupWindow.dismiss();
        isMenuOpenFlag = false;
    }

    /**
     * Inflates a fresh popup every time and rebinds the annotated checkboxes and click handlers to
     * it; dark and adblock boxes are only ticked here, otherwise left as inflated. The popup is
     * sized to its content and dropped below the given anchor.
     */
    private void createOptionsMenu(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View popupView = layoutInflater.inflate(R.layout.pop_window_layout, null);

        ButterKnife.bind(this, popupView);

        desktopSiteCheckbox.setChecked(desktopModeFlag);

        if (presenter.isDarkMode()) {
            darkCheckbox.setChecked(true);
        }

        if (presenter.isAdblockEnabled()) {
            adblockCheckbox.setChecked(true);
        }

        mPopupWindow = new PopupWindow(popupView, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.showAsDropDown(view);
    }

    private void inflateMenu() {
        // Rebuilds the switcher toolbar's menu with the shared item listener; called again after
        // every add or remove.
        tabSwitcher.inflateToolbarMenu(
                tabSwitcher.getCount() >= 0 ? R.menu.tab_switcher : R.menu.tab,
                createToolbarMenuListener());
    }


    /**
     * Creates and returns a listener, which allows to add a new tab to the tab switcher. The tab is added
     * at the end and shown by using an animation, which reveals the tab.
     *
     * @return The listener, which has been created, as an instance the type {@link
     * View.OnClickListener}
     */
    @NonNull
    private View.OnClickListener createAddTabListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Goes through addNewTab so the same animation and launch-mode handling apply to
                // every way of adding a tab.
                addNewTab();
            }

        };
    }

    /**
     * Creates and returns a listener, which allows to toggle the visibility of the tab switcher.
     *
     * @return The listener, which has been created, as an instance of the type {@link
     * View.OnClickListener}
     */
    @NonNull
    private View.OnClickListener createTabSwitcherButtonListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                tabSwitcher.toggleSwitcherVisibility();
            }

        };
    }

    /**
     * Creates and returns a listener, which allows to add a new tab to a tab switcher by clicking on
     * its add tab button.
     *
     * @return The listener, which has been created, as an instance of the type {@link
     * AddTabButtonListener}
     */
    @NonNull
    private AddTabButtonListener createAddTabButtonListener() {
        return new AddTabButtonListener() {

            @Override
            public void onAddTab(@NonNull final TabSwitcher tabSwitcher) {
                addNewTab();
            }

        };
    }

    /**
     * Creates and returns a listener, which allows to undo the removal of one or several tabs, after
     * they have been removed by clicking on the "Undo" button of a snackbar.
     *
     * @param snackbar The snackbar for which the listener should be created, as an instance of the
     *                 class {@link Snackbar}. The snackbar may not be null
     * @param index    The index, the tabs should be added at, as an {@link Integer} value
     * @param tabs     A vararg of the type {@link Tab}, which contains the tabs, which have been
     *                 removed
     * @return The listener, which has been created, as an instance of the type {@link
     * View.OnClickListener}
     */
    @NonNull
    private View.OnClickListener createUndoSnackbarListener(@NonNull final Snackbar snackbar,
                                                            final int index, @NonNull final Tab... tabs) {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Removing the action stops the same tabs from being re-added a second time.
                snackbar.setAction(null, null);

                // With the switcher open all removed tabs return at their old index; with it
                // hidden only a single removed tab is restored, at index 0 with a peek animation,
                // and several tabs are not restored.
                if (tabSwitcher.isSwitcherShown()) {
                    tabSwitcher.addAllTabs(tabs, index);
                } else if (tabs.length == 1) {
                    tabSwitcher.addTab(tabs[0], 0, createPeekAnimation());
                }
            }

        };
    }

    /**
     * Creates and returns a callback, which clears the saved states of removed tabs and destroys
     * their web views, if a corresponding snackbar has been dismissed without its action being used.
     *
     * @param tabs A vararg of the type {@link Tab}, which contains the tabs, which have been
     *             dismissed
     * @return The callback, which has been created, as an instance of the class {@link
     * BaseTransientBottomBar.BaseCallback}
     */
    @NonNull
    private BaseTransientBottomBar.BaseCallback<Snackbar> createUndoSnackbarCallback(
            final Tab... tabs) {
        return new BaseTransientBottomBar.BaseCallback<Snackbar>() {

            @Override
            public void onDismissed(final Snackbar snackbar, final int event) {
                // Any dismissal other than pressing Undo (timeout, swipe, replacement, or the
                // explicit dismiss in onSwitcherHidden) finally drops the tabs: their saved and
                // decorator state is cleared and their web views destroyed.
                if (event != BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION) {
                    for (Tab tab : tabs) {
                        tabSwitcher.clearSavedState(tab);
                        decorator.clearState(tab);
                        if (tab.getWebView() != null)
                            tab.getWebView().destroy();
                    }
                }
            }

        };
    }

    /**
     * Shows a snackbar, which allows to re-add one or several tabs, which have been removed by the
     * user. If the snackbar is not interacted with, the tabs will be dismissed.
     *
     * @param text  The text of the snackbar as a {@link CharSequence}
     * @param index The index, the tabs should be added at, if the snackbar is interacted with, as an
     *              {@link Integer} value
     * @param tabs  A vararg of the type {@link Tab}, which contains the tabs, which have been removed
     */
    private void showUndoSnackbar(@NonNull final CharSequence text, final int index,
                                  @NonNull final Tab... tabs) {
        // Anchored to the tab switcher; LENGTH_LONG decides how long Undo stays offered before the
        // callback drops the tabs.
        snackbar = Snackbar.make(tabSwitcher, text, Snackbar.LENGTH_LONG)
                .setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_action_text_color));
        snackbar.setAction(R.string.undo, createUndoSnackbarListener(snackbar, index, tabs));
        snackbar.addCallback(createUndoSnackbarCallback(tabs));
        snackbar.show();
    }

    /**
     * Creates and returns an animation, which reveals a newly added tab, starting at the center of
     * the toolbar's navigation item.
     *
     * @return The animation, which has been created, as an instance of the class {@link Animation}
     */
    @NonNull
    private Animation createRevealAnimation() {
        // Starts the reveal at the centre of the toolbar's first image button, or at (0, 0) if
        // there is none; a button at x 16 and width 48 gives x = 16 + 24 = 40.
        View navigationItem = getNavigationMenuItem();
        float x = 0, y = 0;

        if (navigationItem != null) {
            int[] location = new int[2];
            navigationItem.getLocationInWindow(location);
            x = location[0] + navigationItem.getWidth() / 2f;
            y = location[1] + navigationItem.getHeight() / 2f;
        }

        return new RevealAnimation.Builder().setX(x).setY(y).create();
    }

    /**
     * Creates and returns an animation, which is used to re-add a removed tab, while the tab switcher
     * is hidden.
     *
     * @return The animation, which has been created, as an instance of the class {@link Animation}
     */
    @NonNull
    private Animation createPeekAnimation() {
        // Centres the peek horizontally on the switcher, at half its width.
        return new PeekAnimation.Builder().setX(tabSwitcher.getWidth() / 2f).create();
    }

    /**
     * Returns the first image button of the tab switcher's toolbar.
     *
     * @return The first image button of the toolbar as a {@link View} or null, if no such item does
     * currently exist
     */
    @Nullable
    private View getNavigationMenuItem() {
        Toolbar[] toolbars = tabSwitcher.getToolbars();

        if (toolbars != null) {
            // With more than one toolbar the second is searched; the first ImageButton child found
            // is returned, otherwise null.
            Toolbar toolbar = toolbars.length > 1 ? toolbars[1] : toolbars[0];
            int childCount = toolbar.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = toolbar.getChildAt(i);

                if (child instanceof ImageButton) {
                    return child;
                }
            }
        }

        return null;
    }

    /**
     * Creates and returns a new tab by using the presenter.
     *
     * @param index The index of the tab, which should be created, as an {@link Integer} value
     * @return The tab, which has been created, as an instance of the class {@link Tab}
     */
    @NonNull
    private Tab createTab(final int index) {
        // Every new tab starts with the same resource title; the presenter builds the tab for the
        // given index.
        String title = getString(R.string.tab_title);
        return presenter.createTab(title, index);
    }

    @Override
    public final void onSwitcherShown(@NonNull final TabSwitcher tabSwitcher) {
        // The preview is captured before the web view is paused; the paused flag makes
        // onLoadResource skip its work while the switcher is open.
        if (currentTab != null) {
            presenter.takePreview(preview, currentTab.isAnySiteOpen(), root);
            currentTab.getWebView().onPause();
            currentTab.setWebViewPaused(true);
        }
    }

    @Override
    public final void onSwitcherHidden(@NonNull final TabSwitcher tabSwitcher) {
        // Dismissing here counts as not pressing Undo, so the snackbar callback destroys the
        // removed tabs' web views.
        if (snackbar != null) {
            snackbar.dismiss();
        }

        if (currentTab != null) {
            // Resets the shown tab's progress bar to empty when returning from the switcher.
            if (currentTab.getProgressBar() != null) {
                currentTab.getProgressBar().setProgress(0);
            }
        }
    }

    @Override
    public final void onSelectionChanged(@NonNull final TabSwitcher tabSwitcher, final int index,
                                         @Nullable final Tab selectedTab) {
    }

    @Override
    public final void onTabAdded(@NonNull final TabSwitcher tabSwitcher, final int index,
                                 @NonNull final Tab tab, @NonNull final Animation animation) {
        // Menu and switcher button are rebuilt after each change in the number of tabs.
        inflateMenu();
        TabSwitcher.setupWithMenu(tabSwitcher, createTabSwitcherButtonListener());
    }

    @Override
    public final void onTabRemoved(@NonNull final TabSwitcher tabSwitcher, final int index,
                                   @NonNull final Tab tab, @NonNull final Animation animation) {
        // Empties the web view container since the removed tab's web view may be the one
        // displayed; the tab itself is kept until the undo snackbar is dismissed.
        webViewContainer.removeAllViews();
        showUndoSnackbar(getString(R.string.removed_tab_snackbar, tab.getTitle()), index, tab);
        inflateMenu();
        TabSwitcher.setupWithMenu(tabSwitcher, createTabSwitcherButtonListener());
    }

    @Override
    public final void onAllTabsRemoved(@NonNull final TabSwitcher tabSwitcher,
                                       @NonNull final Tab[] tabs,
                                       @NonNull final Animation animation) {
        // Restoring all tabs after a clear re-adds them from index 0.
        showUndoSnackbar(getString(R.string.cleared_tabs_snackbar), 0, tabs);
        inflateMenu();
        TabSwitcher.setupWithMenu(tabSwitcher, createTabSwitcherButtonListener());
    }

    @Override
    public final void setTheme(int resid) {
        // Ignores the requested resource and always applies the translucent dark theme.
        super.setTheme(R.style.AppTheme_Translucent_Dark);
    }

    /**
     * Called when the activity is created.
     *
     * @param savedInstanceState The saved instance state as a {@link Bundle}
     */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        // Order matters: the presenter exists before the decorator, which uses it; the decorator
        // exists before initTabSwitcher installs it; and the launch intent is read before
        // addNewTab checks the launch mode.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        presenter = new MainPresenter(this, this);
        dataBinder = new DataBinder(this);
        decorator = new Decorator();
        initTabSwitcher();
        inflateMenu();
        getLaunchData(getIntent());
        addNewTab();
    }

    /**
     * Fragments are added before the adapter is set, and the indicator is attached once the pager
     * has its adapter; showPromo calls this each time, so each promo gets a new adapter.
     */
    private void initPromoViewPager() {
        promoAdapter = new PromoViewpagerAdapter(getSupportFragmentManager());
        addPromoFragment();
        promoViewPager.setAdapter(promoAdapter);
        setPromoViewPagerTransformer();

        pageIndicator.setViewPager(promoViewPager);
        setOnNextPromoClickListener();
        setOnViewPagerPageChangeListener();
    }

    private void setPromoViewPagerTransformer() {
        promoViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View view, float position) {
                // Pages beyond one page away are invisible; within that range scale and alpha fall
                // with distance down to 0.65 and 0.3. At position 0.2 both are 0.8; at 0.5 scale
                // is 0.65 and alpha 0.5.
                if (position < -1.0F) {
                    view.setAlpha(0.0F);
                } else if (position <= 1.0F) {
                    view.setScaleX(Math.max(0.65F, 1.0F - Math.abs(position)));
                    view.setScaleY(Math.max(0.65F, 1.0F - Math.abs(position)));
                    view.setAlpha(Math.max(0.3F, 1.0F - Math.abs(position)));
                } else {
                    view.setAlpha(0.0F);
                }
            }
        });
    }

    private void addPromoFragment() {
        // The order here fixes page indices 0, 1 and 2 that the button text and next-button
        // handlers switch on.
        promoAdapter.addFragment(new FirstPageFragment());
        promoAdapter.addFragment(new SecondPageFragment());
        promoAdapter.addFragment(new ThirdPageFragment());
    }

    /**
     * Initializes the tab switcher.
     */
    private void initTabSwitcher() {
        tabSwitcher = findViewById(R.id.tab_switcher);
        // Saved states are kept on removal so undo can restore a tab; they are cleared in the
        // snackbar callback once undo is no longer possible.
        tabSwitcher.clearSavedStatesWhenRemovingTabs(false);
        ViewCompat.setOnApplyWindowInsetsListener(tabSwitcher, createWindowInsetsListener());
        tabSwitcher.setDecorator(decorator);
        tabSwitcher.addListener(this);
        tabSwitcher.showToolbars(true);
        tabSwitcher.showAddTabButton(createAddTabButtonListener());
        tabSwitcher.setToolbarNavigationIcon(R.drawable.ic_add_box_black, createAddTabListener());
        TabSwitcher.setupWithMenu(tabSwitcher, createTabSwitcherButtonListener());
    }

    /**
     * Creates and returns a listener, which allows to modify the window insets, when the activity
     * boundaries change.
     *
     * @return The listener, which has been created, as an instance of the type {@link
     * OnApplyWindowInsetsListener}
     */
    @NonNull
    private OnApplyWindowInsetsListener createWindowInsetsListener() {
        return new OnApplyWindowInsetsListener() {

            @Override
            public WindowInsetsCompat onApplyWindowInsets(final View view,
                                                          final WindowInsetsCompat windowInsets) {
                // System insets become padding of the switcher, and swipe and pull-down gestures
                // are limited to a toolbar-high strip under the top inset. With a top inset of 24
                // and an action bar of 56 the strip spans y 24 to 80; the tablet layout moves it
                // down by the tab container height.
                int left = windowInsets.getSystemWindowInsetLeft();
                int top = windowInsets.getSystemWindowInsetTop();
                int right = windowInsets.getSystemWindowInsetRight();
                int bottom = windowInsets.getSystemWindowInsetBottom();
                tabSwitcher.setPadding(left, top, right, bottom);
                float topOffset = top;

                if (tabSwitcher.getLayout() == Layout.TABLET) {
                    topOffset += getResources().getDimensionPixelSize(R.dimen.tablet_tab_container_height);
                }

                RectF touchableArea =
                        new RectF(left, topOffset, DisplayUtil.getDisplayWidth(MainActivity.this) - right,
                                topOffset +
                                        ThemeUtil.getDimensionPixelSize(MainActivity.this, R.attr.actionBarSize));
                tabSwitcher.addDragGesture(
                        new SwipeGesture.Builder().setTouchableArea(touchableArea).create());
                tabSwitcher.addDragGesture(
                        new PullDownGesture.Builder().setTouchableArea(touchableArea).create());
                return windowInsets;
            }

        };
    }

    /**
     * Creates and returns a listener, which handles clicks on the items of the toolbar menu.
     *
     * @return The listener, which has been created, as an instance the type {@link
     * Toolbar.OnMenuItemClickListener}
     */
    @NonNull
    private Toolbar.OnMenuItemClickListener createToolbarMenuListener() {
        return new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                // Returns true for the items handled here and false for any other, leaving those
                // to the default handling.
                switch (menuItem.getItemId()) {
                    case R.id.bookmarks_menu_item:
                        presenter.openBookmarks();
                        return true;
                    case R.id.clear_tabs_menu_item:
                        tabSwitcher.clear();
                        return true;
                    case R.id.add_tab_menu_item: {
                        addNewTab();
                        return true;


                    }
                    case R.id.downloads_menu_item:
                        presenter.openDownloads();
                        return true;
                    case R.id.popup_menu_item: {

                        // The popup anchors on the toolbar item's view found through the decor
                        // view, and the same item both opens and closes it.
                        final View actionView = getWindow().getDecorView().findViewById(R.id.popup_menu_item);

                        if (isMenuOpenFlag) {
                            mPopupWindow.dismiss();
                            isMenuOpenFlag = false;
                        } else {
                            createOptionsMenu(actionView);
                            isMenuOpenFlag = true;
                        }
                        return true;
                    }
                }
                return false;
            }

        };
    }

    private void addNewTab() {
        // The new tab is appended at index count; the previously selected index is kept to animate
        // from, or 0 when there are no tabs. With 2 tabs and tab 1 selected, the new tab goes to
        // index 2.
        int currentIndex = tabSwitcher.getCount() != 0 ? tabSwitcher.getSelectedTabIndex() : 0;
        int tabIndex = tabSwitcher.getCount();
        Tab tab = createTab(tabIndex);
        tabSwitcher.addTab(tab, tabIndex, createRevealAnimation());

        // The first tab is simply added; later ones get the switch-away-and-back animation.
        if (tabSwitcher.getCount() > 1) {
            animateCreatingTab(currentIndex, tabIndex);
        }

        // For a widget or link launch, after one second (by then the new tab has been shown) a
        // link launch loads the presenter's URL, and either mode is reset to default so later tabs
        // open normally.
        if (!presenter.getLaunchMode().equals(Constants.DEFAULT_LAUNCH_MODE)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presenter.getLaunchMode().equals(Constants.LINK_LAUNCH_MODE)) {
                        loadUrl(presenter.getUrl());
                    }

                    presenter.setLaunchMode(Constants.DEFAULT_LAUNCH_MODE);
                }
            }, 1000);
        }
    }

    private void animateCreatingTab(int currentIndex, int tabIndex) {
        // Shows the switcher on the previous tab, then 300 ms later selects the new tab and hides
        // the switcher.
        tabSwitcher.selectTab(currentIndex);
        tabSwitcher.showSwitcher();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabSwitcher.selectTab(tabIndex);
                tabSwitcher.hideSwitcher();
            }
        }, 300);
    }

    private void setOnViewPagerPageChangeListener() {
        promoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updates the button label to match the page reached by swiping as well as by the
                // button.
                switch (position) {
                    case 0:
                        btnNextPromo.setText(getString(R.string.promo_next));
                        break;
                    case 1:
                        btnNextPromo.setText(getString(R.string.promo_one_more_step));
                        break;
                    case 2:
                        btnNextPromo.setText(getString(R.string.promo_done));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setOnNextPromoClickListener() {
        btnNextPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances one page per click; on the last page the promo is closed.
                switch (promoViewPager.getCurrentItem()) {
                    case 0:
                        openSecondPage();
                        break;
                    case 1:
                        openThirdPage();
                        break;
                    case 2:
                        closePromo();
                        break;
                }
            }
        });
    }

    public void showWidgetDialog() {
        // Uses the framework fragment manager, showing the dialog under DIALOG_TAG.
        FragmentManager manager = getFragmentManager();
        WidgetDialog myDialogFragment = new WidgetDialog();
        myDialogFragment.show(manager, DIALOG_TAG);
    }


    /*
     * Promo
     * */
    @Override
    public void showPromo() {
        // Hides the browser root while the promo pager is shown, starting from page 0 with the
        // first label.
        root.setVisibility(View.GONE);
        promoWrapper.setVisibility(View.VISIBLE);
        initPromoViewPager();
        promoViewPager.setCurrentItem(0, true);
        btnNextPromo.setText(getString(R.string.promo_next));
    }

    @Override
    public void openSecondPage() {
        promoViewPager.setCurrentItem(1, true);
    }

    @Override
    public void openThirdPage() {
        promoViewPager.setCurrentItem(2, true);
    }

    @Override
    public void closePromo() {
        // The views may not have been looked up yet, since onConfigurationChanged calls this
        // whether or not a tab or promo has been shown.
        if (root != null && promoWrapper != null) {
            root.setVisibility(View.VISIBLE);
            promoWrapper.setVisibility(View.GONE);
        }
    }


    /*
     * WebView
     * */

    @Override
    public void loadUrl(String url) {
        // Ignored when no web view exists or the URL is null.
        if (currentWebView != null) {
            if (url != null) {
                currentWebView.loadUrl(url);
            }
        }
    }

    /*
     * Browser view
     * */
    @Override
    public void setHomepageContainerVisible() {
        // These container setters assume onShowTab has already looked the containers up.
        homepageContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setHomepageContainerGone() {
        homepageContainer.setVisibility(View.GONE);
    }

    @Override
    public void setWebViewContainerVisible() {
        webViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setWebViewContainerGone() {
        webViewContainer.setVisibility(View.GONE);
    }

    @Override
    public void clearSuggestions() {
        // Requires suggestionAdapter to exist; the callers here check it first.
        suggestionAdapter.removeAll();
    }

    @Override
    public void clearSuggestionSearchBar() {
        // Setting null empties the field, which makes the text watcher clear the list.
        suggestionSearchBar.setCursorVisible(true);
        suggestionSearchBar.setText(null);
    }

    @Override
    public void showSoftInput(EditText searchBar) {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as in
            // hideSoftInput.
            mgr.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
        }
    }


    @Override
    public void setSuggestionLayoutVisible() {
        // Hides homepage, address bar and web view in favour of the suggestion bar and list; the
        // presenter selects the existing text so typing replaces it.
        homepageContainer.setVisibility(View.GONE);
        urlAddressBarLayout.setVisibility(View.GONE);
        webViewContainer.setVisibility(View.GONE);
        suggestionSearchBarLayout.setVisibility(View.VISIBLE);
        suggestionRecycler.setVisibility(View.VISIBLE);
        presenter.selectTextInEditText(suggestionSearchBar);
    }

    @Override
    public void setUrlLayoutVisible() {
        urlAddressBarLayout.setVisibility(View.VISIBLE);
        webViewContainer.setVisibility(View.VISIBLE);
        suggestionSearchBarLayout.setVisibility(View.GONE);
        suggestionRecycler.setVisibility(View.GONE);
        // Loads whatever the presenter makes of the typed text, then hides the keyboard.
        currentWebView.loadUrl(presenter.checkUrl(suggestionSearchBar.getText().toString()));

        InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(suggestionSearchBar.getWindowToken(), 0);
        }
    }

    @Override
    public void setSuggestionSearchBarUrl(String url) {
        suggestionSearchBar.setText(url);
    }

    @Override
    public void setAddressBarUrl(String url) {
        urlAddressBar.setText(url);
    }

    @Override
    public void loadSuggestionLink(Suggestion item) {
        // Closes the suggestion UI, then shows and loads the chosen suggestion's URL in the
        // current web view.
        hideSoftInput();

        suggestionRecycler.setVisibility(View.GONE);
        suggestionSearchBarLayout.setVisibility(View.GONE);
        urlAddressBarLayout.setVisibility(View.VISIBLE);
        webViewContainer.setVisibility(View.VISIBLE);

        urlAddressBar.setText(item.getUrl());
        currentWebView.loadUrl(item.getUrl());
    }

    @Override
    public void takePreviewFromHomepage() {
        // Both preview captures use the root's current size, so the root must be laid out when
        // they are taken.
        currentTab.setPreviewBitmap(presenter.loadBitmapFromView(homepageContainer, root.getWidth(), root.getHeight()));
    }

    @Override
    public void takePreviewFromWebView() {
        currentTab.setPreviewBitmap(presenter.loadBitmapFromView(webViewContainer, root.getWidth(), root.getHeight()));
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setSuggestionsList(List<Suggestion> suggestionList) {
        // The first layout manager is replaced at once by the explicit vertical one below; each
        // new list gets a new adapter whose clicks come back to onSuggestionClick.
        suggestionRecycler.setLayoutManager(new LinearLayoutManager(MainActivity.this));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        suggestionRecycler.setLayoutManager(mLayoutManager);

        suggestionAdapter = new SuggestionsAdapter(suggestionList);
        suggestionAdapter.setOnClick(this);
        suggestionRecycler.setAdapter(suggestionAdapter);
        suggestionRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void reloadUrl() {
        currentWebView.reload();
    }

    @Override
    public void onSuggestionClick(@NonNull Suggestion item) {
        loadSuggestionLink(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are decided by the presenter.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void getLaunchData(Intent intent) {
        // Both extras and data may be null for a plain launch; the presenter derives the launch
        // mode and URL from them.
        Bundle extras = intent.getExtras();
        Uri data = intent.getData();
        presenter.handleIntentExtras(extras, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getLaunchData(intent);
        // Only widget and link launches open a new tab; addNewTab then acts on the launch mode and
        // resets it.
        if (presenter.getLaunchMode().equals(Constants.WIDGET_LAUNCH_MODE) ||
                presenter.getLaunchMode().equals(Constants.LINK_LAUNCH_MODE)) {
            addNewTab();
        }
    }

    private void hideSoftInput() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The search bar is null until a tab has been shown, so there is then nothing to hide.
        if (mgr != null && suggestionSearchBar != null) {
            mgr.hideSoftInputFromWindow(suggestionSearchBar.getWindowToken(), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Every touch closes an open popup before the touch is delivered; an
            // IllegalStateException during dispatch is logged and the touch reported as unhandled.
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }

            return super.dispatchTouchEvent(ev);
        } catch (IllegalStateException i) {
            Log.e(TAG, "Failed on dispatchTouchEvent method.");
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK result is read for the bookmarks URL extra; the new tab's onShowTab
            // loads that URL and clears it.
            activityResultUrl = data.getStringExtra(BookmarksActivity.ARG_URL_EXTRAS);
            addNewTab();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the suggestion layout, then goes back in page history when possible,
        // then on the homepage leaves the activity, and otherwise returns from a page to the
        // homepage.
        if (suggestionSearchBarLayout != null && suggestionSearchBarLayout.getVisibility() == View.VISIBLE) {
            hideSuggestionLayout();
        } else {
            if (currentWebView != null && currentWebView.canGoBack() && !presenter.isEmpty(urlAddressBar)) {
                // With history available but an about:blank page, back does nothing.
                if (currentWebView != null && currentWebView.getUrl() != null && !currentWebView.getUrl().equals(Constants.ABOUT_BLANK)) {
                    currentWebView.goBack();
                }
            } else {
                if (homepageContainer.getVisibility() == View.VISIBLE) {
                    super.onBackPressed();
                } else {
                    // Marks the tab as showing no site and loads an empty URL before bringing the
                    // homepage back.
                    currentTab.setAnySiteOpen(false);
                    currentWebView.loadUrl("");
                    showHomepageLayout();
                }
            }
        }
    }

    @Override
    public void hideSuggestionLayout() {
        suggestionSearchBarLayout.setVisibility(View.GONE);
        suggestionRecycler.setVisibility(View.GONE);
        urlAddressBarLayout.setVisibility(View.VISIBLE);

        // Returns to the page only if one was open when the suggestion layout was opened,
        // otherwise to the homepage.
        if (isAnyPageOpen) {
            webViewContainer.setVisibility(View.VISIBLE);
        } else {
            showHomepageLayout();
        }
    }

    private void showHomepageLayout() {
        // Clears the address bar so later checks treat the tab as empty.
        urlAddressBar.setText("");
        homepageContainer.setVisibility(View.VISIBLE);
    }

    private void hideStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Fullscreen video hides the status bar, keeps the screen on and dims system bars;
        // showStatusBar clears exactly these flags.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(attrs);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    private void showStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(attrs);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // A web view scrolled down reports it can still scroll up, which keeps pull-to-refresh
        // from starting; at scrollY 0 it returns false and refresh is allowed.
        return currentWebView.getScrollY() > 0;
    }

    private void initRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Reloads and stops the spinner at once; onProgressChanged also stops it when
                    // loading reaches 100.
                    currentWebView.reload();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    public boolean inCustomView() {
        return (fullscreenVideoView != null);
    }

    public void hideCustomView() {
        // Routes through the chrome client so the same cleanup runs as when the page leaves
        // fullscreen itself.
        mWebChromeClient.onHideCustomView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter and destroys the web view of every tab still in the switcher.
        presenter.detachView();
        for (int i = 0; i < tabSwitcher.getCount(); i++) {
            if (tabSwitcher.getTab(i).getWebView() != null)
                tabSwitcher.getTab(i).getWebView().destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard and pauses only the current web view; other tabs' web views are
        // paused when the switcher is shown.
        hideSoftInput();
        if (currentWebView != null) {
            currentWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentWebView != null) {
            currentWebView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends fullscreen video so the layout is restored on return.
        if (inCustomView()) {
            hideCustomView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during fullscreen video only exits fullscreen and consumes the key.
        if (inCustomView() && keyCode == KeyEvent.KEYCODE_BACK) {
            hideCustomView();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The hit test is taken once and shared by all entries; the link comes from its extra.
        final WebView.HitTestResult result = currentWebView.getHitTestResult();

        // Item ids: 1 - open in new tab, 2 - copy link, 3 - share link
        MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        // The link becomes the pending URL, which the new tab loads when onShowTab
                        // runs.
                        activityResultUrl = result.getExtra();
                        addNewTab();
                        break;

                    case 2:
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Link", result.getExtra());
                        clipboard.setPrimaryClip(clip);
                        break;

                    case 3:
                        presenter.shareLink(result.getExtra());
                        break;
                }
                return true;
            }
        };

        // Entries are added only when the long press hit a link, with or without an image.
        if (result.getType() == WebView.HitTestResult.ANCHOR_TYPE || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            menu.add(Menu.NONE, 1, Menu.NONE,
                    getString(R.string.open_in_new_tab)).setOnMenuItemClickListener(handler);
            menu.add(Menu.NONE, 2, Menu.NONE,
                    getString(R.string.copy_link_address)).setOnMenuItemClickListener(handler);
            menu.add(Menu.NONE, 3, Menu.NONE,
                    getString(R.string.share_link)).setOnMenuItemClickListener(handler);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change hides the switcher, resizes the preview and closes the promo if
        // it was open.
        if (tabSwitcher.isSwitcherShown()) {
            tabSwitcher.hideSwitcher();
        }
        tabSwitcher.resizePreview();
        closePromo();
    }

    @Override
    public Activity getActivity() {
        // Gives the presenter this activity as a context for starting activities and dialogs.
        return this;
    }
}

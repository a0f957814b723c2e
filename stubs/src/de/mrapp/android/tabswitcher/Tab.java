/*
 * Stand-in for the tab-switcher library's Tab, which no registry serves. It keeps the title and
 * icon, plus the per-tab state the browser keeps on each tab.
 */
package de.mrapp.android.tabswitcher;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;

import de.mrapp.android.tabswitcher.view.MyProgressBar;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/**
 * Keeps the title, a fixed icon and the browser's per-tab objects and flags in plain fields;
 * setTitle only stores the value, whereas the library's Tab checks it and notifies its callbacks.
 */
public class Tab {

    private CharSequence title;

    private final int icon;

    private String mode;

    private AdblockWebView webView;

    private MyProgressBar progressBar;

    private View homepage;

    private boolean anySiteOpen;

    private boolean webViewPaused;

    private Bitmap previewBitmap;

    public Tab(@NonNull CharSequence title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    @NonNull
    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(@NonNull CharSequence title) {
        this.title = title;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public AdblockWebView getWebView() {
        return webView;
    }

    public void setWebView(AdblockWebView webView) {
        this.webView = webView;
    }

    public MyProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(MyProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public View getHomepage() {
        return homepage;
    }

    public void setHomepage(View homepage) {
        this.homepage = homepage;
    }

    public boolean isAnySiteOpen() {
        return anySiteOpen;
    }

    public void setAnySiteOpen(boolean anySiteOpen) {
        this.anySiteOpen = anySiteOpen;
    }

    public boolean isWebViewPaused() {
        return webViewPaused;
    }

    public void setWebViewPaused(boolean webViewPaused) {
        this.webViewPaused = webViewPaused;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }
}

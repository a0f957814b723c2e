/*
 * Plain stand-in for the ad-blocking library's AdblockWebView, which no registry serves: a WebView
 * that keeps its ad-blocking switch. The filter engine is not rebuilt, so no request is blocked.
 */
package org.adblockplus.libadblockplus.android.webview;

import android.content.Context;
import android.webkit.WebView;

public class AdblockWebView extends WebView {

    private boolean adblockEnabled = true;

    public AdblockWebView(Context context) {
        super(context);
    }

    public void setAdblockEnabled(boolean adblockEnabled) {
        this.adblockEnabled = adblockEnabled;
    }

    public boolean isAdblockEnabled() {
        return adblockEnabled;
    }
}

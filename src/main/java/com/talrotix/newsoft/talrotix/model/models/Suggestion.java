package com.talrotix.newsoft.talrotix.model.models;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Patterns;

import com.talrotix.newsoft.talrotix.Constants;

public class Suggestion {
    private int id;
    private String title;
    private String url;
    private boolean isLink;

    public Suggestion() {

    }

    public Suggestion(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Text that matches a web address is normalised and marked as a link. Any other text becomes a
     * search url and is not a link.
     */
    public void setUrl(String url) {
        if (isValidUrl(url)) {
            this.url = checkUrl(url);
            this.isLink = true;
        } else {
            this.url = Constants.SEARCH_URL + Uri.encode(url);
            this.isLink = false;
        }
    }

    public boolean isLink() {
        return isLink;
    }

    /*
     * Checks whether the text looks like a web address
     */
    private boolean isValidUrl(@NonNull String url) {
        // Lowercased first so the match ignores case.
        return (Patterns.WEB_URL.matcher(url.toLowerCase()).matches());
    }

    /*
     * Keeps an https scheme (http otherwise), adds "www." to a bare domain,
     * or builds a search url when there is no dot
     */
    private String checkUrl(String url) {
        String scheme = url.regionMatches(true, 0, "https://", 0, 8) ? "https://" : "http://";
        String newUrl = url.replaceFirst("(?i)^https?://", "");

        if(newUrl.contains(".")) {
            String host = newUrl.split("[/:?#]", 2)[0];
            if (!newUrl.startsWith("www.") && !newUrl.startsWith("m.") && host.indexOf('.') == host.lastIndexOf('.')) {
                newUrl = "www." + newUrl; }

            newUrl = scheme + newUrl;
        } else {
            newUrl = Constants.SEARCH_URL + Uri.encode(newUrl);
        }

        return newUrl;
    }
}

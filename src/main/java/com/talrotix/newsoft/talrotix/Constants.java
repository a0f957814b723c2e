/*
 * Collects the app's string constants in one class: preference keys, browsing-mode and launch-mode
 * values, widget intent names, a date pattern, the blank page address, the name of a stylesheet to
 * inject, and the addresses used for web search and for query suggestions.
 */
package com.talrotix.newsoft.talrotix;

public class Constants {
    public static final String IS_FIRST_START = "is_first_start_black";
    public static final String IS_ADBLOCK_ENABLED = "is_adblock_enabled";
    /**
     * The search text is encoded for a query string and appended after "q=".
     */
    public static final String SEARCH_URL = "https://www.google.com/search?q=";

    public static final String WEB_DEFAULT_TITLE = "WebPage";

    public static final String PREFERENCE_KEY = "talrotix.newsoft.mode";

    public static final String WIDGET_ACTION_INTENT = "talrotix.android.intent_action_name";
    public static final String WIDGET_LAUNCH_MODE = "talrotix.newsoft.widget_search";
    public static final String WIDGET_EXTRAS_NAME = "talrotix.newsoft.widget";


    public static final String DEFAULT_BROWSING_MODE = "default";
    public static final String DARK_BROWSING_MODE = "dark";


    /**
     * Day first, then month, then a four-digit year, so the fifth of March 2021 prints as
     * 05/03/2021.
     */
    public static final String DATE_FORMAT_PATTERN = "dd/MM/yyyy";
    public static final String ABOUT_BLANK = "about:blank";
    public static final String CSS_INJECT_FILENAME = "inject.css";
    public static final String LINK_LAUNCH_MODE = "talrotix.newsoft.link";
    public static final String DEFAULT_LAUNCH_MODE = "default_launch";

    /**
     * Ends in a slash, so a relative path such as "search" resolves under complete/ instead of
     * replacing that last path segment.
     */
    public static final String BASE_URL = "http://suggestqueries.google.com/complete/";


}

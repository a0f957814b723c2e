/*
 * Declares the navigation actions callers use to open screens, share a link or view a downloaded
 * file.
 */
package com.talrotix.newsoft.talrotix.navigation;

public interface NavigationService {
    void toDownloads();
    void toMain();
    void toBookmarks(int requestCode);
    void openShareLinkIntent(String link);
    void toDownloadedFile(String filename, String mime_type);

}

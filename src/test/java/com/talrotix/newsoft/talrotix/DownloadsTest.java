/*
 * Robolectric tests that follow a download from start to finish. A page download first asks for
 * write-storage permission, then queues a DownloadManager request and stores its destination in
 * the downloads table. A blob URL goes a different way: the page is handed a script, and the
 * script passes the data back through the JavaScript interface, which writes it into the public
 * Downloads folder. The Downloads screen lists both kinds of record, opens one through a content
 * URI after asking for read permission, and deletes records. Each test starts its own MainActivity
 * through Browser.start.
 */
package com.talrotix.newsoft.talrotix;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talrotix.newsoft.talrotix.model.database.DatabaseHelper;
import com.talrotix.newsoft.talrotix.view.downloads.DownloadsActivity;
import com.talrotix.newsoft.talrotix.view.main.MainActivity;
import com.talrotix.newsoft.talrotix.view.utils.JavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * The last path segment matches the filename in the content disposition that startDownload
     * sends, and the first test compares the queued request's URI with this exact string.
     */
    private static final String FILE_URL = "http://www.example.com/files/report.pdf";

    /**
     * Calls the WebView's download listener directly, as the page would, with a disposition that
     * names report.pdf and a content length of 5. It then idles one second so any work the
     * listener posts has run before the caller checks toasts or requests.
     */
    private static void startDownload(MainActivity activity, String url, String mimeType) {
        Browser.shadowWebView(activity).getDownloadListener()
                .onDownloadStart(url, "agent", "attachment; filename=report.pdf", mimeType, 5);
        Browser.idle(java.time.Duration.ofSeconds(1));
    }

    /**
     * Downloads a file through the page and a blob through the JavaScript interface, then opens
     * the Downloads screen.
     */
    private static DownloadsActivity downloadTwoFilesAndOpenTheScreen() throws Exception {
        // As on a device, the public Downloads folder lies in the external storage directory.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Write permission is granted before the activity starts, so the first download is queued
        // at once instead of stopping at the permission request seen in the first test.
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Browser.start();
        startDownload(activity, FILE_URL, "application/pdf");
        // Only the latest toast can be read, so the test waits for each message in turn. If it
        // skipped this wait, the later "saved" toast could hide whether the file download was ever
        // queued.
        Browser.waitUntil(() -> "Downloading file".equals(ShadowToast.getTextOfLatestToast()));
        ((JavaScriptInterface) Browser.shadowWebView(activity).getJavascriptInterface("Android"))
                .getBase64FromBlobData("data:text/plain;base64,aGVsbG8=", "text/plain");
        // The blob path finishes only after the interface has written the file, so the Downloads
        // screen opened next finds both records.
        Browser.waitUntil(() -> "File saved to Downloads".equals(ShadowToast.getTextOfLatestToast()));

        // Robolectric records started activities instead of launching them, so the intent sent by
        // the downloads menu item is taken from the shadow and the screen is built from that
        // intent by hand.
        Browser.popupItem(activity, R.id.downloads_menu_item);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        final DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class, intent).setup().get();
        // Two rows means one per download: report.pdf at index 0 and the blob at index 1.
        Browser.waitUntil(() -> ((RecyclerView) downloads.findViewById(R.id.downloads_recycler)).getChildCount() == 2);
        return downloads;
    }

    @Test
    public void aPageDownloadAsksForStorageFirstThenQueuesTheRequestAndRecordsIt() throws Exception {
        // Without the storage permission, the download only triggers a permission request for
        // WRITE_EXTERNAL_STORAGE, and the manager's request count stays at 0.
        MainActivity activity = Browser.start();
        startDownload(activity, FILE_URL, "application/pdf");
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(0, manager.getRequestCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is delivered with request code 1. The download is then started
        // again by the test, and the count of 1 at the next check shows that the grant alone
        // queued nothing.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        startDownload(activity, FILE_URL, "application/pdf");

        assertEquals(1, manager.getRequestCount());
        DownloadManager.Request request = manager.getRequest(0);
        assertEquals(FILE_URL, shadowOf(request).getUri().toString());
        // The destination takes its filename from the disposition header, so the request must end
        // in the public Downloads directory followed by /report.pdf.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/" + Environment.DIRECTORY_DOWNLOADS + "/report.pdf"));
        Browser.waitUntil(() -> "Downloading file".equals(ShadowToast.getTextOfLatestToast()));
        // The path column of the first row in the downloads table must equal the request's
        // destination path. Try-with-resources closes the cursor even if an assertion fails.
        try (Cursor record = new DatabaseHelper(activity).getReadableDatabase().rawQuery("select path from downloads", null)) {
            assertTrue(record.moveToFirst());
            assertEquals(shadowOf(request).getDestination().getPath(), record.getString(0));
        }
    }

    @Test
    public void aBlobDownloadIsReadByThePageAndWrittenToTheDownloadsFolder() throws Exception {
        MainActivity activity = Browser.start();
        // A blob URL is not queued. Instead the activity loads a javascript: URL that names the
        // blob and hands reader.result and blob.type to Android.getBase64FromBlobData.
        startDownload(activity, "blob:http://www.example.com/1234", "text/plain");
        String script = Browser.shadowWebView(activity).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:"));
        assertTrue(script.contains("'blob:http://www.example.com/1234'"));
        assertTrue(script.contains("Android.getBase64FromBlobData(reader.result, blob.type)"));

        ((JavaScriptInterface) Browser.shadowWebView(activity).getJavascriptInterface("Android"))
                .getBase64FromBlobData("data:text/plain;base64,aGVsbG8=", "text/plain");
        // The call above stands in for the page script's callback. Once the toast appears, the
        // data URL has been written out as a file.
        Browser.waitUntil(() -> "File saved to Downloads".equals(ShadowToast.getTextOfLatestToast()));
        // No storage permission is granted in this test. The folder must hold exactly one file,
        // with a .txt extension taken from the text/plain type, and its UTF-8 content must match
        // the expected text.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".txt"));
        assertEquals("hello", new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theDownloadsScreenListsOpensAndDeletesRecords() throws Exception {
        final DownloadsActivity downloads = downloadTwoFilesAndOpenTheScreen();
        RecyclerView list = downloads.findViewById(R.id.downloads_recycler);
        // Rows keep download order, so index 1 is the blob, whose generated name is read here and
        // used later in the content URI check.
        View blobRow = list.getChildAt(1);
        String blobName = ((TextView) blobRow.findViewById(R.id.tv_download_name)).getText().toString();
        assertEquals("report.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.tv_download_name)).getText().toString());
        // The date column shows today's date in dd/MM/yyyy form.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                ((TextView) blobRow.findViewById(R.id.tv_download_date)).getText().toString());

        // This registers a viewer for text/plain only, so an ACTION_VIEW for the blob resolves but
        // the PDF finds no handler, which gives the toast checked below.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        shadowOf(downloads.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(downloads.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        // Opening a file first requests READ_EXTERNAL_STORAGE, and Robolectric records that
        // request as a started activity with ACTION_REQUEST_PERMISSIONS, which the next assertion
        // consumes.
        Browser.click(blobRow.findViewById(R.id.tv_download_name));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(downloads).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(downloads).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        downloads.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the view intent has the file's MIME type and a content URI built from
        // the provider authority, the downloads path and the displayed name.
        Intent view = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("content://com.talrotix.newsoft.talrotix.provider/downloads/" + blobName, view.getData().toString());

        Browser.click(list.getChildAt(0).findViewById(R.id.iv_download_image));
        assertEquals("No app can open this file", ShadowToast.getTextOfLatestToast());

        // Deleting row 0 removes report.pdf and leaves the blob at index 0. Deleting that one as
        // well empties the list, so the no-downloads view becomes visible.
        Browser.click(list.getChildAt(0).findViewById(R.id.container_download_delete));
        Browser.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        Browser.click(list.getChildAt(0).findViewById(R.id.container_download_delete));
        Browser.waitUntil(() -> downloads.findViewById(R.id.tv_no_downloads).getVisibility() == View.VISIBLE);
    }
}

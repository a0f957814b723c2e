package com.talrotix.newsoft.talrotix.view.utils;

import android.app.Activity;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.talrotix.newsoft.talrotix.Constants;
import com.talrotix.newsoft.talrotix.R;
import com.talrotix.newsoft.talrotix.model.database.repositories.AddToDownloadsRepository;
import com.talrotix.newsoft.talrotix.model.database.repositories.AddToDownloadsRepositoryImpl;
import com.talrotix.newsoft.talrotix.model.models.Download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Registered on each web view as "Android". A blob: download can't go through DownloadManager, so
 * the page reads the blob itself and hands it over here as a data URL.
 */
public class JavaScriptInterface {

    @NonNull
    private Activity activity;

    public JavaScriptInterface(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * The script to load in the page: it fetches the blob, reads it as a base64 data URL and
     * passes it with its MIME type to getBase64FromBlobData.
     */
    public static String getBase64StringFromBlobUrl(String blobUrl) {
        return "javascript: var xhr = new XMLHttpRequest();" +
                "xhr.open('GET', '" + blobUrl + "', true);" +
                "xhr.responseType = 'blob';" +
                "xhr.onload = function(e) {" +
                "if (this.status == 200) {" +
                "var blob = this.response;" +
                "var reader = new FileReader();" +
                "reader.onloadend = function() {" +
                "Android.getBase64FromBlobData(reader.result, blob.type);" +
                "};" +
                "reader.readAsDataURL(blob);" +
                "}" +
                "};" +
                "xhr.send();";
    }

    /**
     * Writes the decoded data into the public Downloads folder and records it like any other
     * download. base64Data is a data URL ("data:text/plain;base64,...") or bare base64.
     */
    @JavascriptInterface
    public void getBase64FromBlobData(String base64Data, String mimeType) throws IOException {
        byte[] bytes = Base64.decode(base64Data.substring(base64Data.indexOf(',') + 1), Base64.DEFAULT);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        String fileName = "download_" + System.currentTimeMillis() + (extension != null ? "." + extension : "");

        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        directory.mkdirs();
        File file = new File(directory, fileName);
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(bytes);
        }

        Download download = new Download();
        download.setName(fileName);
        download.setPath(file.getAbsolutePath());
        download.setDate(new SimpleDateFormat(Constants.DATE_FORMAT_PATTERN).format(Calendar.getInstance().getTime()));
        download.setMimeType(mimeType);

        new AddToDownloadsRepositoryImpl(activity).addToDownloads(activity, download, new AddToDownloadsRepository.addToDownloadsCallback() {
            @Override
            public void addedSuccessful() {
                Toast.makeText(activity, activity.getString(R.string.blob_download_saved), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void notSuccessful() {
                Toast.makeText(activity, activity.getString(R.string.downloading_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

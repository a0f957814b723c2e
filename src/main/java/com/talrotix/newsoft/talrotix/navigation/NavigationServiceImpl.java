/*
 * Turns each navigation request into an Android intent started from the Context given at
 * construction. Public methods pick a target activity and flags, then go through private helpers
 * that start the intent plainly, as the root of a fresh task, or for a result. Opening a
 * downloaded file builds a content URI through a FileProvider on Android N and later, or a raw
 * file URI before that. It shows a toast when no app can handle the file. The for-result path
 * casts the Context to Activity, so it needs an Activity context.
 */
package com.talrotix.newsoft.talrotix.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.talrotix.newsoft.talrotix.R;
import com.talrotix.newsoft.talrotix.view.bookmarks.BookmarksActivity;
import com.talrotix.newsoft.talrotix.view.downloads.DownloadsActivity;
import com.talrotix.newsoft.talrotix.view.main.MainActivity;

import java.io.File;

public class NavigationServiceImpl implements NavigationService {

    /**
     * Used to build and start every intent, and cast to Activity by the for-result helper.
     */
    private Context context;

    public NavigationServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public void toDownloads() {
        startActivity(DownloadsActivity.class);
    }

    @Override
    public void toMain() {
        // The main screen replaces the whole back stack rather than stacking on top of the current
        // screen.
        startActivityAsTaskRoot(MainActivity.class);
    }

    @Override
    public void toBookmarks(int requestCode) {
        startActivityForResult(BookmarksActivity.class, requestCode);
    }

    @Override
    public void openShareLinkIntent(String link) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);
        // The chooser makes the user pick the receiving app each time, under the given title.
        startActivity(Intent.createChooser(sendIntent, "Share link using"));
    }

    @Override
    public void toDownloadedFile(String filename, String mime_type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri fileUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
            // The authority is the application package name plus ".provider", so a package
            // com.example.app gives com.example.app.provider; it has to match the FileProvider
            // declared for the app or getUriForFile throws.
            fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            // Lets the receiving app read the content URI; setFlags replaces any flags already on
            // this intent.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
            String path = dir + filename;
            fileUri = Uri.parse("file://" + path);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.setDataAndType(fileUri, mime_type);

        // Checks that some activity handles this data and MIME type before starting, so an
        // unhandled type shows the error toast instead of throwing.
        if(intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.open_download_error) ,Toast.LENGTH_SHORT).show();
        }

    }


    private void startActivity(@NonNull Class<? extends Activity> activity) {
        startActivity(new Intent(context, activity));
    }

    private void startActivity(@NonNull Intent intent) {
        context.startActivity(intent);
    }

    private void startActivityAsTaskRoot(@NonNull Class<? extends Activity> activity) {
        Intent clipIntent = new Intent(context, activity);
        // CLEAR_TASK only takes effect together with NEW_TASK; together they finish the existing
        // task's activities and start this one as its root.
        clipIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(clipIntent);
    }

    private void startActivityForResult(@NonNull Class<? extends Activity> activity, int requestCode) {
        startActivityForResult(new Intent(context, activity), requestCode);
    }

    /**
     * Requires the stored context to be an Activity, because only an Activity can receive the
     * result; any other context fails the cast.
     */
    private void startActivityForResult(@NonNull Intent intent, int requestCode) {
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}

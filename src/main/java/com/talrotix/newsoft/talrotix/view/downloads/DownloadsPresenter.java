/*
 * Loads, deletes and opens downloaded files for the downloads screen, keeping storage and Android
 * lookups out of the view. Repository calls report back through callbacks that forward to the
 * view: a list or notFound when loading, and success (row removal) or failure (error toast) when
 * deleting. Opening first checks READ_EXTERNAL_STORAGE; if it is not granted, it requests it and
 * stops. The answer comes back through onRequestPermissionsResult, which asks the view to open its
 * stored item again. It then builds a URI for the file in the public Downloads folder, derives a
 * MIME type when the stored one is empty, and hands name and type to the navigation service.
 */
package com.talrotix.newsoft.talrotix.view.downloads;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.talrotix.newsoft.talrotix.R;
import com.talrotix.newsoft.talrotix.model.database.repositories.DeleteFromDownloadsRepository;
import com.talrotix.newsoft.talrotix.model.database.repositories.DeleteFromDownloadsRepositoryImpl;
import com.talrotix.newsoft.talrotix.model.database.repositories.GetDownloadsRepository;
import com.talrotix.newsoft.talrotix.model.database.repositories.GetDownloadsRepositoryImpl;
import com.talrotix.newsoft.talrotix.model.models.Download;
import com.talrotix.newsoft.talrotix.navigation.NavigationService;
import com.talrotix.newsoft.talrotix.navigation.NavigationServiceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadsPresenter implements DownloadsContract.IDownloadsPresenter {

    /**
     * Cleared by detachView; the repository callbacks below read it when they run.
     */
    @NonNull
    private DownloadsContract.IDownloadsView view;
    @NonNull
    private GetDownloadsRepository getDownloadsRepository;
    @NonNull
    private DeleteFromDownloadsRepository deleteFromDownloadsRepository;
    @NonNull
    private NavigationService navigationService;
    /**
     * DownloadsActivity passes itself here; used for the FileProvider authority and
     * content-resolver lookups.
     */
    @NonNull
    private Context context;

    /**
     * Request code for the storage-permission dialog; onRequestPermissionsResult matches results
     * against it.
     */
    public static final int REQUEST_EXTERNAL_STORAGE_PERMISSIONS = 1;

    public DownloadsPresenter(@NonNull DownloadsContract.IDownloadsView view,
                              @NonNull Context context) {
        this.view = view;
        this.context = context;
        deleteFromDownloadsRepository = new DeleteFromDownloadsRepositoryImpl(context);
        getDownloadsRepository = new GetDownloadsRepositoryImpl(context);
        navigationService = new NavigationServiceImpl(context);
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void deleteDownload(final int id, final int position) {
        deleteFromDownloadsRepository.deleteFromDownloads(view.getActivity(), id, new
                DeleteFromDownloadsRepository.DeleteFromDownloadsCallback() {
            @Override
            public void deletedSuccessful() {
                // The position captured when the delete was requested, passed back so the view
                // removes that row.
                view.removeItemFromList(position);
            }

            @Override
            public void notSuccessful() {
                view.showToast(view.getActivity().getString(R.string.error));
            }
        });
    }

    @Override
    public void getDownloads(@NonNull Activity activity) {
        getDownloadsRepository.getDownloads(view.getActivity(), new GetDownloadsRepository
                .GetDownloadsCallback() {
            @Override
            public void onDownloadsGet(@NonNull List<Download> downloads) {
                view.setDownloadsList(downloads);
            }

            @Override
            public void notFound() {
                // notFound leads to the empty state instead of an empty list.
                view.setRecyclerGone();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                            int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_PERMISSIONS: {
                // grantResults is empty when the request is cancelled, and then nothing opens;
                // only index 0 is checked because one permission is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    view.openDownload();
                }
            }
        }
    }

    @Override
    public void openDownloadedFile(String name, String mimeType) {
        // On false, a permission request has started and opening is deferred until
        // view.openDownload calls back into this method.
        if (checkAndRequestPermissions(REQUEST_EXTERNAL_STORAGE_PERMISSIONS)) {
            navigationService.toDownloadedFile(name, checkIsMimeTypeEmpty(name, mimeType));
        }
    }

    private boolean checkAndRequestPermissions(int permission) {

        // Any other code skips the check and counts as allowed.
        if (permission != REQUEST_EXTERNAL_STORAGE_PERMISSIONS) {
            return true;
        }

        int extStorePermission = ContextCompat.checkSelfPermission(view.getActivity(), Manifest
                .permission.READ_EXTERNAL_STORAGE);
        // This list holds at most one entry and is converted to the array that requestPermissions
        // takes.
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (extStorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(view.getActivity(),
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_EXTERNAL_STORAGE_PERMISSIONS);
            // false means the caller must wait for the dialog result.
            return false;
        }
        return true;
    }

    // Falls back to resolving the MIME type from the file's URI when none is stored
    private String checkIsMimeTypeEmpty(String name, String mimeType) {
        Uri uri;
        // On Android N and later, a FileProvider content URI is built under the authority
        // "<package>.provider"; older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment
                    .DIRECTORY_DOWNLOADS), name);
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName
                    () + ".provider", file);
        } else {
            String path = Environment.getExternalStoragePublicDirectory(Environment
                    .DIRECTORY_DOWNLOADS) + "/" + name;
            uri = Uri.parse("file://" + path);
        }
        // The URI is built on every call, but only used when the stored type is empty.
        if (mimeType.isEmpty()) {
            mimeType = getMimeType(uri);
        }
        return mimeType;
    }

    private String getMimeType(Uri uri) {
        String mimeType;
        // Content URIs are resolved by the ContentResolver, file URIs by their extension; either
        // lookup can return null for an unknown type.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getApplicationContext().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            // The extension is lowercased first, so "Report.PDF" is looked up as "pdf".
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension
                    .toLowerCase());
        }
        return mimeType;
    }
}

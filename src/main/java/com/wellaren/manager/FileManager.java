/*
 * Places downloads under the app's own external downloads folder and names the files. Call
 * prepareDownloadDirectory before writing, then getDownloadUri for the target file.
 */
package com.wellaren.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;

/**
 * Where downloads go: the app's own download folder, which needs no storage permission.
 */
public final class FileManager {

    private final Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    private File getDownloadDirectory() {
        // Context.getExternalFilesDir gives an app-specific folder, removed when the app is
        // uninstalled.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    public void prepareDownloadDirectory() {
        // The boolean from mkdirs is ignored, since it is also false when the folder already
        // exists.
        getDownloadDirectory().mkdirs();
    }

    /** The given name, else one made from the URL's last segment and the MIME type. */
    public String buildFileName(String name, String url, String mimeType) {
        // For example, an empty name with the URL …/files/report.pdf and the type application/pdf
        // gives "report.pdf".
        return TextUtils.isEmpty(name) ? URLUtil.guessFileName(url, null, mimeType) : name;
    }

    public Uri getDownloadUri(String fileName) {
        // Only builds a file Uri; the file need not exist yet.
        return Uri.fromFile(new File(getDownloadDirectory(), fileName));
    }
}

/*
 * Handles file downloads started from the message WebView. Below Gingerbread it hands the URL to
 * any app that can view it through an ACTION_VIEW intent. From Gingerbread on it prepares the
 * download directory, names the file through the file manager, queues it with the system
 * DownloadManager under the user's network preference, and shows a toast with the file name.
 */
package com.wellaren.ui.forum;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.ultoo.free.recharge.and.sms.sm.R;

final class DownloadHandler
    implements DownloadListener
{
    final ForumMessageFragment fragment;

    public final void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        // DownloadManager exists only from API 9, so older devices open the URL in another app
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downloadUrl));
            fragment.startActivity(intent);
        }
        else
        {
            fragment.appContext.fileManager.prepareDownloadDirectory();
            DownloadManager downloadManager = (DownloadManager)fragment.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

            // This one name serves as the destination file, the notification title and the toast
            // text.
            String fileName = fragment.appContext.fileManager.buildFileName(null, downloadUrl, mimetype);
            request.setDestinationUri(fragment.appContext.fileManager.getDownloadUri(fileName));

            // From Honeycomb, setNotificationVisibility replaces setShowRunningNotification; this
            // setting keeps a notification visible after the download completes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            else
                request.setShowRunningNotification(true);

            // The Wi-Fi-only preference limits the download to Wi-Fi; otherwise mobile data is
            // allowed too, and roaming is disallowed in both cases.
            if (fragment.appContext.preferenceManager.isWifiOnly())
            {
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            }
            else
            {
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            }
            request.setAllowedOverRoaming(false);
            request.setTitle(fileName);
            request.setDescription(downloadUrl);
            request.setMimeType(mimetype);
            downloadManager.enqueue(request);

            Toast.makeText(fragment.appContext, fragment.getString(R.string.downloading) + ": " + fileName,
                    Toast.LENGTH_LONG).show();
        }
    }

    DownloadHandler(ForumMessageFragment messageFragment)
    {
        fragment = messageFragment;
    }
}

/*
 * Reacts to DownloadManager broadcasts for finished downloads and for notification clicks.
 * onReceive picks the download id, and queryFileUri looks that download up. Only if its status is
 * successful does it pass the local file path from getFileUrl to
 * XLNotifyHelper.showDownloadComplete.
 */
package net.fenrezo.android.extension.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import net.fenrezo.android.extension.notify.XLNotifyHelper;

public class DownloadReceiver extends BroadcastReceiver {

    private String getFileUrl(Cursor cursor) {
        String path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String uriStr = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            if (uriStr != null) {
                Uri uri = Uri.parse(uriStr);
                path = uri.getPath();
            }
        } else {
            path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
        }
        return path;
    }

    private void queryFileUri(Context context, long fileId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(fileId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    XLNotifyHelper.showDownloadComplete(context, getFileUrl(cursor));
                }
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Complete broadcasts carry one id; a click carries an array, and only its first id is
        // used.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            if (ids != null && ids.length > 0) {
                downloadId = ids[0];
            }
        }
        // Any other action is ignored.
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                || intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            queryFileUri(context, downloadId);
        }
    }

}

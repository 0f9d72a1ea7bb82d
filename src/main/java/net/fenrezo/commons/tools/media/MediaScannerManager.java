/*
 * Queues file paths and hands them to the platform media scanner through one shared
 * MediaScannerConnection. startScan adds paths and calls tryScan, which first asks for storage
 * permission. If permission is accepted, tryScan drains the queue at once when the connection is
 * already up. Otherwise it connects, and onMediaScannerConnected drains the queue. onScanCompleted
 * drops the connection whenever nothing is left queued, so a later startScan reconnects.
 */
package net.fenrezo.commons.tools.media;

import android.app.Application;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.commons.common.XLPermissionHelper;

/**
 * 通知系统相册数据库刷新工具类
 */
public class MediaScannerManager implements MediaScannerConnection.MediaScannerConnectionClient {

    private Application mApplication;
    private LinkedList<String> mScanPathList;

    private MediaScannerConnection mScannerConnection = null;

    public MediaScannerManager(Application app) {
        mApplication = app;
        mScannerConnection = new MediaScannerConnection(mApplication, this);
        mScanPathList = new LinkedList<>();
    }

    //扫描
    private void scan() {
        // Each path is removed before it is handed to the scanner, so a path is requested once per
        // pass; the null MIME type lets the scanner infer the type from the file extension.
        while (mScanPathList.size() > 0) {
            mScannerConnection.scanFile(mScanPathList.removeFirst(), null);
        }
    }

    private void tryScan() {
        // A refused permission leaves the paths queued; they are scanned on the next accepted
        // request.
        XLPermissionHelper.requestStoragePermission(null, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean accept) {
                if (accept) {
                    if (mScannerConnection.isConnected()) {
                        scan();
                    } else {
                        mScannerConnection.connect();
                    }
                }

            }
        });
    }


    @Override
    public void onMediaScannerConnected() {
        scan();
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // This runs once per scanned path, and the connection closes only if the queue is empty at
        // that moment.
        if (mScanPathList.size() == 0) {
            mScannerConnection.disconnect();
        }
    }


    public void startScan(String path) {
        // push inserts at the head, so a single path jumps ahead of paths already queued, while
        // the list overload appends at the tail.
        mScanPathList.push(path);
        tryScan();
    }

    public void startScan(List<String> pathList) {
        mScanPathList.addAll(pathList);
        tryScan();
    }

    /**
     * description: 结束工具类的服务
     */
    public void stopScan() {
        if (mScannerConnection.isConnected()) {
            mScannerConnection.disconnect();
        }
    }

    public interface IScannerProvider {
        MediaScannerManager getMediaScan();
    }
}

/*
 * Downloads an APK in the background over Wi-Fi only, and records the finished file's path in the
 * Cache data store under a key built from the version code and version. isApkDownloaded and
 * install look up that stored path later; isApkDownloaded also checks the file's size and an
 * optional MD5, and deletes a file whose hash does not match. Each muteDownload call cancels the
 * tracked calls, empties the download folder and drops the old key before it starts the new
 * request. The map of calls is guarded by the instance lock, and the Wi-Fi receiver also calls
 * cancelAll.
 */
package net.fenrezo.android.common.mutedownload;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiCallback;

/**
 * 静默下载工具类
 */

public class MuteDownloadHelper {

    /**
     * Maps a file key to its download call. onSuccess and clean remove entries, while cancelAll
     * only cancels the calls and leaves the entries in place.
     */
    private final HashMap<String, XLCall> mDownloadingMap = new HashMap<>(2);
    /**
     * All silent downloads are written into this "muteupdate" folder, which muteDownload wipes
     * before each new download.
     */
    private final String mDownloadDir = XLFileManager.getDownloadDir(XLDataType.Cache) + File.separator + "muteupdate";

    /**
     * The holder class creates the instance when getInstance first touches it, through ordinary
     * class initialization.
     */
    private static class SingletonHolder {
        public static MuteDownloadHelper instance = new MuteDownloadHelper();
    }

    public static MuteDownloadHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The key for versionCode "12" and version "1.3.0" is "12_1.3.0.apk". This returns false if no
     * path is stored or the file is missing or empty, and true if no MD5 is given. Otherwise the
     * hash is compared case-insensitively, and a mismatching file is deleted, so later calls
     * return false because the file no longer exists.
     */
    public static boolean isApkDownloaded(String versionCode, String version, String md5) {
        String fileKey = getFileName(versionCode, version);

        String filePath = XLDataManager.getAsString(XLDataType.Cache, fileKey);
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File apkFile = new File(filePath);
        if (!apkFile.exists() || apkFile.length() == 0) {
            return false;
        }

        if (TextUtils.isEmpty(md5)) {
            return true;
        }

        boolean hasCorrectMd5 = CommonUtil.equalsIgnoreCase(MD5Util.md5(apkFile), md5);

        if (!hasCorrectMd5) {
            apkFile.delete();
        }

        return hasCorrectMd5;
    }

    /**
     * This returns true as soon as the file is handed to the system to open. It does not check
     * that the file exists or has the right MD5, so callers check with isApkDownloaded first.
     */
    public boolean install(Context context, String versionCode, String version) {
        String fileKey = getFileName(versionCode, version);

        final String filePath = XLDataManager.getAsString(XLDataType.Cache, fileKey);
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        DoAction.openFileBySys(context, new File(filePath));
        return true;
    }

    public void muteDownload(final String downloadUrl, final String fileMd5, String versionCode, String version) {

        // The call returns silently when Wi-Fi is not connected or the URL is empty, and nothing
        // is cancelled in that case.
        if (!XLLibCoreUtils.isWifiConnected(XLApp.get()) || TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        final String fileName = getFileName(versionCode, version);

        final String filePath = String.format("%s/%s", mDownloadDir, fileName);
        // Calls are cancelled before the folder and the stored key are cleared, so the new
        // download starts in an empty folder with no stale path recorded for this key.
        cancelAll();

        XLFileManager.cleanDir(mDownloadDir);
        clean(fileName);

        // The call is added to the map under the lock only after download() returns it.
        XLCall downloadCall = download(downloadUrl, fileMd5, filePath, fileName);
        synchronized (this) {
            mDownloadingMap.put(fileName, downloadCall);
        }
    }

    /**
     * This method is package-private so the Wi-Fi receiver can call it. It skips null calls and
     * calls that are already cancelled.
     */
    synchronized void cancelAll() {
        if (CommonUtil.isEmpty(mDownloadingMap)) {
            return;
        }

        Set<Map.Entry<String, XLCall>> set = mDownloadingMap.entrySet();

        Iterator<Map.Entry<String, XLCall>> iterator = set.iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, XLCall> next = iterator.next();

            XLCall call = next.getValue();

            if (call == null || call.isCanceled()) {
                continue;
            }
            call.cancel();
        }
    }

    /**
     * On success the map entry is removed and the path is stored under fileName, which is the key
     * that isApkDownloaded and install read. When an MD5 was given, it is then checked on a worker
     * thread.
     */
    private XLCall download(String downloadUrl, final String fileMd5, final String filePath, final String fileName) {
        return XLApiManager.ready()
                .downloadFile(downloadUrl, filePath, true, new XLApiCallback<File>() {

                    @Override
                    public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                        File model = response.body();

                        synchronized (MuteDownloadHelper.this) {
                            mDownloadingMap.remove(fileName);
                        }

                        // The path is stored before the MD5 check ends, so for a moment the key
                        // can point to a file that has not been verified yet. isApkDownloaded
                        // repeats the check when it is given an MD5.
                        XLDataManager.put(XLDataType.Cache, fileName, model.getPath());

                        if (!TextUtils.isEmpty(fileMd5)) {
                            doMd5(model, fileMd5, fileName);
                        }

                    }

                    @Override
                    public void onFailure(XLCall<File> call, Throwable throwable) {

                    }

                });
    }

    /**
     * This method is synchronized because it runs both from muteDownload and from the executor
     * thread in doMd5.
     */
    private synchronized void clean(String fileName) {
        XLDataManager.remove(XLDataType.Cache, fileName);
        mDownloadingMap.remove(fileName);
    }

    /**
     * The hash runs on XLExecutor.DEFAULT, which keeps the success callback from waiting on it. On
     * a mismatch, the stored path and the map entry are removed before the file is deleted.
     */
    private void doMd5(final File result, final String serverMD5, final String fileName) {
        if (result == null || !result.exists()) {
            return;
        }

        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                if (!CommonUtil.equalsIgnoreCase(MD5Util.md5(result), serverMD5)) {
                    clean(fileName);
                    result.delete();
                }
            }
        });
    }

    /**
     * The same string serves as the file name in the folder and as the data-store key.
     */
    private static String getFileName(String versionCode, String version) {
        return String.format("%s_%s.apk", versionCode, version);
    }

}

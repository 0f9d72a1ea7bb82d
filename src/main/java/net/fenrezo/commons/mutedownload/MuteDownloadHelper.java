/*
 * Fetches an APK in the background over Wi-Fi, checks it and records its path so it can later be
 * looked up or installed. muteDownload cancels running requests, empties the download folder and
 * starts one request. That request is tracked in mDownloadingMap under the file name built from
 * package and version. On success the path is stored in the XLDataManager cache under that name,
 * after an MD5 check when the file name carries a hash. isApkDownloaded and install read that
 * entry back.
 */
package net.fenrezo.commons.mutedownload;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.tools.IntentUtil;
import org.xutils.common.Callback;
import org.xutils.common.task.AbsTask;
import org.xutils.common.util.MD5;
import org.xutils.ex.HttpException;
import org.xutils.x;

/**
 * 静默下载
 */
public class MuteDownloadHelper {

    /**
     * In-flight requests keyed by the generated APK file name; following a redirect replaces the
     * entry for the same key.
     */
    private HashMap<String, Callback.Cancelable> mDownloadingMap;
    private String mDownloadDir;

    /**
     * Hashes the file on an xUtils background task. A match records the path in the cache, while a
     * mismatch or a hashing error clears the entry and deletes the file, so a later call downloads
     * again.
     */
    private void doMd5(final File result, final String serverMD5, final String fileName) {
        x.task().start(new AbsTask<String>() {
            @Override
            protected String doBackground() throws Throwable {
                return MD5.md5(result);
            }

            @Override
            protected void onSuccess(String string) {
                if (TextUtils.equals(string, serverMD5)) {
                    XLDataManager.put(XLDataType.Cache, fileName, result.getPath());
                } else {
                    clean(fileName);
                    if (result != null && result.exists()) {
                        //如果文件不对  删除
                        result.delete();
                    }
                }
            }

            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                clean(fileName);
                if (result != null && result.exists()) {
                    //如果文件不对  删除
                    result.delete();
                }
            }
        });
    }

    private Callback.Cancelable download(String url, final String filePath, final String fileName) {
        return ReqManager.getInstance(x.app()).loadFile(url, filePath, true, true, new Callback.CommonCallback<File>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                clean(fileName);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) {
                    HttpException httpException = (HttpException) ex;
                    // A temporary redirect is followed by pulling the last absolute URL out of the
                    // error body and starting a new request to the same path; other errors are not
                    // acted on here.
                    if (httpException.getCode() == HttpURLConnection.HTTP_MOVED_TEMP && !TextUtils.isEmpty(httpException.getResult())) {
                        int index = httpException.getResult().lastIndexOf("https://");
                        if (index < 0) {
                            index = httpException.getResult().lastIndexOf("http://");
                        }
                        if (index >= 0) {
                            //有时候会理出个空格
                            String result = httpException.getResult().substring(index);
                            index = result.indexOf(' ');
                            if (index > 0) {
                                result = result.substring(0, index);
                            }
                            mDownloadingMap.put(fileName, download(result, filePath, fileName));
                        }
                    }
                }
            }

            @Override
            public void onSuccess(File result) {
                mDownloadingMap.remove(fileName);
                // The expected hash comes from the downloaded file's name; when none is encoded
                // there, the file is accepted without a check.
                String serverMd5 = getMd5Str(result.getName());
                if (!TextUtils.isEmpty(serverMd5)) {
                    doMd5(result, serverMd5, fileName);
                } else {
                    XLDataManager.put(XLDataType.Cache, fileName, result.getPath());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private String getFileName(String packageName, String version) {
        // Cache key and file name share this form, e.g. package "com.a" and version "1.2" give
        // "com.a_1.2.apk".
        return String.format("%s_%s.apk", packageName, version);
    }

    public static MuteDownloadHelper getInstance() {

        return SingletonHolder.instance;
    }

    /**
     * Returns the text between the last underscore and the last dot only when it is exactly 32
     * characters, else null; for "com.a_1.2.apk" the slice is "1.2", so the result is null.
     */
    private String getMd5Str(String fileName) {
        String str = null;
        if (!TextUtils.isEmpty(fileName)) {
            int start = fileName.lastIndexOf('_');
            if (start >= 0) {
                int end = fileName.lastIndexOf('.');
                if (end >= 0) {
                    String temp = fileName.substring(start + 1, end);
                    if (temp.length() == 32) {
                        str = temp;
                    }
                }
            }
        }
        return str;
    }

    /**
     * Downloads go into a muteupdate folder under the cache download root, which muteDownload
     * empties before each new download.
     */
    public MuteDownloadHelper() {
        mDownloadingMap = new HashMap<>(2);
        mDownloadDir = CacheFileUtils.getDownLoadsRootPath();
        mDownloadDir += "/" + "muteupdate";
    }

    void clean(String fileName) {
        XLDataManager.remove(XLDataType.Cache, fileName);
        mDownloadingMap.remove(fileName);
    }

    /**
     * Cancels each tracked request that is not already cancelled.
     */
    public void cancelAll() {
        if (!CommonUtil.isEmpty(mDownloadingMap)) {
            for (Map.Entry<String, Callback.Cancelable> entry : mDownloadingMap.entrySet()) {
                Callback.Cancelable value = entry.getValue();
                if (value != null && !value.isCancelled()) {
                    value.cancel();
                }
            }
        }
    }

    public void install(Context context, String packageName, String version) {
        String fileName = getFileName(packageName, version);
        // The cached path is used only if the file still exists; otherwise nothing is launched.
        String path = XLDataManager.getAsString(XLDataType.Cache, fileName);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                context.startActivity(IntentUtil.getApkFileIntent(file));
            }
        }
    }

    public boolean isApkDownloaded(String packageName, String version) {
        String fileName = getFileName(packageName, version);
        String path = XLDataManager.getAsString(XLDataType.Cache, fileName);
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            File file = new File(path);
            return file.exists();
        }
    }

    public void muteDownload(String url, String packageName, String version) {
        if (isApkDownloaded(packageName, version)) {
            return;
        }

        if (!XLLibCoreUtils.isWifiConnected(x.app())) {
            // 没有wifi连接
            return;
        }
        String fileName = getFileName(packageName, version);
        String filePath = String.format("%s/%s", mDownloadDir, fileName);

        // Only one download runs at a time: everything in flight is cancelled and the folder
        // wiped, and the old cache entry is dropped so isApkDownloaded reports false until this
        // one finishes.
        cancelAll();// 取消所有的下载
        XLFileManager.cleanDir(mDownloadDir);//移除所有文件
        clean(fileName);//清理掉可能已经存在的文件
        mDownloadingMap.put(fileName, download(url, filePath, fileName));
    }

    /**
     * The holder class defers creating the shared instance until getInstance first touches it.
     */
    private static class SingletonHolder {
        public static MuteDownloadHelper instance = new MuteDownloadHelper();
    }
}

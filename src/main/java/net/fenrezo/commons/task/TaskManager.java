/*
 * Holds the process-wide task executor and the voice-cache policy. A download either reuses a
 * cached file found by the URL's MD5 or fetches it to a cache path; it then records the file in
 * the database and reports the resulting path to a listener. Before either outcome, cleanOld
 * checks the thresholds and, if one is exceeded, queues CleanCacheTask on the shared executor.
 */
package net.fenrezo.commons.task;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityExecutor;

import java.io.File;

import net.fenrezo.commons.database.XLDBManager;
import net.fenrezo.commons.database.XLVoiceCache;
import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.commons.tools.Utils;
import org.xutils.common.Callback;
import org.xutils.common.util.FileUtil;

public class TaskManager {
    private static final int DEFAULT_POOL_SIZE = 5;
    /**
     * One pool of five threads is shared by the cleanup and error-log tasks.
     */
    private static final PriorityExecutor EXECUTOR = new PriorityExecutor(DEFAULT_POOL_SIZE);
    public static final int MIN_SDCARD_CACHE_SPACE = 50;

    public static final int MAX_VOICE_CACHE_COUNT = 500;

    public static TaskManager INSTANCE;
    private Context context;

    private TaskManager(Context context) {
        this.context = context;
    }

    public static TaskManager getInstance(Context context) {
        synchronized (TaskManager.class) {
            if (INSTANCE == null) {
                // The singleton stores the application context rather than the caller's, and
                // contexts passed by later callers are ignored.
                INSTANCE = new TaskManager(context.getApplicationContext());
            }
        }
        return INSTANCE;
    }

    public static PriorityExecutor getExecutor() {
        return EXECUTOR;
    }

    public boolean isNeedCleanCache() {
        //sdcard可用空间不超过50M或缓存文件超过500个时需要清理
        File file = new File(CacheFileUtils.getVoiceCacheRootPath());
        String[] files = file.list();
        int allCount = files == null ? 0 : files.length;
        // Cleaning is needed when free space is at most 50 or the directory holds more than 500
        // entries. A missing directory counts as 0 entries.
        return CacheFileUtils.freeSpaceOnSd() <= MIN_SDCARD_CACHE_SPACE || allCount > MAX_VOICE_CACHE_COUNT;
    }

    public <T> void cleanOld() {
        if (isNeedCleanCache()) {
            CleanCacheTask<T> task = new CleanCacheTask<>(context);
            // Raises the task's priority above the UI_LOW set in the CleanCacheTask constructor.
            task.setPriority(Priority.UI_NORMAL);
            task.executeOnExecutor(getExecutor());
        }
    }


    public void downLoadVoiceFile(final String url, final DownLoadVoiceListener downLoadVoiceListener) {
        if (!FileUtil.existsSdcard()) {
            // Without an SD card, the listener gets the original URL instead of a local path, so
            // callers must accept either.
            downLoadVoiceListener.onDownLoadOk(url);
            return;
        }
        final String fileMd5 = MD5Util.md5(Utils.replaceUrl(url).trim());
        // An empty hash returns without calling the listener.
        if (TextUtils.isEmpty(fileMd5)) {
            return;
        }
        XLDBManager manager = XLDBManager.getInstance(context);
        XLVoiceCache cache = manager.queryVoiceCache(fileMd5);
        String orginalFilePath = null;
        if (cache != null) {
            orginalFilePath = cache.getVoicePath();
        }
        // cleanOld runs before both branches, so the cache is checked on every request, whether
        // cached or not.
        cleanOld();
        if (TextUtils.isEmpty(orginalFilePath) || !CacheFileUtils.isExists(orginalFilePath)) {
            final String filePath = CacheFileUtils.getVoiceCachePath(fileMd5);
            ReqManager.getInstance(context).loadFile(url, filePath, false, new Callback.CommonCallback<File>() {
                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    // On failure the listener also receives the URL; a cancellation calls nothing.
                    downLoadVoiceListener.onDownLoadOk(url);
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(File file) {
                    // The listener is told before the record is inserted.
                    downLoadVoiceListener.onDownLoadOk(filePath);
                    saveVoice(fileMd5, filePath, true);
                }
            });

        } else {
            // A hit whose file is still on disk updates the existing record by hash instead of
            // inserting a new one.
            saveVoice(fileMd5, orginalFilePath, false);
            downLoadVoiceListener.onDownLoadOk(orginalFilePath);
        }
    }

    /**
     * The second argument is stored as the voice path. An insert with an empty path is skipped,
     * and the time is stored in seconds.
     */
    public void saveVoice(String voiceMd5, String remoteMd5, boolean isInsert) {
        if (isInsert) {
            if (!TextUtils.isEmpty(remoteMd5)) {
                XLVoiceCache voiceCache = new XLVoiceCache();
                voiceCache.setVoiceMd5(voiceMd5);
                voiceCache.setVoicePath(remoteMd5);
                voiceCache.setCurrentTime(System.currentTimeMillis() / 1000);
                XLDBManager.getInstance(context).saveCacheVoice(voiceCache);
            }
        } else {
            XLDBManager.getInstance(context).updateVoiceCacheByMd5(voiceMd5);
        }
    }

    public <T> void saveErrorLog(Throwable ex) {
        new SaveErrorTask<T>(context, ex).executeOnExecutor(EXECUTOR);
    }

    public interface DownLoadVoiceListener {
        public void onDownLoadOk(String newPath);
    }

}

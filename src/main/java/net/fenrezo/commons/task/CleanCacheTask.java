/*
 * Trims the voice cache in two passes on a background thread. The first pass deletes files in the
 * cache directory that have no database record. The second pass deletes recorded files and their
 * records, in query order, until both the free-space shortfall and the excess over the file-count
 * cap are covered. TaskManager decides when the task runs and supplies both thresholds.
 */
package net.fenrezo.commons.task;

import android.content.Context;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityAsyncTask;

import java.io.File;
import java.util.List;

import net.fenrezo.commons.database.XLDBManager;
import net.fenrezo.commons.database.XLVoiceCache;
import net.fenrezo.commons.datacache.CacheFileUtils;
import org.xutils.common.util.FileUtil;

public class CleanCacheTask<T> extends PriorityAsyncTask<Object, Object, Void> {
    private static String TAG = "CleanCacheTask";
    private Context context;

    public CleanCacheTask(Context context) {
        setPriority(Priority.UI_LOW);
        this.context = context;
    }

    /**
     * Scans the list linearly and compares each record's voice path with the absolute path by
     * exact string match. An empty list yields false, so every file then counts as having no
     * record.
     */
    private boolean isFileInList(List<XLVoiceCache> cacheImages, String filePath) {
        boolean found;
        int i = 0;
        int len = cacheImages.size();

        while (true) {
            if (i >= len) {
                found = false;
                break;
            }
            if (cacheImages.get(i).getVoicePath().equals(filePath)) {
                found = true;
                break;
            }
            i++;
        }
        return found;
    }

    @Override
    protected Void doInBackground(Object... params) {
        TaskManager taskManager = TaskManager.getInstance(context);
        // The thresholds are checked again on the worker thread, and an SD card is also required.
        if (taskManager.isNeedCleanCache() && FileUtil.existsSdcard()) {
            doClean();
        }
        return null;
    }

    private void doClean() {
        XLDBManager manager = XLDBManager.getInstance(context);
        List<XLVoiceCache> cacheList = manager.queryIHYVoiceCaches();
        int start = 0;


        String voiceRootPath = CacheFileUtils.getVoiceCacheRootPath();
        File rootFile = new File(voiceRootPath);
        //先删除数据库中没有，但是还存在的多余的语音文件
        File[] msgVideos = rootFile.listFiles();
        // A missing or empty directory ends the clean before the second pass, so no records are
        // removed in that case.
        if (msgVideos == null || msgVideos.length == 0) {
            return;
        }
        int allCount = msgVideos.length;
        for (int i = 0; i < msgVideos.length; i++) {
            File videoFile = msgVideos[i];
            boolean isExist = isFileInList(cacheList, videoFile.getAbsolutePath());
            if (!isExist) {
                CacheFileUtils.deleteLocalCacheImage(videoFile);
                allCount--;
            }
        }
        // The result is negative when free space already exceeds the minimum; for example, with 30
        // free the shortfall is 50 - 30 = 20.
        float freeMbSpace = TaskManager.MIN_SDCARD_CACHE_SPACE - CacheFileUtils.freeSpaceOnSd();
        int overCount = allCount - TaskManager.MAX_VOICE_CACHE_COUNT;

        int count = 0;
        long allSize = 0l;
        int currentCount = cacheList.size();
        float currentSize = 0;

        // The loop runs until both targets are met or the list ends. With a shortfall of 20 and
        // 520 files left (overCount 20), it deletes at least 20 entries and continues until their
        // summed size reaches 20. A negative shortfall or overCount leaves only the other
        // condition in force.
        while ((currentSize < freeMbSpace || count < overCount) && start < currentCount) {
            XLVoiceCache videoCache = cacheList.get(start);
            File videoFile = new File(videoCache.getVoicePath());
            allSize += videoFile.length();
            currentSize = CacheFileUtils.getFileSizeForMB(allSize);
            start++;
            count++;
            CacheFileUtils.deleteLocalCacheImage(videoFile);
            manager.deleteIHYVoiceCache(videoCache);
        }
    }

}

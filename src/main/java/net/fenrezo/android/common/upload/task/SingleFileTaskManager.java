/*
 * Keeps one upload task per file key, which is derived from the resource path, and lets many
 * listeners share that task through numeric listener ids. addTask either attaches a new id to an
 * existing task, restarting it if it is idle, or creates and starts a new task. removeListener
 * detaches an id, and stops and drops the task once no listeners remain, while removeTask stops a
 * task whatever listeners it has. The singleton's map and id counter are shared by all callers;
 * addTask and removeListener are synchronized, but getTask and removeTask are not.
 */
package net.fenrezo.android.common.upload.task;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.URLUtils;

public class SingleFileTaskManager {

    private static final SingleFileTaskManager ourInstance = new SingleFileTaskManager();

    /**
     * Keyed by URLUtils.generateFileKey(path), so every caller uploading the same path shares one
     * entry.
     */
    private HashMap<String, SingleFileTask> mUploadTaskList = new HashMap<>(2);
    /**
     * incrementAndGet makes the first id 1, so real ids are always positive and -1 can mark a
     * rejected addTask.
     */
    private AtomicLong mAtomicLong = new AtomicLong(0);

    private SingleFileTaskManager() {
    }

    public static SingleFileTaskManager getInstance() {
        return ourInstance;
    }

    public synchronized long addTask(M_Resource resource, SingleFileTask.ISingleFileListener listener) {
        // A null resource or empty path fails at once through the listener and returns -1, so the
        // listener must not be null here.
        if (resource == null || TextUtils.isEmpty(resource.getPath())) {
            listener.onUploadFail();
            return -1;
        }
        String path = resource.getPath();
        String key = URLUtils.generateFileKey(path);
        long listenerId = mAtomicLong.incrementAndGet();
        SingleFileTask task;
        if (mUploadTaskList.containsKey(key)) {
            task = mUploadTaskList.get(key);
            task.addListener(listenerId, listener);
            // A reused task that has stopped is started again for the new listener.
            if (!task.isRunning()) {
                task.start();
            }
            //压缩后的文件大小与资源记录的大小不一致时，需要通知压缩后的文件大小
            long compressedSize = task.getCompressedSize();
            // Only a positive compressed size that differs from the recorded one is reported, e.g.
            // compressed 800 against a recorded 1000 calls onSizeChanged(800).
            if (compressedSize > 0 && compressedSize != ConvertUtil.toLong(resource.getFileSize())) {
                listener.onSizeChanged(compressedSize);
            }
        } else {
            task = new SingleFileTask(resource);
            task.addListener(listenerId, listener);
            task.start();
        }
        // In the reuse branch this rewrites the same mapping; in the new branch it registers the
        // task.
        mUploadTaskList.put(key, task);
        return listenerId;
    }

    public SingleFileTask getTask(M_Resource resource) {
        if (resource == null || TextUtils.isEmpty(resource.getPath())) {
            return null;
        }
        String key = URLUtils.generateFileKey(resource.getPath());
        return mUploadTaskList.get(key);
    }

    public synchronized void removeListener(long listenerId, String resPath) {
        if (TextUtils.isEmpty(resPath)) {
            return;
        }
        // Negative ids, such as the -1 from a rejected addTask, are ignored.
        if (listenerId < 0) {
            return;
        }
        String key = URLUtils.generateFileKey(resPath);
        if (!mUploadTaskList.containsKey(key)) {
            return;
        }
        SingleFileTask task = mUploadTaskList.get(key);
        task.removeListener(listenerId);
        // The entry is removed as the last listener leaves, so a later addTask for this path
        // builds a fresh task.
        if (task.getListenerCount() <= 0) {
            mUploadTaskList.remove(key);
            task.stop();
        }
    }

    public void removeTask(String path) {
        String key = URLUtils.generateFileKey(path);
        // The key is checked after it is generated; an empty key leaves the map untouched.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SingleFileTask task = mUploadTaskList.remove(key);
        if (task != null) {
            task.stop();
        }
    }
}

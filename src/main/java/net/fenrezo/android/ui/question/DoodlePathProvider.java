/*
 * Caches doodle path lists by integer id in one shared instance, but only while recording. Between
 * startRecord and stopRecord, get and put use the cache. Outside that span get returns null and
 * put does nothing, and stopRecord also empties the cache. Nothing here synchronizes access.
 */
package net.fenrezo.android.ui.question;

import android.util.SparseArray;

import java.util.List;

import net.fenrezo.android.media.image.edit.core.IMGPath;

/**
 * 图形绘制缓存
 */
public class DoodlePathProvider {

    private static final DoodlePathProvider instance = new DoodlePathProvider();

    private boolean mIsRecording;

    public static DoodlePathProvider getInstance() {
        return instance;
    }

    private final SparseArray<List<IMGPath>> mDoodleCacheList = new SparseArray<>();

    @SuppressWarnings("WeakerAccess")
    public List<IMGPath> getDoodle(int customId) {
        if (!mIsRecording) {
            return null;
        }

        return mDoodleCacheList.get(customId);
    }

    public void putDoodle(int customId, List<IMGPath> doodles) {
        if (!mIsRecording) {
            return;
        }

        // A second put for the same id replaces the earlier list; the list is kept by reference.
        mDoodleCacheList.put(customId, doodles);
    }

    public void startRecord() {
        mIsRecording = true;
    }

    public void stopRecord() {
        mIsRecording = false;
        mDoodleCacheList.clear();
    }
}

package net.fenrezo.android.ui.magictext;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * Singleton cache from a source string to a rendered bitmap. It keeps at most MAX_COUNT entries in
 * insertion order and evicts the oldest. Each bitmap is held only through a weak reference, so a
 * hit is never guaranteed.
 */
public class LatexBitmapCacheManager {


    private static final LatexBitmapCacheManager ourInstance = new LatexBitmapCacheManager();
    private final LinkedList<String> mSourceList = new LinkedList<>();
    private final HashMap<String, WeakReference<Bitmap>> mBitmapCacheList = new HashMap<>(MAX_COUNT);

    private int mLimitBitmapSizeMB = 1;

    private LatexBitmapCacheManager() {
    }

    public static LatexBitmapCacheManager getInstance() {
        return ourInstance;
    }

    private static final int MAX_COUNT = 3;

    /**
     * @param source 答案字符串
     * @param bitmap 答案图片
     * @return 是否添加成功
     */
    public boolean addBitmap(String source, Bitmap bitmap) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        if (bitmap == null || bitmap.getByteCount() == 0) {
            return false;
        }
        // Size is in whole megabytes by integer division. A 1.5 MB bitmap gives 1 and is rejected
        // at the default limit of 1, while a 900 KB bitmap gives 0 and is accepted.
        if ((bitmap.getByteCount() / 1024 / 1024) >= mLimitBitmapSizeMB) {
            return false;
        }
        // Re-adding a source moves it to the tail. With [a,b,c], adding b gives [a,c,b] with no
        // eviction, and then adding d evicts a.
        mSourceList.remove(source);
        if (mSourceList.size() >= MAX_COUNT) {
            String first = mSourceList.removeFirst();
            mBitmapCacheList.remove(first);
        }
        mSourceList.addLast(source);
        WeakReference<Bitmap> weakReference = new WeakReference<>(bitmap);
        mBitmapCacheList.put(source, weakReference);
        return true;
    }

    public void clear() {
        mSourceList.clear();
        mBitmapCacheList.clear();
    }

    public Bitmap getBitmap(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        // Reads do not refresh the order. An entry whose reference CommonUtil.isRefNotNull rejects
        // is dropped from both collections.
        if (mBitmapCacheList.containsKey(source)) {
            if (CommonUtil.isRefNotNull(mBitmapCacheList.get(source))) {
                return mBitmapCacheList.get(source).get();
            } else {
                mBitmapCacheList.remove(source);
                mSourceList.remove(source);
            }
        }
        return null;
    }

    /**
     * 单个答案bitmap大小上限的单位是兆
     *
     * @param sizeM 大小上限（兆）
     */
    public void setLimitBitmapSizeMB(int sizeM) {
        mLimitBitmapSizeMB = sizeM;
    }
}

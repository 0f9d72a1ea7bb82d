/*
 * Collects the images and the start index for a preview and launches XLImagePreviewActivity
 * through the ActivityStarterCreator base. Callers either pass ThumbViewInfo objects or use the
 * deprecated setters that take origin and thumbnail URL lists. initIntent turns those URL lists
 * into ThumbViewInfo entries. The finished list is handed over as a temporary variable in
 * XLGlobalManager rather than as an intent extra, and only the index goes into the intent. Each
 * setter clears the collections it competes with, so the most recent style of input wins.
 */
package net.fenrezo.android.media.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.ActivityStarterCreator;
import net.fenrezo.android.common.tools.CommonUtil;

public class XLImagePreviewStart extends ActivityStarterCreator {

    public XLImagePreviewStart(Context context) {
        super(context);
    }

    public XLImagePreviewStart(Fragment fragment) {
        super(fragment);
    }

    public XLImagePreviewStart(Activity activity) {
        super(activity);
    }

    @Deprecated
    @NonNull
    private final ArrayList<String> mOriginImgUrlList = new ArrayList<>();
    @Deprecated
    @Nullable
    private ArrayList<String> mThumbImageUrlList;

    @NonNull
    private final ArrayList<ThumbViewInfo> mThumbViewInfos = new ArrayList<>();

    /**
     * Returns the thumbnail URL list emptied, creating it with the given capacity on first use; it
     * also drops any ThumbViewInfo entries so they do not mix with URL input.
     */
    @NonNull
    private List<String> initThumbImageUrlList(int size) {
        mThumbViewInfos.clear();
        if (mThumbImageUrlList == null) {
            mThumbImageUrlList = new ArrayList<>(size);
        } else {
            mThumbImageUrlList.clear();
        }
        return mThumbImageUrlList;
    }

    private void resetOriginImagUrlList() {
        mOriginImgUrlList.clear();
        mThumbViewInfos.clear();
    }

    /**
     * Clears all three collections, so after a ThumbViewInfo setter no older URL input is
     * converted in initIntent.
     */
    private void resetThumbViewInfos() {
        mThumbViewInfos.clear();

        resetOriginImagUrlList();
        if (mThumbImageUrlList != null) {
            mThumbImageUrlList.clear();
        }
    }

    public static final String PARAM_THUMB_VIEW_INFO = "PARAM_THUMB_VIEW_INFO";

    public static final String PARAM_IMAGE_INDEX = "PARAM_IMAGE_INDEX";


    private int mCurIndex = 0;

    public XLImagePreviewStart setCurIndex(int index) {
        // Negative indexes clamp to 0, so -3 becomes 0; values past the end of the list are kept
        // as given.
        mCurIndex = index < 0 ? 0 : index;
        return this;
    }

    /**
     * @deprecated
     * {@link #setThumbViewInfos(List)}
     */
    @Deprecated
    public XLImagePreviewStart setOriginImageUrl(String originImageUrl) {
        resetOriginImagUrlList();
        if (!TextUtils.isEmpty(originImageUrl)) {
            mOriginImgUrlList.add(originImageUrl);
        }
        return this;
    }

    /**
     * @deprecated
     * {@link #setThumbViewInfos(List)}
     */
    @Deprecated
    public XLImagePreviewStart setOriginImgUrlList(@Nullable List<String> originImgUrlList) {
        resetOriginImagUrlList();
        if (originImgUrlList != null) {
            mOriginImgUrlList.addAll(originImgUrlList);
        }
        return this;
    }

    /**
     * @deprecated
     * {@link #setThumbViewInfos(List)}
     */
    @Deprecated
    public XLImagePreviewStart setThumbImageUrl(String thumbImageUrl) {
        List<String> list = initThumbImageUrlList(1);
        if (!TextUtils.isEmpty(thumbImageUrl)) {
            list.add(thumbImageUrl);
        }
        return this;
    }

    /**
     * @deprecated
     * {@link #setThumbViewInfos(List)}
     */
    @Deprecated
    public XLImagePreviewStart setThumbImageUrlList(@Nullable List<String> thumbImageUrlList) {
        if (thumbImageUrlList != null) {
            List<String> thumbImageUrlList0 = initThumbImageUrlList(thumbImageUrlList.size());
            thumbImageUrlList0.addAll(thumbImageUrlList);
        } else {
            // A null list still resets the thumbnails, leaving them empty.
            initThumbImageUrlList(1);
        }
        return this;
    }

    public XLImagePreviewStart setThumbViewInfos(List<ThumbViewInfo> thumbViewInfos) {
        //旧的集合失效
        resetThumbViewInfos();

        mThumbViewInfos.clear();
        if (!CommonUtil.isEmpty(thumbViewInfos)) {
            this.mThumbViewInfos.addAll(thumbViewInfos);
        }
        return this;
    }

    /**
     * Single-item form; a null argument leaves the preview list empty.
     */
    public XLImagePreviewStart setThumbViewInfos(ThumbViewInfo thumbViewInfo) {
        resetThumbViewInfos();

        if (thumbViewInfo != null) {
            mThumbViewInfos.add(thumbViewInfo);
        }
        return this;
    }

    @Override
    protected Class<? extends Activity> getIntentClass() {
        return XLImagePreviewActivity.class;
    }

    @Override
    protected void initIntent(@NonNull Intent intent) {
        super.initIntent(intent);

        //这样兼容旧版的逻辑，包装下
        //组装成新的集合
        if (!mOriginImgUrlList.isEmpty()) {

            int infoCount = mOriginImgUrlList.size();
            // Thumbnails pair with origin URLs by position only when both lists have the same
            // length. For example, 3 origin URLs with 2 thumbnails give 3 entries whose thumbnail
            // URL is null.
            boolean hasThumbUrls = mThumbImageUrlList != null && mThumbImageUrlList.size() == infoCount;

            for (int i = 0; i < infoCount; i++) {
                mThumbViewInfos.add(
                        new ThumbViewInfo(
                                mOriginImgUrlList.get(i),
                                hasThumbUrls ? mThumbImageUrlList.get(i) : null));
            }
        }

        //不序列化传输
        XLGlobalManager.getInstance().putTempVariable(PARAM_THUMB_VIEW_INFO, mThumbViewInfos);
        // Only the start index travels in the intent; the list itself is left in XLGlobalManager
        // under PARAM_THUMB_VIEW_INFO.
        intent.putExtra(PARAM_IMAGE_INDEX, mCurIndex);
    }

}

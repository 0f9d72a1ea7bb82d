/*
 * Keeps one snapshot of display metrics filled by bindData: pixel width and height, font scale,
 * density and dpi. saveAsync stores the snapshot as one underscore-joined string through
 * XLDataManager. Each getter first checks that a snapshot is present and, if not, reloads the
 * saved string, so once saved the values outlive the process.
 */
package net.fenrezo.android.common.tools;

import android.text.TextUtils;

import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;

public class DisplayInfoProvider {

    private int mWidth;
    private int mHeight;
    private float mFontScale;
    private float mDensity;
    private int mDensityDpi;

    private static final String DISPLAY_INFO_SAVE_KEY = "DISPLAY_INFO_SAVE_KEY";

    public void bindData(int width, int height, float fontScale, float density, int densityDpi) {
        mWidth = width;
        mHeight = height;
        mFontScale = fontScale;
        mDensity = density;
        mDensityDpi = densityDpi;
    }

    public int getWidth() {
        ensureExist();
        return mWidth;
    }

    public int getHeight() {
        ensureExist();
        return mHeight;
    }

    public float getFontScale() {
        ensureExist();
        return mFontScale;
    }

    public float getDensity() {
        ensureExist();
        return mDensity;
    }

    public int getDensityDpi() {
        ensureExist();
        return mDensityDpi;
    }

    private void ensureExist() {
        if (infoValidate()) return;
        reLoad();
    }

    private void reLoad() {
        String infoCache = XLDataManager.getAsString(XLDataType.Private, DISPLAY_INFO_SAVE_KEY);
        if (TextUtils.isEmpty(infoCache)) return;
        // "1080_2340_3.312_2.88_460" splits into five fields in bindData order: width 1080, height
        // 2340, font scale 3.312, density 2.88 and dpi 460.
        String[] sp = infoCache.split("_");
        bindData(ConvertUtil.toInt(sp[0]), ConvertUtil.toInt(sp[1]), ConvertUtil.toFloat(sp[2]), ConvertUtil.toFloat(sp[3]), ConvertUtil.toInt(sp[4]));
    }

    public boolean infoValidate() {
        // A width of 0 marks no snapshot, so the getters then return zeros.
        return mWidth > 0;
    }

    public void saveAsync() {
        // Even an empty snapshot is saved, as "0_0_0.0_0.0_0", which reloads as width 0 and so
        // still counts as no snapshot.
        String result = String.format("%s_%s_%s_%s_%s", mWidth, mHeight, mFontScale, mDensity, mDensityDpi);
        XLDataManager.put(XLDataType.Private, DISPLAY_INFO_SAVE_KEY, result);
    }
}

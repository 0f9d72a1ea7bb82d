/*
 * Fills the splash screen. bindAnimView writes the logged-in area and school names into the text
 * views, spacing the letters and shrinking the text until it fits. getSplashImage then asks both
 * the local JSON cache and the server for the splash record, and only the first answer to reach
 * initSplashImg decides the screen. An image file, whose name is a hash of its URL inside the
 * splash cache folder, is shown and the other files there are deleted; otherwise the fallback
 * resource, if set, is shown. Only the server answer downloads a missing image, so a new image can
 * be shown only by a later SplashHelper.
 */
package net.fenrezo.android.extension.helper;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.android.extension.ExtensionApi;

/**
 * 启动页显示图片
 */
public class SplashHelper {

    /**
     * Sent as an argument of the server request and appended to the cache key read in
     * getSplashImageFromCache.
     */
    public static final String RESULT_SPLASH = "RESULT_SPLASH";

    /**
     * Computed once at class load; deleteExpirationFile treats everything in this folder except
     * the shown image as stale.
     */
    private static final String SPLASH_PATH = XLFileManager.getDownloadDir(XLDataType.Cache) + "/splash/";

    /**
     * Image type codes sent with the request; getImageType chooses one by screen width.
     */
    private static final int IMAGE_2K = 4;
    private static final int IMAGE_1080 = 5;
    private static final int IMAGE_720 = 3;

    private static final int SCREEN_1080 = 1080;

    private ImageView mIvSplashBG;
    private TextView mTvAreaName;
    private TextView mTvBrandName;
    private TextView mTvSchoolName;
    private File mFile;
    private boolean mHasInited;
    /**
     * Drawable shown when no image file is available; 0 means there is no fallback and the image
     * view is left untouched.
     */
    private int mIdResId;

    /* 绑定动画图片 */
    public void bindAnimView(ImageView ivSplashBG, TextView tvAreaName, TextView tvBrandName, TextView tvSchoolName) {
        mIvSplashBG = ivSplashBG;
        mTvAreaName = tvAreaName;
        mTvBrandName = tvBrandName;
        mTvSchoolName = tvSchoolName;

        // Empty names are skipped, so the view keeps whatever text it had; the brand view is not
        // filled here.
        setTextViewText(mTvAreaName, LoginManager.getInstance().getAreaCityName());
        // The source of the school name depends on role: a parent gets the child's school,
        // education users get getRelativeName, and everyone else gets their own school.
        setTextViewText(mTvSchoolName,
                LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolName()
                        : LoginManager.getInstance().isEducation() ? LoginManager.getInstance().getRelativeName() : LoginManager.getInstance().getSchoolName());
    }

    private void setTextViewText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Spacing is applied before measuring, so the width check counts the inserted spaces.
        textView.setText(applyLetterSpacing(text));
        calculateTextSize(textView);
    }

    /* 设置间距 */
    private String applyLetterSpacing(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append(text.charAt(i));
            // Puts one space only between characters: "ABC" becomes "A B C", with no trailing
            // space.
            if (i + 1 < text.length()) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    /* 矫正文字大小 (保证文字到手机左边间距10dp) */
    private void calculateTextSize(TextView textView) {
        Paint paint = textView.getPaint();
        float textSize = textView.getTextSize();
        int screenWidth = DisplayUtil.getScreenWidth();
        // Takes 20dp from the screen width, 10dp for each side.
        int maxWidth = screenWidth - DisplayUtil.dip2px(20);
        // Shrinks by one pixel per pass; this works because the view's own Paint picks up each new
        // size, so the next measurement reflects it.
        while (paint.measureText(textView.getText().toString()) > maxWidth) {
            textSize = textSize - 1.0F;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    // 图片类型
    public Integer getImageType() {
        int screenWidth = DisplayUtil.getScreenWidth();
        // For example, a 720 px wide screen gets IMAGE_720, exactly 1080 gets IMAGE_1080 and 1440
        // gets IMAGE_2K.
        if (screenWidth < SCREEN_1080) {
            return IMAGE_720;
        } else if (screenWidth == SCREEN_1080) {
            return IMAGE_1080;
        } else {
            return IMAGE_2K;
        }
    }

    /* 获取启动页图片 */
    public void getSplashImage() {
        // Both lookups start together. Whichever callback reaches initSplashImg first sets the
        // screen; the later one only updates mFile and may start a download.
        getSplashImageFromCache();
        getSplashImageFromNet();
    }

    /* 从缓存获取图片 */
    private void getSplashImageFromCache() {
        XLDataManager.getObjectByJsonAsync(XLDataType.Cache, "system/startupImage" + RESULT_SPLASH, new IXLDataRequest.DataCallBack<RE_SplashImage>() {
            @Override
            public void onGetData(@Nullable RE_SplashImage splashImage) {
                // With no cached record, the fallback is used and the texts are shown.
                if (splashImage == null) {
                    mFile = null;
                    initSplashImg(true);
                    return;
                }
                // false means a cached record never starts a download; only the server path does.
                checkFileExist(splashImage.imageUrl, false);
                initSplashImg(splashImage.isDisplay);
            }
        });
    }

    /* 网络获取图片 */
    private void getSplashImageFromNet() {
        ExtensionApi.ready.getSplashImage(RESULT_SPLASH, getImageType()).request(new ReqCallBack<RE_SplashImage>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // Clearing mFile makes the fallback apply if this failure arrives first.
                mFile = null;
                initSplashImg(true);
            }

            @Override
            public void onReqSuccess(RE_SplashImage result) {
                checkFileExist(result.imageUrl, true);
                initSplashImg(result.isDisplay);
            }
        });
    }

    /* 检查本地是否已有图片 */
    private void checkFileExist(String imageUrl, boolean autoDownload) {
        if (TextUtils.isEmpty(imageUrl)) {
            mFile = null;
        } else {
            // The local path comes from the URL, so a new URL maps to a new file and the old one
            // becomes stale.
            mFile = new File(SplashHelper.convertLocal(imageUrl));
            if (autoDownload && !mFile.exists()) {
                downloadImage(imageUrl);
            }
        }
    }

    /* 根据地址获取本地地址 */
    private static String convertLocal(String imageUrl) {
        // Builds the splash folder, the MD5 of the whole URL, a dot and the URL's extension, so
        // the same URL always maps to the same file.
        return String.format("%s%s.%s", SPLASH_PATH, MD5Util.md5(imageUrl), XLFileExtension.getFileExtension(imageUrl));
    }

    /* 下载图片 */
    private void downloadImage(String imageUrl) {
        // Saved under a temporary name and renamed once complete, so a cut-off download never
        // counts as the image.
        final File file = new File(convertLocal(imageUrl));
        XLApiManager.ready().downloadFile(imageUrl, file.getPath() + ".tmp", false, new XLApiCallback<File>() {
            @Override
            public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                // If the rename fails, the .tmp file stays in the folder until
                // deleteExpirationFile clears it on a later display.
                response.body().renameTo(file);
            }

            @Override
            public void onFailure(XLCall<File> call, Throwable t) {
            }
        });
    }

    /**
     * 初始化界面
     *
     * @param displayTotalTextView false: 表示隐藏校区/分校和学校文本 true: 显示
     */
    private void initSplashImg(boolean displayTotalTextView) {
        // One-shot guard, so the slower of the cache and network answers cannot change a screen
        // that is already set.
        if (mHasInited) {
            return;
        }
        mHasInited = true;
        if (mFile != null && mFile.exists()) {
            int frameHeight = DisplayUtil.getScreenHeight();
            // Uses 1920 as the target height when the screen height is reported as 0 or less.
            frameHeight = frameHeight > 0 ? frameHeight : 1920;
            Bitmap bitmap = BitmapUtil.getBitmapFromFile(mFile, DisplayUtil.getScreenWidth(), frameHeight);
            mIvSplashBG.setImageBitmap(bitmap);
            mIvSplashBG.setVisibility(View.VISIBLE);
            // Cleanup runs only after a file was shown, so the file being kept is one that exists.
            deleteExpirationFile();
            changeTotalTextViewVisible(displayTotalTextView);
        } else {
            if (mIdResId != 0) {
                mIvSplashBG.setImageResource(mIdResId);
                mIvSplashBG.setVisibility(View.VISIBLE);
            }
            // The fallback always shows the texts, whatever the record's isDisplay says.
            changeTotalTextViewVisible(true);
        }
    }

    /* 校区/分校和学校信息是否可见 */
    private void changeTotalTextViewVisible(boolean displayTotalTextView) {
        int visibility = displayTotalTextView ? View.VISIBLE : View.GONE;
        mTvAreaName.setVisibility(visibility);
        boolean hasAreaName = !TextUtils.isEmpty(mTvAreaName.getText());
        // The brand line needs both the texts to be shown and a non-empty area name.
        mTvBrandName.setVisibility(displayTotalTextView && hasAreaName ? View.VISIBLE : View.GONE);
        mTvSchoolName.setVisibility(visibility);
    }

    /* 删除过期文件 */
    private void deleteExpirationFile() {
        if (mFile == null) {
            return;
        }
        File splashDir = new File(SPLASH_PATH);
        if (!splashDir.isDirectory()) {
            return;
        }

        List<File> mExpirationFileList = new ArrayList<>();

        File[] fileArr = splashDir.listFiles();

        // Only the shown image is kept; every other entry in the folder, including leftover .tmp
        // files, is deleted.
        String excludeFilePath = mFile.getPath();
        for (int i = 0; i < fileArr.length; i++) {
            File tempFile = fileArr[i];
            if (TextUtils.equals(tempFile.getPath(), excludeFilePath)) {
                continue;
            }
            mExpirationFileList.add(tempFile);
        }

        for (File file : mExpirationFileList) {
            file.delete();
        }
    }

    public void setIdResId(int idResId) {
        mIdResId = idResId;
    }

    /**
     * Splash record from the server or cache; isDisplay controls whether the name texts appear
     * alongside the image.
     */
    public static class RE_SplashImage extends RE_Result {
        public String imageUrl;
        public boolean isDisplay;
    }

}

/*
 * Manages the endless-screen artwork and colours taken from an EndlessContinentActivityParam.
 * Images are downloaded by URL into the cache directory, under a file name made from the URL's
 * MD5, and are loaded from that file on later calls. initImageRes starts the downloads, while
 * loadDrawable and bindBackgroundImage read the cached file and fall back to bundled resources
 * while it is absent or still downloading. A static set of in-flight keys, shared by every
 * instance, together with the file-exists check, stops a second download of the same URL while one
 * is running.
 */
package net.fenrezo.android.common.endless;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import androidx.core.view.ViewCompat;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiCallback;

public class EndlessResourceHelper {
    /**
     * 默认标题颜色
     */
    private final static int DEFAULT_TITLE_COLOR = 0xffffbb5b;
    public static final int DEFAULT_TITLE_IMAGE = R.mipmap.lr_endless_s3_title;
    public static final int DEFAULT_FULL_IMAGE = R.mipmap.lr_endless_s3_bg;
    /**
     * 默认赛季为S3
     */
    private final static int DEFAULT_SEASON_ID = 3;
    private final static int DEFAULT_BG_COLOR = 0xffffa82c;
    /**
     * MD5 keys of URLs being downloaded. A key is added right after the download starts and
     * removed in both the success and the failure callback.
     */
    private static final Set<String> SETUP_TASK = new HashSet<>(2);
    private final String mImageDir = XLFileManager.getDownloadDir(XLDataType.Cache);
    private final EndlessContinentActivityParam mParam;

    public EndlessResourceHelper(EndlessContinentActivityParam param) {
        // A null param becomes one built from an empty bean: null strings and season 0. The
        // default colours and bundled images are then used.
        mParam = param == null ? new EndlessContinentActivityParam(new RE_SubjectIslandList.WrapperBean()) : param;
    }

    private void downloadImageRes(final String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            final String path = getFilePath(url);

            final File imageFile = new File(path);
            if (imageFile.exists()) {
                return;
            }

            final String key = getFileKey(url);
            if (isDownloading(key)) {
                return;
            }
            try {
                // An empty placeholder file is made before the download so that a repeat call sees
                // the file and returns early. On failure it is deleted so a later call can retry.
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }


            XLApiManager.ready().downloadFile(url, path, false, new XLApiCallback<File>() {


                @Override
                public void onFailure(XLCall<File> call, final Throwable throwable) {
                    downloadingComplete(key);
                    imageFile.delete();

                }

                @Override
                public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                    downloadingComplete(key);
                }
            });
            setupDownloading(key);
        } catch (Exception e) {
            LogManager.e(e);
        }
    }

    private void downloadingComplete(String key) {
        SETUP_TASK.remove(key);
    }

    private String getFileKey(@NonNull String url) {
        return MD5Util.md5(url);
    }

    private String getFilePath(@NonNull String url) {
        // For example, a URL ending in .png maps to cacheDir/<md5 of url>.png. The same URL always
        // maps to the same file.
        return String.format("%s/%s.%s", mImageDir, getFileKey(url), XLFileExtension.getFileExtension(url));
    }

    private boolean isDownloading(String url) {
        return SETUP_TASK.contains(url);
    }

    private void setupDownloading(String url) {
        SETUP_TASK.add(url);
    }

    /**
     * loadDrawable returns null when the file is missing or unreadable, and it starts a download
     * then. So this first shows DEFAULT_FULL_IMAGE, and a later bind can show the downloaded
     * picture.
     */
    public void bindBackgroundImage(@NonNull View view) {
        final Drawable drawable = loadDrawable(mParam.endlessBGBig);
        if (drawable == null) {
            view.setBackgroundResource(DEFAULT_FULL_IMAGE);
        } else {
            ViewCompat.setBackground(view, drawable);
        }
    }


    public String getChallengeText() {
        // Uses the capped season, so an empty param yields the numeral for 0.
        String number = NumberUtils.numberToChinese(getSeasonIdKey());
        return String.format("无尽大陆第%s赛季", number);
    }

    @ColorInt
    public int getListBgColor() {
        // DEFAULT_BG_COLOR is passed to ColorUtil.parseColor as the fallback for a null or
        // unparsable string.
        return ColorUtil.parseColor(mParam.endlessBGColorValue, DEFAULT_BG_COLOR);
    }

    @ColorInt
    public int getListTitleColor() {
        return ColorUtil.parseColor(mParam.endlessTitleColorValue, DEFAULT_TITLE_COLOR);
    }

    public int getSeasonIdKey() {
        // Caps the season at DEFAULT_SEASON_ID: 5 gives 3, 2 stays 2, and the empty param's 0
        // stays 0.
        return Math.min(mParam.seasonIdKey, DEFAULT_SEASON_ID);
    }

    /**
     * The small image is fetched only here; loadDrawable is never called for it in this class.
     */
    public void initImageRes() {
        downloadImageRes(mParam.endlessBGBig);
        downloadImageRes(mParam.endlessBGSmallAndroid);
    }

    /**
     * Decodes the cached file scaled to the screen size. A file that fails to decode while its key
     * is in flight is the placeholder being filled, so null is returned. Otherwise the bad file is
     * deleted and fetched again. A missing file or a logged exception also falls through to a
     * download.
     */
    public Drawable loadDrawable(final String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            final File file = new File(getFilePath(url));
            if (file.exists()) {
                final Bitmap bitmapFromFile = BitmapUtil.getBitmapFromFile(file
                        , DisplayUtil.getScreenWidth()
                        , DisplayUtil.getScreenHeight());
                if (bitmapFromFile != null) {
                    return new BitmapDrawable(bitmapFromFile);
                } else {
                    if (isDownloading(getFileKey(url))) {
                        return null;
                    } else {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            LogManager.e(e);
        }
        downloadImageRes(url);
        return null;
    }
}

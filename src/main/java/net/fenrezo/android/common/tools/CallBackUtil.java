/*
 * Classifies the outcome of network calls: checks that a result succeeded and has the expected
 * type, and decides whether a failed download ran out of disk space. parseDownFailedMsg relies on
 * isFailByNoSpaceLeft, which checks the error number first and then measures free space on the
 * target folder.
 */
package net.fenrezo.android.common.tools;

import android.os.Build;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.DownloadCall;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;

public class CallBackUtil {
    public static final String ERROR_MSG_NO_SPACE_LEFT = "磁盘空间不足，请清理后再重试";

    /**
     * Free-space threshold in bytes: 30 * 1024 * 1024 = 31,457,280, so an IOException with less
     * than this free counts as a full disk.
     */
    private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 30 * 1024 * 1024;

    /**
     * 首先 {@link RE_Result#isSuccess()}
     *
     * 然后判断类型
     */
    public static boolean isCallBackSuccess(RE_Result reResult, Class<? extends RE_Result> clz) {
        // A null result is rejected before isSuccess is called, and isInstance lets subclasses of
        // clz pass as well.
        return reResult != null
                && reResult.isSuccess()
                && clz.isInstance(reResult);
    }

    public static boolean isFailByNoSpaceLeft(XLCall xlCall, Throwable e) {
        if (e instanceof IOException) {
            // On Android 5.0 and later, an ErrnoException cause that carries ENOSPC settles the
            // question without a space query.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && e.getCause() instanceof ErrnoException
                    && ((ErrnoException) e.getCause()).errno == OsConstants.ENOSPC) {
                return true;
            }
            try {
                String path = null;
                // Prefers the folder of the download's own save path when that folder exists,
                // since that is the volume being written.
                if (xlCall instanceof DownloadCall) {
                    DownloadCall downloadCall = (DownloadCall) xlCall;
                    String pathTemp = downloadCall.getSavePath();
                    if (!TextUtils.isEmpty(pathTemp)) {
                        File file = new File(pathTemp);
                        File parentFile = file.getParentFile();
                        if (parentFile.exists()) {
                            path = parentFile.getAbsolutePath();
                        }
                    }
                }
                // Falls back to the parent of the cache download folder when there is no usable
                // save path.
                if (TextUtils.isEmpty(path)) {
                    String downDir = XLFileManager.getDownloadDir(XLDataType.Cache);
                    File downFile = new File(downDir).getParentFile();
                    path = downFile.getAbsolutePath();
                }
                long deviceSpace = FileUtil.getAvailableSpace(path);
                return deviceSpace < FREE_SD_SPACE_NEEDED_TO_CACHE;
            } catch (Throwable e2) {
                LogManager.e(e2);
            }
        }
        return false;
    }

    public static String parseDownFailedMsg(XLCall xlCall, Throwable e, String defaultMsg) {
        if (CallBackUtil.isFailByNoSpaceLeft(xlCall, e)) {
            return CallBackUtil.ERROR_MSG_NO_SPACE_LEFT;
        }
        return defaultMsg;
    }

}

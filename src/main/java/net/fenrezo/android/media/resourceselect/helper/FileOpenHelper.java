/*
 * Gathers what is known about one file (remote URL, local path, name, size, resource id, file key)
 * through chained setters, then go() passes it to FileOpenImp, which picks a preview screen. A
 * chain starts from a from() factory or a constructor, setters can run in any order, and a later
 * call overwrites an earlier one, so parseResource then remoteUrl replaces the resource's URL. The
 * static openFileBySys and isHttp also serve FileOpenImp as its fallback for files no preview
 * screen takes.
 */
package net.fenrezo.android.media.resourceselect.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.resourceselect.activity.DownloadActivity;

public class FileOpenHelper {

    public static final String ERROR_TEXT = "预览失败，无效地址";
    private Context mContext;
    private View mAnchorView;
    private String mRemoteUrl;
    private String mLocalPath;
    private String mFileName;
    private long mFileSize;
    private String mFileKey;
    private String mResourceId;

    public FileOpenHelper(Context context) {
        mContext = context;
    }

    /**
     * Besides keeping the anchor, which FileOpenImp uses for the image preview's on-screen bounds,
     * this constructor gets the context from the view through UIUtils.
     */
    public FileOpenHelper(View anchorView) {
        mAnchorView = anchorView;
        mContext = UIUtils.getActivityOrContext(anchorView);
    }

    public static FileOpenHelper from(View anchorView) {
        return new FileOpenHelper(anchorView);
    }

    public static FileOpenHelper from(Context context) {
        return new FileOpenHelper(context);
    }

    /**
     * Copies URL, path, name and size only; resourceId and fileKey stay as they were and need
     * their own setters. The size is passed through ConvertUtil.toLong.
     */
    public FileOpenHelper parseResource(M_Resource resource) {
        mRemoteUrl = resource.getUrl();
        mLocalPath = resource.getPath();
        mFileName = resource.getDecodedFileName();
        mFileSize = ConvertUtil.toLong(resource.getFileSize());
        return this;
    }

    /**
     * Sorts one string into a field: a value starting with "http" in any case, https included,
     * becomes the remote URL, and any other non-empty value becomes the local path. Null or empty
     * changes nothing.
     */
    public FileOpenHelper parseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return this;
        }
        if (isHttp(url)) {
            mRemoteUrl = url;
        } else {
            mLocalPath = url;
        }
        return this;
    }

    public FileOpenHelper remoteUrl(String url) {
        mRemoteUrl = url;
        return this;
    }

    public FileOpenHelper localPath(String localPath) {
        mLocalPath = localPath;
        return this;
    }

    public FileOpenHelper fileName(String fileName) {
        mFileName = fileName;
        return this;
    }

    public FileOpenHelper fileSize(long fileSize) {
        mFileSize = fileSize;
        return this;
    }

    public FileOpenHelper anchorView(View anchorView) {
        mAnchorView = anchorView;
        return this;
    }


    public FileOpenHelper resourceId(String resourceId) {
        mResourceId = resourceId;
        return this;
    }

    public FileOpenHelper fileKey(String fileKey) {
        mFileKey = fileKey;
        return this;
    }


    /**
     * At least one of remote URL or local path must be set, or only the error toast shows. Each
     * call builds a new FileOpenImp from the current fields, so the helper can be changed and run
     * again.
     */
    public void go() {
        if (TextUtils.isEmpty(mRemoteUrl) && TextUtils.isEmpty(mLocalPath)) {
            ToastUtil.xToast(ERROR_TEXT);
            return;
        }
        new FileOpenImp(mContext, mAnchorView, mRemoteUrl, mLocalPath, mFileName, mFileSize, mResourceId, mFileKey).open();
    }

    /**
     * The local file is used only if it exists and has more than zero bytes. Otherwise an http
     * remote URL goes to DownloadActivity, and anything else shows the error toast. Example: a
     * 0-byte local file with an https URL leads to the download screen.
     */
    public static void openFileBySys(Context context, String remoteUrl, String localPath) {
        File file = null;
        if (!TextUtils.isEmpty(localPath)) {
            file = new File(localPath);
        }
        if (file == null || !file.exists() || file.length() <= 0) {
            if (isHttp(remoteUrl)) {
                DownloadActivity.show(context, remoteUrl, "", true);
            } else {
                ToastUtil.xToast(ERROR_TEXT);
            }
            return;
        }
        DoAction.openFileBySys(context, file);
    }

    public static boolean isHttp(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.toLowerCase().startsWith("http");
    }
}

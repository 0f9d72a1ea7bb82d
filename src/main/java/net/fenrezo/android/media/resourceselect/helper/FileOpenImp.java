/*
 * Chooses how to show one file. Images, videos and audio go to their own preview screens,
 * documents go through the router to a document preview, and anything else falls back to
 * FileOpenHelper.openFileBySys. When both a local path and a remote URL are set, the local path
 * wins, and that one string is what XLFileExtension classifies. The constructor sets every field
 * once and open() only reads them.
 */
package net.fenrezo.android.media.resourceselect.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.audio.AudioPreviewActivity;
import net.fenrezo.android.media.image.ThumbViewInfo;
import net.fenrezo.android.media.image.XLImagePreviewStart;
import net.fenrezo.android.media.video.XLVideoActivity;

public class FileOpenImp {
    private String mLocalPath;
    private Context mContext;
    private View mAnchorView;
    private String mRemoteUrl;
    private String mFileName;
    private long mFileSize;
    private String mFileKey;
    private String mResourceId;

    public FileOpenImp(Context context, View anchorView, String remoteUrl, String localPath, String fileName, long fileSize, String resourceId, String fileKey) {
        mContext = context;
        mAnchorView = anchorView;
        mRemoteUrl = remoteUrl;
        mLocalPath = localPath;
        mFileName = fileName;
        mFileSize = fileSize;
        mFileKey = fileKey;
        mResourceId = resourceId;
    }

    public void open() {
        // FileOpenHelper.go only builds this object when one of the two is non-empty, so realPath
        // is never empty on that path.
        String realPath = TextUtils.isEmpty(mLocalPath) ? mRemoteUrl : mLocalPath;
        // XLFileExtension gives the type, and ConvertUtil.toIntForServer turns it into the int
        // that the checks below compare.
        int fileType = ConvertUtil.toIntForServer(XLFileExtension.getFileType(realPath));
        // 6: image, 4: video, 5: audio
        if (fileType == 6) {
            // The anchor view's bounds on screen go along with the path to the image viewer.
            new XLImagePreviewStart(mContext).setThumbViewInfos(new ThumbViewInfo(realPath, null, UIUtils.getViewBoundsOnScreen(mAnchorView, false))).go();
        } else if (fileType == 4) {
            XLVideoActivity.configPlayer(mContext)
                    .resourceId(mResourceId)
                    .fileKey(mFileKey)
                    .play(realPath);
        } else if (fileType == 5) {
            AudioPreviewActivity.show(mContext, mFileName, realPath, mResourceId, mFileKey);
        } else if (XLFileExtension.isDocument(realPath)) {
            // The size goes as a string built by concatenation, so 2048 becomes "2048" and an
            // unset size becomes "0".
            previewDocument(mContext, mAnchorView, realPath, mFileName, "" + mFileSize, mResourceId, mFileKey);
        } else {
            // Passes the original URL and path, not realPath, so openFileBySys can check the local
            // file first and still fall back to downloading the URL.
            FileOpenHelper.openFileBySys(mContext, mRemoteUrl, mLocalPath);
        }
    }

    /**
     * 文档预览
     */
    private static void previewDocument(Context context, View anchor, String fileUrl, String fileName, String fileSize, String resourceId, String fileKey) {
        // Route params carry the file details. permission() attaches the two storage permissions,
        // with the anchor and the permission_storage text, to the route before go(context).
        XLRouteHelper.want("common/documentPreview")
                .param("PARAM_FILE_URL", fileUrl)
                .param("PARAM_FILE_NAME", fileName)
                .param("PARAM_FILE_SIZE", fileSize)
                .param("PARAM_RESOURCE_ID", resourceId)
                .param("PARAM_FILE_KEY", fileKey)
                .permission(anchor, R.string.permission_storage, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .go(context);
    }
}

/*
 * Collects the options for the resource-picking screen through chained setters, then launches
 * XLResourceSelectActivity once storage permission is granted. Each setter only stores its value
 * and returns this, so options can be set in any order before go. go asks XLPermissionHelper for
 * storage permission and calls the base class launch only on a positive result. initIntent, the
 * base class hook overridden here, copies each stored option into the intent as an extra under a
 * fixed string key.
 */
package net.fenrezo.android.media.resourceselect.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collection;

import net.fenrezo.android.common.component.ActivityStarterCreator;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.resourceselect.constants.SelectType;

public class XLResourceSelectCreator extends ActivityStarterCreator {
    /**
     * Defaults are at most 9 picks overall, 1 video, and both images and videos. The constructors
     * add a 500 MB file size limit and empty strings for file type and lesson id.
     */
    private int mMaxCount = 9;
    private int mVideoMaxCount = 1;
    private SelectType mSelectType = SelectType.IMAGE_AND_VIDEO;
    private String mFileType;
    private String mLessonId;
    private ArrayList<M_Resource> mSelectResList;
    private boolean mForceReturnModel;
    private long mFileMaxSizeMB;
    private boolean mHideAddIcon = false;
    private String mExtra;
    private String[] mOpenLocalFileExtensions;
    private boolean mForceSystemRecordVideo;

    /**
     * Both constructors set the same defaults. A default changed in one must also be changed in
     * the other, or builders made from a Fragment and from an Activity will differ.
     */
    public XLResourceSelectCreator(Fragment fragment) {
        super(fragment);
        mFileType = "";
        mLessonId = "";
        mSelectResList = null;
        mForceReturnModel = false;
        mFileMaxSizeMB = 500;
    }

    public XLResourceSelectCreator(Activity activity) {
        super(activity);
        mFileType = "";
        mLessonId = "";
        mSelectResList = null;
        mForceReturnModel = false;
        mFileMaxSizeMB = 500;
    }

    public static XLResourceSelectCreator by(Fragment fragment) {
        return new XLResourceSelectCreator(fragment);
    }

    public static XLResourceSelectCreator by(Activity activity) {
        return new XLResourceSelectCreator(activity);
    }


    public XLResourceSelectCreator maxCount(int count) {
        this.mMaxCount = count;
        return this;
    }

    public XLResourceSelectCreator videoMaxConut(int count) {
        this.mVideoMaxCount = count;
        return this;
    }

    public XLResourceSelectCreator selectType(SelectType selectType) {
        this.mSelectType = selectType;
        return this;
    }

    public XLResourceSelectCreator fileType(String fileType) {
        this.mFileType = fileType;
        return this;
    }

    public XLResourceSelectCreator lessonId(String lessonId) {
        this.mLessonId = lessonId;
        return this;
    }

    /**
     * A collection that CommonUtil.isEmpty reports as empty is stored as null, so the intent
     * carries null rather than an empty list. Otherwise the items are copied into a new ArrayList,
     * so later changes to the caller's collection do not reach the builder, although the
     * M_Resource objects are shared.
     */
    public XLResourceSelectCreator selectResList(Collection<M_Resource> resList) {
        if (CommonUtil.isEmpty(resList)) {
            mSelectResList = null;
        } else {
            mSelectResList = new ArrayList<>(resList);
        }
        return this;
    }

    /**
     * Overridden only to narrow the return type, so a chain can keep calling this class's setters
     * after requestCode.
     */
    @Override
    public XLResourceSelectCreator requestCode(int requestCode) {
        super.requestCode(requestCode);
        return this;
    }

    /**
     * 回调时, 是否做模型转换
     *
     * @param forceReturnModel true: 不做转换. 原样返回
     */
    public XLResourceSelectCreator forceReturnResModel(boolean forceReturnModel) {
        mForceReturnModel = forceReturnModel;
        return this;
    }

    /**
     * 隐藏添加图标
     */
    public XLResourceSelectCreator hideAddIcon(boolean hideAddIcon) {
        this.mHideAddIcon = hideAddIcon;
        return this;
    }

    public XLResourceSelectCreator fileMaxSizeMB(long fileMaxSizeMB) {
        mFileMaxSizeMB = fileMaxSizeMB;
        return this;
    }

    /**
     * 扩展字段
     */
    public XLResourceSelectCreator extra(String exta) {
        mExtra = exta;
        return this;
    }

    /**
     * 本地文件允许选择的后缀. eg : .txt
     */
    public XLResourceSelectCreator openLocalFileExtensions(String[] openLocalExtensions) {
        mOpenLocalFileExtensions = openLocalExtensions;
        return this;
    }

    public XLResourceSelectCreator forceSystemVideoRecord(boolean recordVideo) {
        mForceSystemRecordVideo = recordVideo;
        return this;
    }

    @Override
    protected Class<? extends Activity> getIntentClass() {
        return XLResourceSelectActivity.class;
    }

    @Override
    public void go() {
        go(null);
    }

    public void go(@Nullable View container) {
        // If permission is refused, nothing is launched and the caller gets no callback.
        XLPermissionHelper.requestStoragePermission(container, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean permission) {
                if (permission) {
                    // The qualified super call runs the base class launch. Calling go() here would
                    // reach this override again and request permission once more.
                    XLResourceSelectCreator.super.go();
                }
            }
        });
    }

    @Override
    protected void initIntent(@NonNull Intent intent) {
        // Base class extras go in first. The keys below are plain strings, so the launched screen
        // sees an option only if it reads the same key.
        super.initIntent(intent);
        /*****************selectType****************/
        intent.putExtra("PARAM_MAX_COUNT", mMaxCount);
        intent.putExtra("PARAM_VIDEO_MAX_COUNT", mVideoMaxCount);
        intent.putExtra("PARAM_SELECT_TYPE", mSelectType);
        /*****************selectType****************/

        intent.putExtra("PARAM_THIRD_TYPE", mFileType);
        intent.putExtra("PARAM_THIRD_LESSION_ID", mLessonId);

        intent.putExtra("PARAM_RQ_SELECTED_LIST", mSelectResList);

        intent.putExtra("PARAM_FORCE_RETURN_RES_MODEL", mForceReturnModel);
        intent.putExtra("PARAM_HIDE_ADD_ICON", mHideAddIcon);
        intent.putExtra("PARAM_FILE_SIZE_LIMIT_MB", mFileMaxSizeMB);
        intent.putExtra("PARAM_FORCE_SYSTEM_VIDEO_RECORD", mForceSystemRecordVideo);

        // mExtra and mOpenLocalFileExtensions have no default, so both are put as null unless
        // their setters were called.
        intent.putExtra("PARAM_EXTRA", mExtra);
        intent.putExtra("PARAM_LOCAL_FILE_EXTENSIONS", mOpenLocalFileExtensions);
    }
}

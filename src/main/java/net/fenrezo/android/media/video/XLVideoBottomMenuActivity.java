/*
 * Extends the video page with a bottom menu, opened by a long press, to send the video to a friend
 * or save it to the phone. The resource arrives as a Serializable extra, and the menu is built in
 * initViews after the base class starts playback. To save, a local file is reported as already
 * saved and a cached copy is saved to the gallery. Otherwise playback stops and DownloadActivity
 * runs, and onActivityResult switches mUrl to the downloaded path, replays and saves it.
 */
package net.fenrezo.android.media.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.HashMap;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.MediaUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.media.resourceselect.activity.DownloadActivity;

public class XLVideoBottomMenuActivity extends XLVideoActivity {

    /**
     * Request codes that let onActivityResult tell the download result from the send result.
     */
    private static final int REQUEST_CODE_DOWNLOAD_AND_SAVE = 3302;
    private static final int REQUEST_CODE_SEND_FRIEND_VIDEO = 3303;

    public static final String PARAM_RESOURCE = "PARAM_RESOURCE";

    private M_Resource mResource;
    private BottomMenuDialog.Builder mMenuBuilder;
    private BottomMenuDialog mMenuDialog;

    public static VideoBottomMenuConfig configPlayer(Context context) {
        return new VideoBottomMenuConfig((Activity) context);
    }

    /**
     * Unlike the base start, no PARAM_FULL_SCREEN_ONLY extra is set, so onCreate reads false.
     */
    public static void start(Activity context, String url, String title, String fileKey
            , String resourceId, int requestCode, M_Resource mResource) {
        Intent intent = new Intent(context, XLVideoBottomMenuActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_FILE_KEY, fileKey);
        intent.putExtra(PARAM_RESOURCE_ID, resourceId);
        intent.putExtra(PARAM_RESOURCE, mResource);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Base handling runs first, and this method returns false for every action.
        super.doAction(action, data);

        if (CommonUtil.equalsIgnoreCase(action, "ACTION_ON_LONG_PRESS")) {
            // The dialog is built once from the builder made in initMenuDialog; each long press
            // then toggles it between shown and hidden.
            if (mMenuDialog == null) {
                mMenuDialog = mMenuBuilder.build();
            }
            if (mMenuDialog.isShowing()) {
                mMenuDialog.hide();
            } else {
                mMenuDialog.show();
            }
        }
        return false;
    }

    protected void initMenuDialog() {
        mMenuBuilder = BottomMenuDialog.from(this);
        // The send option is offered only to users who are neither education managers nor school
        // managers; the save option is added for everyone.
        if (!LoginManager.getInstance().isEducationManager() && !LoginManager.getInstance().isSchoolManager()) {
            mMenuBuilder.addOption("发送给朋友", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    // When user limit "902020" is set, a toast is shown instead of sharing.
                    if (UserLimitManager.getInstance().isUserLimit("902020")) {
                        ToastUtil.xToast(R.string.communication_chat_closed_by_school);
                    } else if (mResource != null) {
                        // Passes the small URL and the resource as JSON to the "space/shareImage"
                        // route; success is reported in onActivityResult.
                        HashMap<String, String> map = new HashMap<>(2);
                        map.put("IMAGE_URL", mResource.getSmallUrl());
                        map.put("PARAM_RESOURCE", JsonUtil.objectToJson(mResource));
                        XLRouteHelper.want("space/shareImage", map).by(XLVideoBottomMenuActivity.this).
                                requestCode(REQUEST_CODE_SEND_FRIEND_VIDEO).go();
                    }
                }
            });
        }

        mMenuBuilder.addOption("保存到手机", new BottomMenuOption.BottomMenuClickListener() {
            @Override
            public void onClick() {
                saveVideoToLocal(getWindow().getDecorView());
            }
        });
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Null when no resource extra was passed, in which case the send option does nothing.
        mResource = (M_Resource) getIntent().getSerializableExtra(PARAM_RESOURCE);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Built after the base initViews, which has already started playback.
        initMenuDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Playback restarts on either result. On success mUrl becomes the downloaded path, so a
        // later save finds the local file and only shows "已保存".
        if (requestCode == REQUEST_CODE_DOWNLOAD_AND_SAVE) {
            if (resultCode == RESULT_OK) {
                mUrl = data.getStringExtra("PARAM_DOWNLOAD_PATH");
                play();
                SaveVideoToLocalByFilePath(mUrl);
            } else {
                play();
            }
        } else if (requestCode == REQUEST_CODE_SEND_FRIEND_VIDEO && resultCode == RESULT_OK) {
            ToastUtil.xToastGreen("发送成功");
        }
    }

    private void saveVideoToLocal(View anchor) {
        // mUrl is checked as a local path; a file that exists there is already on the device.
        if (new File(mUrl).exists()) {
            ToastUtil.xToastGreen("已保存");
            return;
        }
        File cacheFile = FileUtil.getCacheFile(mUrl);
        if (cacheFile != null && cacheFile.exists()) {
            // A cached download is saved from the path FileUtil.generateCachePath gives for the
            // URL.
            SaveVideoToLocalByFilePath(FileUtil.generateCachePath(mUrl));
        } else {
            // Playback stops during the download and restarts in onActivityResult.
            stopPlay();
            DownloadActivity.show(this, mUrl, true, REQUEST_CODE_DOWNLOAD_AND_SAVE, "");
        }
    }

    private void SaveVideoToLocalByFilePath(String filePath) {
        //保存到相册时需要的参数
        MediaUtils.saveVideoToGallery(this, filePath, getWindow().getDecorView(), result -> {
            if (TextUtils.isEmpty(result)) {
                ToastUtil.xToast("保存失败,请检查磁盘空间");
            } else {
                ToastUtil.xToastGreen("已保存");
            }
        });
    }

    public static class VideoBottomMenuConfig extends Config {
        private M_Resource mResource;

        public VideoBottomMenuConfig(Activity activity) {
            super(activity);
        }

        @Override
        protected void playImpl(String url, int requestCode) {
            // Starts the bottom-menu page with the resource; the inherited fullScreenOnly flag is
            // not passed on.
            XLVideoBottomMenuActivity.start(activity, url, title, fileKey, resourceId, requestCode, mResource);
        }

        public VideoBottomMenuConfig setResource(M_Resource resource) {
            mResource = resource;
            return this;
        }
    }
}

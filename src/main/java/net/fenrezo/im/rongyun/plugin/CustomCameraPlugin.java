/*
 * Adds a camera button to the chat input extension that takes a photo with the system camera and
 * sends it as an image message. onClick asks for camera permission and records the conversation.
 * It also creates a timestamp-named target file and starts the capture with REQUEST_CAMERA_SELECT.
 * onActivityResult then sends that same file, so the fields written in onClick must survive until
 * the result arrives.
 */
package net.fenrezo.im.rongyun.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.im.R;

public class CustomCameraPlugin implements IPluginModule {

    /**
     * Must match the code checked in onActivityResult, or the captured photo is never sent.
     */
    private static final int REQUEST_CAMERA_SELECT = 24;
    /**
     * Target file handed to the camera intent; it is recreated with a fresh millisecond-timestamp
     * name on each click.
     */
    private File mFile;
    private String targetId;
    private Conversation.ConversationType conversationType;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rong_plugin_camera);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A photo is sent only if the shot succeeded and the target file exists.
        if (requestCode == REQUEST_CAMERA_SELECT && resultCode == Activity.RESULT_OK
                && mFile != null && mFile.exists()) {
            List<Uri> imageUris = new ArrayList<>();
            imageUris.add(Uri.fromFile(mFile));
            SendImageManager.getInstance().sendImages(conversationType, targetId, imageUris, false);
        }
    }

    @Override
    public void onClick(final Fragment fragment, final RongExtension rongExtension) {
        XLPermissionHelper.requestCameraPermission(rongExtension.getRootView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isAllow) {
                if (isAllow) {
                    // The conversation type is stored before the phone-binding check, while
                    // targetId is stored only after it passes.
                    conversationType = rongExtension.getConversationType();
                    // When goBindPhone returns true, the flow stops here and no camera is opened.
                    if (RealNameUtils.goBindPhone(fragment.getContext())) {
                        return;
                    }
                    targetId = rongExtension.getTargetId();
                    mFile = new File(XLFileManager.getPhotoFile(XLDataType.Public, System.currentTimeMillis()
                            + ".jpg"));
                    Intent intent = DoAction.getTakePhotoIntent(mFile);
                    // 调用系统相机
                    if (DoAction.checkIntentAvailable(fragment.getContext(), intent)) {
                        // 拍照结果回到onActivityResult()
                        rongExtension.startActivityForPluginResult(intent, REQUEST_CAMERA_SELECT, CustomCameraPlugin.this);
                    } else {
                        ToastUtil.shortShow(fragment.getContext(), "没有找到相机应用");
                    }
                }
            }
        });

    }

    @Override
    public String obtainTitle(Context context) {
        return "相机";
    }
}

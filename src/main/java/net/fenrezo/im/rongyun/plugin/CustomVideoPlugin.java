/*
 * The video counterpart of the image plugin: onClick passes the permission and phone binding
 * checks, remembers the target id and opens the picker in video mode with REQUEST_VIDEO_SELECT.
 * onActivityResult hands whatever the picker returned to XLRongYunHelper.sendVideoMessage,
 * together with the stored target id. The fields are set only in onClick, so a result is sent to
 * the target of the most recent click.
 */
package net.fenrezo.im.rongyun.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.util.push.XLRongYunHelper;

public class CustomVideoPlugin implements IPluginModule {

    /**
     * Request code for the video picker; results with other codes are ignored.
     */
    private static final int REQUEST_VIDEO_SELECT = 87;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public CustomVideoPlugin() {
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rong_plugin_video);
    }

    @Override
    public String obtainTitle(Context context) {
        return "视频";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests, or with no Intent, are dropped before the result code is
        // looked at.
        if (requestCode != REQUEST_VIDEO_SELECT || data == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        ArrayList<M_Resource> selectResources = ResourceSelectUtils.processResourceSelect(data);
        // The selection goes on with no null check here, and only targetId is passed;
        // conversationType is stored by onClick but not used when sending.
        XLRongYunHelper.sendVideoMessage(selectResources, targetId);
    }

    @Override
    public void onClick(final Fragment curFragment, final RongExtension extension) {
        XLPermissionHelper.requestStoragePermission(extension.getRootView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // Stored before the binding check, so it can change even when no picker opens.
                    conversationType = extension.getConversationType();
                    //先检测绑定手机号, 如果有返回为true
                    if (RealNameUtils.goBindPhone(curFragment.getContext())) {
                        return;
                    }
                    targetId = extension.getTargetId();
                    Intent videoIntent = new Intent(extension.getContext(), XLResourceSelectActivity.class);
                    videoIntent.putExtra("PARAM_SELECT_TYPE", SelectType.VIDEO);
                    // Caps the picker at nine videos.
                    videoIntent.putExtra("PARAM_MAX_COUNT", 9);
                    extension.startActivityForPluginResult(videoIntent, REQUEST_VIDEO_SELECT, CustomVideoPlugin.this);
                }
            }
        });
    }

}

/*
 * A chat input plugin that lets the user pick up to nine images and sends them into the open
 * conversation. onClick asks for storage permission, runs the phone binding check, stores the
 * conversation type and target id in fields, and starts the picker under REQUEST_PHOTO_SELECT.
 * onActivityResult later reads those same fields to send the chosen files, so it relies on onClick
 * having run earlier on this same instance.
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

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;

public class CustomImagePlugin implements IPluginModule {

    /**
     * Ties the picker launch to its result; onActivityResult ignores results carrying any other
     * request code.
     */
    private static final int REQUEST_PHOTO_SELECT = 23;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public CustomImagePlugin() {
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rong_plugin_picture);
    }

    @Override
    public String obtainTitle(Context context) {
        return "相册";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A foreign request code or a missing result Intent ends handling here, before the result
        // code is checked.
        if (requestCode != REQUEST_PHOTO_SELECT || data == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        ArrayList<M_Resource> selectResources = ResourceSelectUtils.processResourceSelect(data);
        // A null selection sends nothing; an empty list still reaches sendImages with no Uris.
        if (selectResources == null) {
            return;
        }
        List<Uri> uriList = new ArrayList<>();
        for (M_Resource resource : selectResources) {
            uriList.add(Uri.parse("file://" + resource.getPath()));
        }
        // conversationType and targetId come from the fields set in onClick, not from the result
        // Intent.
        SendImageManager.getInstance().sendImages(conversationType, targetId, uriList, false);
    }

    @Override
    public void onClick(final Fragment curFragment, final RongExtension extension) {
        XLPermissionHelper.requestStoragePermission(extension.getRootView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // conversationType is stored even when the binding check below stops the flow,
                    // while targetId changes only after the check passes.
                    conversationType = extension.getConversationType();
                    //先检测绑定手机号, 如果有返回为true
                    if (RealNameUtils.goBindPhone(curFragment.getContext())) {
                        return;
                    }
                    targetId = extension.getTargetId();
                    Intent photoIntent = new Intent(extension.getContext(), XLResourceSelectActivity.class);
                    photoIntent.putExtra("PARAM_SELECT_TYPE", SelectType.IMAGE);
                    // Caps the picker at nine images.
                    photoIntent.putExtra("PARAM_MAX_COUNT", 9);
                    extension.startActivityForPluginResult(photoIntent, REQUEST_PHOTO_SELECT, CustomImagePlugin.this);
                }
            }
        });
    }

}

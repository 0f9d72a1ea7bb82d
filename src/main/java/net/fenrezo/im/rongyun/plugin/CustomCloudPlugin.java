/*
 * Adds a cloud-drive button to the chat input extension that picks stored resources and sends each
 * one as a CloudMessage. onClick records the conversation and opens the resource picker in
 * third-party select mode under REQUEST_FILE. onActivityResult converts the returned resources and
 * sends one message per resource to the targetId saved at click time.
 */
package net.fenrezo.im.rongyun.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.model.CloudMessage;

public class CustomCloudPlugin implements IPluginModule {

    private String targetId;
    private Conversation.ConversationType conversationType;
    /**
     * Only results carrying this code, with data and RESULT_OK, are processed.
     */
    private static final int REQUEST_FILE = 100;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rong_plugin_cloud);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE && data != null && resultCode == Activity.RESULT_OK) {
            // A null list from the picker ends processing without sending anything.
            ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data);
            if (resources == null) {
                return;
            }
            for (M_Resource resource : resources) {
                // The file size is converted from the resource's value to a long with ConvertUtil.
                // Resources for which CloudMessage.obtain returns null are skipped without
                // stopping the loop.
                CloudMessage cloudMessage = CloudMessage.obtain(resource.getUrl(), resource.getSmallUrl(), resource.getFileExtension(), resource.getDecodedFileName(), ConvertUtil.toLong(resource.getFileSize()));
                if (cloudMessage != null) {
                    Message message = Message.obtain(targetId, conversationType, cloudMessage);
                    RongIM.getInstance().sendMessage(message, "[文件]", null, null);
                }
            }
        }
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The conversation type is saved before the phone-binding check, while targetId is saved
        // only after it passes.
        conversationType = extension.getConversationType();
        if (RealNameUtils.goBindPhone(currentFragment.getContext())) {
            return;
        }
        targetId = extension.getTargetId();
        Intent intent = new Intent(extension.getContext(), XLResourceSelectActivity.class);
        intent.putExtra("PARAM_SELECT_TYPE", SelectType.THIRDPARTY);
        extension.startActivityForPluginResult(intent, REQUEST_FILE, this);
    }

    @Override
    public String obtainTitle(Context context) {
        return "云盘";
    }


}

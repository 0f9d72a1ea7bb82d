/*
 * Adds a video entry to the chat input's extension panel. Tapping it asks for storage permission,
 * then opens a resource picker limited to videos, with up to 9 picks. When the picker returns,
 * onActivityResult turns each picked path into a file URI and wraps it in a file message typed by
 * the item's extension. Each message is then sent to the current conversation as a media message.
 * The request code ties the picker launch to the result handling, so both places must use the same
 * constant.
 */
package net.fenrezo.im.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.util.ArrayList;

import net.fenrezo.commons.common.XLPermissionHelper;
import net.fenrezo.commons.resourceselect.activity.ResourceSelectActivity;
import net.fenrezo.commons.resourceselect.constants.SelectType;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;

public class CustomVideoInputProvider extends InputProvider.ExtendProvider {

    /**
     * Request code passed to startActivityForResult and checked in onActivityResult; results with
     * any other code are ignored here.
     */
    private static final int REQUEST_VIDEO_SELECT = 87;

    public CustomVideoInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ic_video);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "视频";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or a null intent send nothing.
        if (requestCode == REQUEST_VIDEO_SELECT && data != null && resultCode == Activity.RESULT_OK) {
            // A null result skips the loop, so nothing is sent.
            ArrayList<M_Resource> resultVideo = ResourceSelectUtils.processResourceSelect(data);

            if (resultVideo != null) {
                for (M_Resource item : resultVideo) {
                    FileMessage imageMessage = FileMessage.obtain(Uri.parse("file://" + item.getPath()));
                    if (imageMessage != null) {
                        imageMessage.setType(item.getFileextension());
                        // Each picked item becomes its own message to whatever conversation is
                        // current when the result arrives. No callbacks are passed, so send
                        // progress and failures are not observed here.
                        Message message = Message.obtain(getCurrentConversation().getTargetId(), getCurrentConversation().getConversationType(), imageMessage);
                        RongIM.getInstance().sendMediaMessage(message, null, null, null);
                    }
                }
            }

        }

    }

    @Override
    public void onPluginClick(View view) {
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isAllow) {
                // A denied permission returns without opening the picker.
                if (!isAllow) {
                    return;
                }
                Intent intent = new Intent(getContext(), ResourceSelectActivity.class);
                intent.putExtra("PARAM_SELECT_TYPE", SelectType.VIDEO);
                // Caps one pick at 9 videos.
                intent.putExtra("PARAM_MAX_COUNT", 9);
                startActivityForResult(intent, REQUEST_VIDEO_SELECT);

            }
        });
    }
}

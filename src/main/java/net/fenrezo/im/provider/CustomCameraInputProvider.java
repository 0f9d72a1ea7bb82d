/*
 * Lets the user take a photo with the system camera and send it as an image message in the current
 * conversation. onPluginClick asks for camera permission, picks a cache file, stores its Uri in
 * mUri and starts the capture intent with that Uri as the output. onActivityResult then sends
 * whatever the camera wrote to mUri, so the two calls must happen in that order on the same
 * instance.
 */
package net.fenrezo.im.provider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;

import net.fenrezo.commons.common.XLPermissionHelper;
import net.fenrezo.commons.datacache.CacheFileUtils;

/**
 * TODO:【修改】相机
 */
public class CustomCameraInputProvider extends CameraInputProvider {


    /**
     * Output Uri of the pending capture: written in onPluginClick and read in onActivityResult. A
     * second click before the result arrives replaces it.
     */
    private Uri mUri;

    public CustomCameraInputProvider(RongContext context) {
        super(context);
    }

    private void sendImage(Uri uri) {
        // Without a current conversation there is no target, so nothing is sent.
        if (getCurrentConversation() != null) {
            // The same file Uri is given as both the thumbnail and the local image source.
            ImageMessage imageMessage = ImageMessage.obtain(uri, uri);
            Message msg = Message.obtain(getCurrentConversation().getTargetId(),
                    getCurrentConversation().getConversationType(),
                    imageMessage);
            RongIM.getInstance().sendImageMessage(msg, null, null, new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                }

                @Override
                public void onProgress(Message message, int i) {

                }

                @Override
                public void onSuccess(Message message) {

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 24 must match the one passed to startActivityForResult in onPluginClick. A
        // cancelled capture sends nothing.
        if (requestCode == 24 && resultCode == Activity.RESULT_OK) {
            sendImage(mUri);
        }
    }

    @Override
    public void onPluginClick(View view) {
        XLPermissionHelper.requestCameraPermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    // Named by the current millisecond time, for example 1234567890123.jpg, so
                    // captures taken in different milliseconds get different files.
                    String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                    File file = new File(CacheFileUtils.getCacheImagePath(fileName));
                    mUri = Uri.fromFile(file);
                    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image to this Uri instead of returning a
                    // thumbnail in the result intent, which is why onActivityResult ignores its
                    // data argument.
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                    startActivityForResult(intent1, 24);
                }
            }
        });
    }
}

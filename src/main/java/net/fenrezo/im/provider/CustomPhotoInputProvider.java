/*
 * Adds a photo-album entry that sends picked images as image messages. After storage permission is
 * granted, onPluginClick opens ResourceSelectActivity in image mode with a limit of nine.
 * onActivityResult turns each selected path into a file Uri and posts one MyRunnable per image to
 * a background HandlerThread, which does the sending off the main thread. The thread starts in the
 * constructor.
 */
package net.fenrezo.im.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.util.ArrayList;

import net.fenrezo.commons.common.XLPermissionHelper;
import net.fenrezo.commons.resourceselect.activity.ResourceSelectActivity;
import net.fenrezo.commons.resourceselect.constants.SelectType;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;

/**
 * TODO:【修改】 相册
 */
public class CustomPhotoInputProvider extends InputProvider.ExtendProvider {

    /**
     * Request code that links onPluginClick to onActivityResult.
     */
    private static final int REQUEST_PHOTO_SELECT = 0x56;

    /**
     * Bound to mWorkThread's looper, so posted sends run one at a time in the order they were
     * posted, which is the selection order.
     */
    Handler mUploadHandler;
    HandlerThread mWorkThread = new HandlerThread("fenrezo");


    public CustomPhotoInputProvider(RongContext context) {
        super(context);
        // The thread must be started first, because getLooper returns null for a thread that was
        // never started.
        mWorkThread.start();
        mUploadHandler = new Handler(mWorkThread.getLooper());
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ic_picture);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "相册";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_PHOTO_SELECT == requestCode && data != null && Activity.RESULT_OK == resultCode) {
            ArrayList<M_Resource> list = ResourceSelectUtils.processResourceSelect(data);
            if(list!=null) {
                for (M_Resource source : list) {
                    Uri uri = Uri.parse("file://" + source.getPath());
                    mUploadHandler.post(new MyRunnable(uri));
                }
            }
        }
    }

    @Override
    public void onPluginClick(final View view) {
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    Intent intent = new Intent(getContext(), ResourceSelectActivity.class);
                    intent.putExtra("PARAM_SELECT_TYPE", SelectType.IMAGE);
                    // Caps the picker at nine images per selection.
                    intent.putExtra("PARAM_MAX_COUNT", 9);
                    startActivityForResult(intent, REQUEST_PHOTO_SELECT);
                }
            }
        });
    }


    /**
     * One send task per picked image, run on the worker thread.
     */
    class MyRunnable implements Runnable {

        Uri mUri;
        Conversation mConversation = getCurrentConversation();

        public MyRunnable(Uri uri) {
            mUri = uri;
        }

        @Override
        public void run() {

            // The same local Uri serves as thumbnail and original image.
            ImageMessage imageMessage = ImageMessage.obtain(mUri, mUri);
            // If the IM instance or the conversation is missing, the image is dropped without any
            // notice.
            if (RongIM.getInstance() != null && mConversation != null) {
                // The conversation is read when the image was picked, not when the task runs.
                RongIM.getInstance().sendImageMessage(mConversation.getConversationType(), mConversation.getTargetId(), imageMessage, null, null, null);
            }
        }
    }
}

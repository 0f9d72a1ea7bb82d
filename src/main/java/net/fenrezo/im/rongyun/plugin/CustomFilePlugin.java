/*
 * Adds a file button to the chat input extension that picks local files and sends each one as an
 * image, video or generic file message. onClick asks for storage permission and records the
 * conversation, context and root view, then opens the SDK file manager. onActivityResult sums the
 * chosen sizes and, for a large batch on mobile data with the alert setting on, asks for
 * confirmation through showPop first. Either way, sending runs through goOnSendMsg, which filters
 * unsupported types and passes each remaining file to sendMessage.
 */
package net.fenrezo.im.rongyun.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.activity.FileManagerActivity;
import io.rong.imkit.model.FileInfo;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.util.push.XLRongYunHelper;

public class CustomFilePlugin implements IPluginModule {

    private String targetId;
    private Conversation.ConversationType conversationType;
    /**
     * Only this request code is handled in onActivityResult; the result code is not checked, only
     * that data is present.
     */
    private static final int REQUEST_CUSTOM_FILE = 100;
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, compared against the combined size of the whole
     * selection.
     */
    private static final int MAX_FILE_SIZE = 10 * 1024 * 1024;//10M

    /**
     * mRootView and mContext are captured in onClick and later anchor the mobile-data popup and
     * the network check.
     */
    private View mRootView;
    private Context mContext;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rong_plugin_files);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CUSTOM_FILE && data != null) {
            // The file manager returns a set of FileInfo entries under the "sendSelectedFiles"
            // extra.
            HashSet sendFiles = (HashSet) data.getSerializableExtra("sendSelectedFiles");
            // The prompt appears only when all three hold. For example, three 4 MB files total 12
            // MB, above the limit, so on mobile data with the alert enabled the user is asked
            // first.
            if (getTotalSize(sendFiles) >= MAX_FILE_SIZE
                    && NetworkUtil.isMobileConnected(mContext)
                    && SettingUtil.SETTING_ALERT_BIG_FILE_UPLOAD) {
                showPop(sendFiles);
            } else {
                goOnSendMsg(sendFiles);
            }
        }
    }

    @Override
    public void onClick(final Fragment fragment, final RongExtension rongExtension) {

        XLPermissionHelper.requestStoragePermission(rongExtension.getRootView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isAllow) {
                if (isAllow) {
                    // If phone binding is required the flow stops before any conversation state is
                    // recorded.
                    if (RealNameUtils.goBindPhone(fragment.getContext())) {
                        return;
                    }
                    conversationType = rongExtension.getConversationType();
                    targetId = rongExtension.getTargetId();
                    mContext = rongExtension.getContext();
                    mRootView = rongExtension.getRootView();
                    Intent intent = new Intent(rongExtension.getContext(), FileManagerActivity.class);
                    rongExtension.startActivityForPluginResult(intent, REQUEST_CUSTOM_FILE, CustomFilePlugin.this);
                }
            }
        });
    }

    @Override
    public String obtainTitle(Context context) {
        return "文件";
    }

    /**
     * Adds up getFileSize over every FileInfo in the set, with no per-file limit.
     */
    private long getTotalSize(HashSet sendFiles) {
        long size = 0;
        for (Iterator i = sendFiles.iterator(); i.hasNext(); ) {
            FileInfo fileInfo = (FileInfo) i.next();
            size += fileInfo.getFileSize();
        }
        return size;
    }

    //处理信息发送
    private void goOnSendMsg(HashSet sendFiles) {
        boolean isShowErrorType = false;
        for (Iterator i = sendFiles.iterator(); i.hasNext(); ) {
            FileInfo fileInfo = (FileInfo) i.next();
            // Files whose suffix maps to type "1" are skipped. The toast is shown once per batch
            // however many such files there are, and the rest of the batch still sends.
            if ("1".equals(XLFileExtension.getFileType(fileInfo.getSuffix()))) {
                if (!isShowErrorType) {
                    ToastUtil.shortShow(XLApp.get(), "暂不支持该文件类型");
                    isShowErrorType = true;
                }
                continue;
            }
            sendMessage(fileInfo);
        }

    }

    private void sendMessage(FileInfo fileInfo) {
        String path = fileInfo.getFilePath();
        // The type here is taken from the full path, whereas goOnSendMsg took it from the suffix.
        // Images are checked before the type "4" video branch.
        boolean isImage = XLFileExtension.isImage(path);
        boolean isVideo = XLFileExtension.getFileType(path).equals("4");
        Uri uri = Uri.parse("file://" + path);
        if (isImage) {
            // The same file URI serves as both the thumbnail and the local image source.
            ImageMessage imageMessage = ImageMessage.obtain(uri, uri);
            RongIM.getInstance().sendImageMessage(conversationType, targetId, imageMessage, null, null, null);
        } else if (isVideo) {
            M_Resource resource = ResourceUtils.fromPath(path);
            // The video helper takes a list, so the single resource is wrapped in a one-element
            // list.
            ArrayList<M_Resource> resources = new ArrayList<M_Resource>(1);
            resources.add(resource);
            XLRongYunHelper.sendVideoMessage(resources, targetId);
        } else {
            // A null FileMessage from obtain means nothing is sent for that file. Otherwise the
            // suffix is set as its type before sending.
            FileMessage fileMessage = FileMessage.obtain(uri);
            if (fileMessage != null) {
                fileMessage.setType(fileInfo.getSuffix());
                Message message = Message.obtain(targetId, conversationType, fileMessage);
                RongIM.getInstance().sendMediaMessage(message, "[文件]", (String) null, (IRongCallback.ISendMediaMessageCallback) null);
            }
        }
    }

    private void showPop(final HashSet sendFiles) {

        new XLAlertPopup
                .Builder(mContext, mRootView)
                .setTitle("您正在使用移动网络")
                .setContent(mContext.getString(R.string.alert_big_file_upload))
                .setNegativeText("取消")
                .setPositiveText("继续发送")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View dialog, boolean isOK) {
                        if (isOK) {
                            // 继续发送后不再提示大文件上传
                            SettingUtil.SETTING_ALERT_BIG_FILE_UPLOAD = false;
                            goOnSendMsg(sendFiles);
                        }
                    }
                })
                .build()
                .show();
    }

}

/*
 * Renders the custom CloudMessage type in a chat list as a file bubble and handles taps and long
 * presses on it. newView builds the row and caches its child views in a ViewHolder stored as the
 * view tag. bindView then reads that holder back and fills in the file name, size, type icon and
 * upload progress. A tap turns the message into an M_Resource and opens it, refusing APKs. A long
 * press offers delete, plus recall when the message is the user's own, fully sent and inside the
 * recall window.
 */
package net.fenrezo.im.rongyun.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.im.R;
import net.fenrezo.im.model.CloudMessage;
import net.fenrezo.im.util.IMConstant;

/**
 * With showProgress false the kit draws no progress indicator of its own, so the ProgressBar in
 * this layout is the only upload progress shown.
 */
@ProviderTag(messageContent = CloudMessage.class, showProgress = false)
public class CustomCloudMessageItemProvider extends IContainerItemProvider.MessageProvider<CloudMessage> {

    /**
     * Builds the resource that FileOpenHelper and the APK check consume from the remote URL, name
     * and size only; the size becomes a decimal string, e.g. 2048 becomes "2048".
     */
    public static M_Resource parseFileMessage(CloudMessage fileMessage) {
        M_Resource resource = new M_Resource();

        resource.setUrl(fileMessage.remoteUrl);
        resource.setFileSize(fileMessage.fileSize + "");
        resource.setFileName(fileMessage.fileName);
        return resource;
    }

    public CustomCloudMessageItemProvider() {
    }

    /**
     * Caches the row's child views so bindView avoids repeated findViewById calls; bindView
     * requires the view to have come from newView, since it casts the tag.
     */
    class ViewHolder {
        ImageView ivFileType;
        TextView tvFileName;
        TextView tvFileSize;
        ProgressBar pBFileProgress;
    }

    @Override
    public View newView(Context context, ViewGroup group) {

        View result = LayoutInflater.from(context).inflate(R.layout.item_file_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.ivFileType = (ImageView) result.findViewById(R.id.iv_fileType_ryFileMessage);
        holder.tvFileName = (TextView) result.findViewById(R.id.tv_fileName_ryFileMessage);
        holder.tvFileSize = (TextView) result.findViewById(R.id.tv_fileSize_ryFileMessage);
        holder.pBFileProgress = (ProgressBar) result.findViewById(R.id.pb_fileProgress_ryFileMessage);

        result.setTag(holder);
        return result;
    }

    @Override
    public void bindView(View v, int position, CloudMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right_file_custom);
        } else {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_left_file_custom);
        }

        holder.tvFileName.setText(content.fileName);
        long fileSize = content.fileSize;
        // A size of 0 is treated as unknown and shows a fixed placeholder instead of a formatted
        // "0 B"-style value.
        holder.tvFileSize.setText(fileSize == 0 ? "未知大小" : FileTypeUtils.formatFileSize(fileSize));
        // When no extension is set, the remote URL is passed to getFileType instead, so the icon
        // is derived from the URL.
        String extension = TextUtils.isEmpty(content.extension) ?
                content.remoteUrl
                :
                content.extension;
        holder.ivFileType.setImageResource(XLFileIcon.getRYIcons(XLFileExtension.getFileType(extension)));
        // The bar shows only while the message is SENDING and below 100; INVISIBLE rather than
        // GONE keeps the bubble's layout the same in both states.
        if (data.getSentStatus().equals(Message.SentStatus.SENDING) && data.getProgress() < 100) {
            holder.pBFileProgress.setVisibility(View.VISIBLE);
            holder.pBFileProgress.setProgress(data.getProgress());
        } else {
            holder.pBFileProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Spannable getContentSummary(CloudMessage fileMessage) {
        StringBuilder summaryPrefix = new StringBuilder()
                .append(XLApp.get().getResources().getString(R.string.rc_message_content_file));
        summaryPrefix.append(" ")
                .append(fileMessage.fileName);

        return new SpannableString(summaryPrefix);
    }

    @Override
    public void onItemClick(View view, int i, CloudMessage fileMessage, UIMessage uiMessage) {
        M_Resource resource = parseFileMessage(fileMessage);

        // APK files are rejected by URL or path before any open is attempted, and only a toast is
        // shown.
        if (IMConstant.isApk(resource.getUrl()) || IMConstant.isApk(resource.getPath())) {
            ToastUtil.xToast("不支持打开此文件");
            return;
        }


        FileOpenHelper.from(view).parseResource(resource).go();
    }

    @Override
    public void onItemLongClick(View view, int position, CloudMessage model, final UIMessage message) {
        String[] items;
        // The sender's display name becomes the dialog title, taken from the message or, failing
        // that, the user cache; it stays null if neither has it.
        final String userId = message.getSenderUserId();
        String extra = null;
        if (userId != null) {
            UserInfo userInfo = message.getUserInfo();
            if (userInfo == null) {
                userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
            }
            if (userInfo != null) {
                extra = userInfo.getName();
            }
        }

        boolean isSentStatus;

        // The current time is shifted by the SDK's delta time so that it can be compared with the
        // message's sent time.
        long deltaTime = RongIM.getInstance().getDeltaTime();
        long normalTime = System.currentTimeMillis() - deltaTime;
        isSentStatus = (message.getSentStatus().equals(Message.SentStatus.SENDING)
                || message.getSentStatus().equals(Message.SentStatus.FAILED)) ? false : true;
        boolean enableMessageRecall = false;
        int messageRecallInterval = -1;
        // If either config value is missing, recall stays disabled and the interval stays at -1,
        // so only delete is offered.
        try {
            enableMessageRecall = XLApp.get().getResources().getBoolean(io.rong.imkit.R.bool.rc_enable_message_recall);
            messageRecallInterval = XLApp.get().getResources().getInteger(io.rong.imkit.R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            RLog.e("FileMessageItemProvider", "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }
        // While an upload is in progress, no menu is shown at all.
        if (message.getSentStatus().equals(Message.SentStatus.SENDING) && message.getProgress() < 100) {

            return;
        }
        // The interval is in seconds, so it is scaled to milliseconds. With an interval of 120, a
        // message of the user's own sent 90000 ms ago gets delete and recall; at 130000 ms it gets
        // delete only.
        if ((isSentStatus) && enableMessageRecall && (normalTime - message.getSentTime()) <= (messageRecallInterval * 1000)
                && ((message.getSenderUserId()).equals(RongIM.getInstance().getCurrentUserId()))) {
            items = new String[]{view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_delete),
                    view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_recall)};
        } else {
            items = new String[]{view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_delete)};
        }

        // The cast requires the view's context to be a FragmentActivity, because the dialog is
        // shown through its support fragment manager.
        ArraysDialogFragment.newInstance(extra, items).setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
            @Override
            public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                // Indexes match the items array: 0 is always delete and 1 is recall, which exists
                // only in the two-item case. Delete first cancels any pending send for this
                // message id, then deletes it locally.
                if (which == 0) {//删除
                    SendImageManager.getInstance().cancelSendingImage(message.getConversationType(), message.getTargetId(), message.getMessageId());
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                } else if (which == 1) {
                    RongIM.getInstance().recallMessage(message.getMessage(), "对方撤回了一条消息");
                }
            }
        }).show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
    }
}

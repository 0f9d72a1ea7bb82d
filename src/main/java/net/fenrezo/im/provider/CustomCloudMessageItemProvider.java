/*
 * Renders CloudMessage items in the conversation list as file bubbles and handles taps and long
 * presses on them. newView inflates the file-message layout and stores a ViewHolder as the view's
 * tag. bindView, which receives that recycled view, fills in the name, size, type icon and send
 * progress. A tap opens the file from its remote URL. A long press offers delete, plus recall when
 * the message is the current user's, recall is enabled and the allowed interval has not passed.
 */
package net.fenrezo.im.provider;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import androidx.fragment.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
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

import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.commons.resourceselect.helper.FileIntentUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.model.CloudMessage;
import net.fenrezo.im.util.helper.XLFileHelper;

/**
 * TODO:【修改】 cloud message
 */
@ProviderTag(messageContent = CloudMessage.class, showProgress = false)
public class CustomCloudMessageItemProvider extends IContainerItemProvider.MessageProvider<CloudMessage> {
    /**
     * Child views cached once per inflated view, so bindView avoids repeated findViewById lookups.
     */
    class ViewHolder {

        TextView tvFileName;
        ImageView ivFileType;
        TextView tvFileSize;
        ProgressBar pBFileProgress;
    }

    @Override
    public void bindView(View v, int position, CloudMessage content, final UIMessage message) {
        ViewHolder viewHolder;
        // bindView relies on the view having been created by this provider's newView, which sets
        // the tag.
        viewHolder = (ViewHolder) v.getTag();

        // Sent messages get the right-side bubble and received ones the left-side bubble.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right_file_custom);
        } else {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_left_file_custom);
        }

        viewHolder.tvFileName.setText(content.fileName);
        long size = content.fileSize;
        // A size of zero is shown as an unknown-size label rather than formatted as zero bytes.
        if (size == 0) {
            viewHolder.tvFileSize.setText("未知大小");
        } else {
            viewHolder.tvFileSize.setText(FileTypeUtils.getInstance().formatFileSize(size));
        }
        // The type icon is resolved from the remote URL together with the stored extension.
        XLFileExtension fileExtension = XLFileExtension.getFileTypeByUrlAndExtension(content.remoteUrl, content.extension);
        viewHolder.ivFileType.setImageResource(XLFileHelper.getRYIcons(fileExtension));

        // The bar shows only while a send is below 100%. INVISIBLE keeps its layout space, so the
        // bubble keeps its size once sending ends.
        if (message.getSentStatus().equals(Message.SentStatus.SENDING) && message.getProgress() < 100) {
            viewHolder.pBFileProgress.setVisibility(View.VISIBLE);
            viewHolder.pBFileProgress.setProgress(message.getProgress());
        } else {
            viewHolder.pBFileProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Spannable getContentSummary(CloudMessage content) {
        StringBuilder builder = new StringBuilder();
        // Summary for the conversation list: the localized file label, a space, then the file
        // name.
        builder.append(RongContext.getInstance().getString(R.string.rc_message_content_file)).append(" ").append(content.fileName);
        return new SpannableString(builder);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_file_message, group, false);
        ViewHolder viewHolder;
        viewHolder = new ViewHolder();

        viewHolder.ivFileType = (ImageView) view.findViewById(R.id.iv_fileType_ryFileMessage);
        viewHolder.tvFileName = (TextView) view.findViewById(R.id.tv_fileName_ryFileMessage);
        viewHolder.tvFileSize = (TextView) view.findViewById(R.id.tv_fileSize_ryFileMessage);
        viewHolder.pBFileProgress = (ProgressBar) view.findViewById(R.id.pb_fileProgress_ryFileMessage);

        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void onItemClick(View view, int position, CloudMessage content, UIMessage message) {
        // Only the remote URL is passed, with no local path, so the file is opened from the cloud
        // location.
        FileIntentUtils.showFile(view.getContext(), content.remoteUrl, null, view);
    }

    @Override
    public void onItemLongClick(View view, int position, final CloudMessage content, final UIMessage message) {
        // The dialog title stays null when the sender or their user info is unknown.
        String title = null;

        if (message.getSenderUserId() != null) {
            // User info attached to the message takes priority over the cached lookup by sender
            // id.
            UserInfo userInfo = message.getUserInfo() == null ? RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId()) : message.getUserInfo();
            if (userInfo != null) {
                title = userInfo.getName();
            }
        }

        // Local time adjusted by the SDK's delta time, so it can be compared with the message's
        // sent time.
        long nowTime = System.currentTimeMillis() - RongIM.getInstance().getDeltaTime();
        boolean isEnableLongClickMenu = false;
        // Recall is offered only once the message is neither SENDING nor FAILED.
        if (!message.getSentStatus().equals(Message.SentStatus.SENDING) && !message.getSentStatus().equals(Message.SentStatus.FAILED)) {
            isEnableLongClickMenu = true;
        }

        boolean isEnableMsgRecall = false;
        int recallTime = -1;
        // If the boolean lookup fails, recall stays disabled. If only the interval lookup fails,
        // recallTime stays -1, so the limit becomes -1000 ms and any elapsed time exceeds it,
        // which leaves delete as the only choice.
        try {
            isEnableMsgRecall = RongContext.getInstance().getResources().getBoolean(io.rong.imkit.R.bool.rc_enable_message_recall);
            recallTime = RongContext.getInstance().getResources().getInteger(io.rong.imkit.R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            RLog.e("FileMessageItemProvider", "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }
        // no menu while the message is still being sent
        if (message.getSentStatus().equals(Message.SentStatus.SENDING) && message.getProgress() < 100) {
            return;
        }

        // Delete alone is offered when any recall condition fails: long-click menu disabled,
        // recall disabled, elapsed time over recallTime*1000 ms, or a sender other than the
        // current user. For example, with recallTime 120 the limit is 120000 ms, so a message sent
        // 130000 ms ago shows only delete.
        ArraysDialogFragment.newInstance(title, !isEnableLongClickMenu || !isEnableMsgRecall || (nowTime - message.getSentTime()) > (recallTime * 1000) || !message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId()) ? new String[]{view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_delete)} : new String[]{view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_delete), view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_recall)})
                .setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
                    @Override
                    public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                        // Index 0 is always delete and index 1 recall, matching the order of the
                        // item array.
                        if (which == 0) {
                            // Cancels any upload still queued for this message before deleting it
                            // locally.
                            SendImageManager.getInstance().cancelSendingImage(message.getConversationType(), message.getTargetId(), message.getMessageId());
                            RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                        } else if (which == 1) {
                            RongIM.getInstance().recallMessage(message);
                        }
                    }
                })
                .show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
    }
}

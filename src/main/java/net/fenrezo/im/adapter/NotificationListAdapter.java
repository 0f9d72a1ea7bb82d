/*
 * Binds notification rows into one shared layout. Each row item is a NotificationListTarget that
 * calls back into this adapter through target(this, helper), so the item picks whether the
 * MessageList or the MessageListDTO overload of convert runs. Both overloads fill the avatar,
 * name, HTML content, and formatted time with an optional attachment icon, then hand the counts to
 * convertProgress. The list type given at construction decides where the name comes from and
 * whether a read-progress ring is shown. For types 0 and 2 the adapter also registers itself on
 * each ring, so the ring animates when attached to the window and is released when detached.
 */
package net.fenrezo.im.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.RoundProgressBar;
import net.fenrezo.im.R;
import net.fenrezo.im.model.MessageListDTO;
import net.fenrezo.im.model.NotificationListConverts;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.HtmlFormatUtils;

public class NotificationListAdapter extends XLBaseAdapter<NotificationListConverts.NotificationListTarget, XLBaseViewHolder> implements View.OnAttachStateChangeListener, NotificationListConverts.MessageListConvert {
    /**
     * Fixed at construction. Values 0 and 2 enable the progress ring both in createBaseViewHolder
     * and in convertProgress; 0 also replaces the title with the logged-in user's name.
     */
    private int mListType;

    public NotificationListAdapter(int listType) {
        super(R.layout.im_item_notification_list);
        mListType = listType;
    }

    /**
     * The count arguments arrive as strings and are parsed with a fallback of 0, so a null or
     * non-numeric count behaves like zero.
     */
    private void convertProgress(XLBaseViewHolder holder,
                                 String name,
                                 String totalNum,
                                 String readNum,
                                 boolean targetCompleted) {
        // Only list types 0 and 2 show the read progress
        if (!(mListType == 0 || mListType == 2)) {
            // The hint is visible only while targetCompleted is false; the summary and ring are
            // hidden in this branch.
            holder.setVisibility(R.id.view_get_notification_hint, targetCompleted ? View.GONE : View.VISIBLE);
            holder.setVisibility(R.id.tv_notification_summary, View.GONE);
            holder.setVisibility(R.id.fl_progress_bar, View.GONE);
            return;
        }
        // Visibility is set explicitly in both branches because the same holder is rebound for
        // different rows.
        holder.setVisibility(R.id.view_get_notification_hint, View.GONE);
        holder.setVisibility(R.id.tv_notification_summary, View.VISIBLE);
        TextView tvNotificationSummary = (TextView) holder.getView(R.id.tv_notification_summary);

        // The summary reads the name, two spaces, then the total count wrapped in a colour span.
        tvNotificationSummary.setText(name);
        tvNotificationSummary.append("  ");
        tvNotificationSummary.append(HtmlUtil.fromHtml(HtmlUtil.wrapColor(totalNum, "#212121")));

        holder.setVisibility(R.id.fl_progress_bar, View.VISIBLE);
        RoundProgressBar progressBar = (RoundProgressBar) holder.getView(R.id.progress_bar);
        // The ring is passed through release() before this row's value is bound, since the holder
        // is reused across rows.
        progressBar.release();
        int total = ConvertUtil.toInt(totalNum, 0);
        int read = ConvertUtil.toInt(readNum, 0);
        // Progress stays 0 unless both counts are positive; a read count at or above the total
        // gives 100, else the ratio is rounded. For example, read 3 of total 8 gives 0.375 * 100 =
        // 37.5, which rounds to 38.
        int progress = 0;
        if (total > 0 && read > 0) {
            progress = read >= total ? 100 : Math.round((read * 1f / total) * 100);
        }
        progressBar.bindProgress(progress, 100);
    }

    /**
     * The attachment icon goes in the end (right) drawable slot; passing 0 there clears any icon
     * left from an earlier row.
     */
    private void convertTimeAttachment(XLBaseViewHolder holder, String time, boolean haveAttachment) {
        TextView tvTimeAndAttachment = (TextView) holder.getView(R.id.tv_time_and_attachment);
        tvTimeAndAttachment.setText(time);
        tvTimeAndAttachment.setCompoundDrawablesWithIntrinsicBounds(0, 0, haveAttachment ? R.mipmap.im_icon_notification_attachment : 0, 0);
    }

    /**
     * Attach and detach callbacks come only from views this adapter registered in
     * createBaseViewHolder; the instanceof checks skip any other view.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        if (v instanceof RoundProgressBar) {
            ((RoundProgressBar) v).startAnimation();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (v instanceof RoundProgressBar) {
            ((RoundProgressBar) v).release();
        }
    }

    /**
     * Double dispatch: the item decides which convert overload it is bound with.
     */
    @Override
    protected void convert(XLBaseViewHolder helper, NotificationListConverts.NotificationListTarget item) {
        item.target(this, helper);
    }

    @Override
    protected XLBaseViewHolder createBaseViewHolder(View view) {
        // The listener is added once per holder at creation rather than in convert, so rebinding a
        // row does not add it again.
        XLBaseViewHolder holder = super.createBaseViewHolder(view);

        if (mListType == 0 || mListType == 2) {
            RoundProgressBar progressBar = (RoundProgressBar) holder.getView(R.id.progress_bar);
            // If no progress bar view is found, registration is skipped.
            if (progressBar != null) {
                progressBar.addOnAttachStateChangeListener(this);
            }
        }
        return holder;
    }

    /**
     * Binds a MessageList row. For list type 0 the name is the ellipsized logged-in user name;
     * other types render the title through HtmlFormatUtils with argument 6.
     */
    @Override
    public void convert(XLBaseViewHolder holder, @NonNull MessageList messageList) {
        holder.bindImage(R.id.iv_avatar, messageList.getIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());

        CharSequence messageName = mListType == 0 ?
                StringUtil.ellipsizeName(LoginManager.getInstance().getUserName()) :
                HtmlUtil.fromHtml(HtmlFormatUtils.getListToHtml(messageList.getTitle(), 6));
        holder.setText(R.id.tv_name, messageName);
        holder.setText(R.id.tv_content, HtmlUtil.fromHtml(HtmlFormatUtils.getListToHtml(messageList.getContent())));

        String messageTime = DateTimeUtil.messageTimeFormat(messageList.getMessageTime());
        // Attachment and read flags are raw values tested with CommonUtil.isOne rather than
        // booleans.
        boolean isHaveAttachment = CommonUtil.isOne(messageList.getIsHaveAttachment());

        convertTimeAttachment(holder, messageTime, isHaveAttachment);

        // The read flag serves as targetCompleted, so for list types that show the hint, it
        // disappears once the message is read.
        convertProgress(holder,
                messageList.getOrientName(),
                messageList.getRecAmount(),
                messageList.getRecRead(),
                CommonUtil.isOne(messageList.getIsRead()));
    }

    /**
     * Binds a MessageListDTO row. Here the name always comes from the DTO, whatever the list type.
     */
    @Override
    public void convert(XLBaseViewHolder holder, @NonNull MessageListDTO messageListDTO) {
        holder.bindImage(R.id.iv_avatar, messageListDTO.icon, ImageManager.getCommonProvider().getOrangeAvatarOption());
        holder.setText(R.id.tv_name, StringUtil.ellipsizeName(messageListDTO.name));
        holder.setText(R.id.tv_content, HtmlUtil.fromHtml(HtmlFormatUtils.getListToHtml(messageListDTO.content)));

        String messageTime = DateTimeUtil.messageTimeFormat(messageListDTO.timeLong);
        boolean isHaveAttachment = messageListDTO.haveFile;

        convertTimeAttachment(holder, messageTime, isHaveAttachment);

        // The numeric counts are turned into strings to reuse convertProgress, and the receiver
        // name gets a fixed prefix. targetCompleted is always true, so the hint never shows for
        // DTO rows.
        convertProgress(holder,
                "通知" + messageListDTO.recName,
                messageListDTO.recNum + "",
                messageListDTO.recRead + "",
                true);
    }
}

package net.fenrezo.im.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.HtmlFormatUtils;

/**
 * Rong IM聊天消息adapter
 */
public class IndexMsgAdapter extends XLBaseAdapter<MessageList, XLBaseViewHolder> {


    /**
     * Circle option used for avatars of conversations that are not group chats.
     */
    private ImageOption circleOption;

    @Override
    protected void convert(final XLBaseViewHolder holder, MessageList item) {

        ImageView ccIvHead = holder.getView(R.id.iv_message_icon);
        //群聊使用默认群头像
        if (item.getConversationType() != null && item.getConversationType() == Conversation.ConversationType.GROUP) {
            // Group conversations ignore the item's icon. targetType 1 picks the parent group
            // default image, and any other value picks the other group image.
            ImageManager.bindImage(ccIvHead, item.getTargetType() == 1 ? R.mipmap.icon_parent_group_chat_default : R.mipmap.icon_other_group_chat);
        } else {
            ImageManager.bindImage(ccIvHead, item.getIcon(), circleOption);
        }

        // The unread dot shows only when isRead is zero.
        holder.setVisibility(R.id.view_message_hint, CommonUtil.isZero(item.getIsRead()) ? View.VISIBLE : View.GONE);
        // Title and content are lists of segments that HtmlFormatUtils turns into HTML before
        // Html.fromHtml renders them.
        holder.setText(R.id.tv_message_name, Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getTitle())));
        holder.setText(R.id.tv_message_msg, Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getContent())));
        holder.setText(R.id.tv_message_time, DateTimeUtil.messageTimeFormat(item.getMessageTime()));

        holder.setVisibility(R.id.iv_message_alarm, item.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ? View.VISIBLE : View.GONE);

        // The divider is swapped for the bottom shadow only when the layout position equals
        // getItemCount().
        boolean isLast = holder.getLayoutPosition() == getItemCount();
        holder.setVisibility(R.id.divider_message, isLast ? View.GONE : View.VISIBLE);
        holder.setVisibility(R.id.shadow_message, isLast ? View.VISIBLE : View.GONE);

    }


    public void setShare(boolean share) {
        mIsShare = share;
    }

    private boolean mIsShare;


    /**
     * Both constructors build the same option: a circle with a white border of 0 dp and the orange
     * avatar shown while loading.
     */
    public IndexMsgAdapter() {
        super(R.layout.item_message);
        circleOption = new ImageOption();
        circleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        circleOption.setBorderColor(0xffffffff);
        circleOption.setBorderPX(DisplayUtil.dip2px(0));
        circleOption.setLoadingDrawableId(R.mipmap.avatar_circle_orange);
    }

    public IndexMsgAdapter(ArrayList list) {
        super(R.layout.item_message, list);
        circleOption = new ImageOption();
        circleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        circleOption.setBorderColor(0xffffffff);
        circleOption.setBorderPX(DisplayUtil.dip2px(0));
        circleOption.setLoadingDrawableId(R.mipmap.avatar_circle_orange);
    }


}

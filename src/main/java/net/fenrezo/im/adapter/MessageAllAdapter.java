/*
 * Binds the rows of a message list, picking one of four registered layouts from each message's
 * pattern type: notifications, system alerts, interactive-circle posts and check-on messages.
 * getItemType maps the pattern type to a layout id, and convert fills that layout's views. Titles
 * and contents arrive as lists of styled segments, which HtmlFormatUtils turns into an HTML string
 * rendered with Html.fromHtml. Each layout carries an unread dot that is shown when isRead is
 * zero. Pattern types outside 0 to 3 get no binding in convert, because its switch has no branch
 * for them.
 */
package net.fenrezo.im.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.message.MessageContent;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.model.message.MessageSummary;
import net.fenrezo.im.util.HtmlFormatUtils;

public class MessageAllAdapter extends XLBaseAdapter<MessageList, XLBaseViewHolder> {

    /**
     * Circular option for message icons, with a white border of zero pixels and the orange round
     * avatar as the loading placeholder.
     */
    private ImageOption mCircleOption;

    public MessageAllAdapter() {
        mCircleOption = new ImageOption();
        mCircleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mCircleOption.setBorderColor(0xffffffff);
        mCircleOption.setBorderPX(DisplayUtil.dip2px(0));
        mCircleOption.setLoadingDrawableId(R.mipmap.avatar_circle_orange);
        registerMultiItem(TYPE_NOTIFICATION_MSG, R.layout.item_get_notification_msg);
        registerMultiItem(TYPE_SYSTEM_MSG, R.layout.item_homework_alert);
        registerMultiItem(TYPE_INTERACTIVE_CIRCLE, R.layout.item_interactive_circle);
        registerMultiItem(TYPE_CHECK_ON_MSG, R.layout.item_check_on_msg);
    }

    /**
     * These values are the converted pattern types, so a message whose pattern type converts to 2
     * is bound with the interactive circle layout.
     */
    private static final int TYPE_NOTIFICATION_MSG = 0;
    private static final int TYPE_SYSTEM_MSG = 1;
    private static final int TYPE_INTERACTIVE_CIRCLE = 2;
    private static final int TYPE_CHECK_ON_MSG = 3;

    @Override
    protected int getItemType(MessageList item) {
        // A null item falls back to the notification layout; otherwise the pattern type string is
        // converted with ConvertUtil.toInt.
        return item != null ? ConvertUtil.toInt(item.getPatternType()) : TYPE_NOTIFICATION_MSG;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, MessageList item) {
        int itemType = getItemType(item);
        switch (itemType) {
            case TYPE_CHECK_ON_MSG:
                // Check-on rows show the unread dot, the title and content from their segment
                // lists, and the time formatted by DateTimeUtil.messageTimeFormat.
                holder.setVisibility(R.id.view_check_on_msg_hint, CommonUtil.isZero(item.getIsRead()) ? View.VISIBLE : View.GONE);
                holder.setText(R.id.tv_check_on_msg_type, Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getTitle())));
                holder.setText(R.id.tv_check_on_msg_content, Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getContent())));
                holder.setText(R.id.tv_check_on_msg_time, DateTimeUtil.messageTimeFormat(item.getMessageTime()));
                break;
            case TYPE_INTERACTIVE_CIRCLE:
                // The text summary, picture and video overlay share one slot. Each branch below
                // sets all three visibilities, so a reused holder does not keep the previous row's
                // choice.
                TextView tvIcMsg = holder.getView(R.id.iv_interactive_circle_msg);
                TextView tvIcContent = holder.getView(R.id.tv_interactive_circle_content);
                TextView tvIcTitle = holder.getView(R.id.tv_interactive_circle_title);
                TextView tvIcTime = holder.getView(R.id.tv_interactive_circle_time);
                ImageView ivIcIcon = holder.getView(R.id.iv_interactive_circle_icon);
                ImageView ivIcThumb = holder.getView(R.id.iv_interactive_circle_thumb);
                ImageView ivIcPic = holder.getView(R.id.iv_interactive_circle_pic);
                ImageView ivIcVideo = holder.getView(R.id.iv_interactive_circle_video);
                holder.setVisibility(R.id.view_interactive_circle_hint, CommonUtil.isZero(item.getIsRead()) ? View.VISIBLE : View.GONE);
                ImageManager.bindImage(ivIcIcon, item.getIcon(), mCircleOption);
                tvIcTime.setText(DateTimeUtil.messageTimeFormat(item.getMessageTime()));
                //设置标题内容
                tvIcTitle.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getTitle())));
                //设置标题背景颜色
                if (!CommonUtil.isEmpty(item.getTitle())) {
                    // The first title segment's background color tints the title, falling back to
                    // white when that color is empty or the title list is empty. Color.parseColor
                    // throws IllegalArgumentException on text it cannot parse, so the value must
                    // be in a form such as #RRGGBB.
                    String backgroundColor = item.getTitle().get(0).getBackgroundColor();
                    tvIcTitle.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(backgroundColor) ? "#ffffff" : backgroundColor));
                } else {
                    tvIcTitle.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                //设置内容
                ArrayList<MessageContent> content = item.getContent();
                if (!CommonUtil.isEmpty(content)) {
                    // The content background is taken the same way, from the first content
                    // segment.
                    String backgroundColor = content.get(0).getBackgroundColor();
                    tvIcContent.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(backgroundColor) ? "#ffffff" : backgroundColor));
                }
                //处理点赞情况
                if (content != null && content.size() == 1 && "点赞图标".equals(content.get(0).getContext())) {
                    tvIcContent.setVisibility(View.GONE);
                    ivIcThumb.setVisibility(View.VISIBLE);
                } else {
                    tvIcContent.setVisibility(View.VISIBLE);
                    ivIcThumb.setVisibility(View.GONE);
                    tvIcContent.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(content)));
                }
                ArrayList<MessageSummary> summary = item.getSummary();
                // Only the first summary entry is used, and only when it has a file type; without
                // one, the text, picture and video views are all hidden.
                if (!CommonUtil.isEmpty(summary) && !TextUtils.isEmpty(summary.get(0).getFileType())) {
                    MessageSummary messageSummary = summary.get(0);
                    // File types "1" and "4" render the summary as colored text inside a font tag.
                    // An isTop of one keeps the default gravity, while any other value centers the
                    // text. The font size string goes through Float.parseFloat, which throws
                    // unless it holds a number.
                    if ("1".equals(messageSummary.getFileType()) || "4".equals(messageSummary.getFileType())) {
                        tvIcMsg.setGravity(CommonUtil.isOne(messageSummary.getIsTop()) ? Gravity.NO_GRAVITY : Gravity.CENTER);
                        tvIcMsg.setText(Html.fromHtml(String.format("<font color='%s'>%s</font>", messageSummary.getColor(), messageSummary.getContext())));
                        tvIcMsg.setTextSize(Float.parseFloat(messageSummary.getFontSize()));
                        ivIcVideo.setVisibility(View.GONE);
                        tvIcMsg.setVisibility(View.VISIBLE);
                        ivIcPic.setVisibility(View.GONE);
                    } else {
                        // Any other file type loads the summary context into the picture view,
                        // with the video overlay hidden for type "2" and shown for the rest.
                        ivIcVideo.setVisibility("2".equals(messageSummary.getFileType()) ? View.GONE : View.VISIBLE);
                        tvIcMsg.setVisibility(View.GONE);
                        ivIcPic.setVisibility(View.VISIBLE);
                        ImageManager.bindImage(ivIcPic, messageSummary.getContext());
                    }

                } else {
                    ivIcVideo.setVisibility(View.GONE);
                    tvIcMsg.setVisibility(View.GONE);
                    ivIcPic.setVisibility(View.GONE);
                }
                holder.setVisibility(R.id.view_interactive_line, getItemCount() == holder.getLayoutPosition() ? View.INVISIBLE : View.VISIBLE);
                break;
            case TYPE_SYSTEM_MSG:
                holder.setText(R.id.tv_system_notification_type, Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getTitle())));
                holder.setText(R.id.tv_homework_hint_msg, Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getContent())));
                holder.setText(R.id.tv_homework_hint_time, DateTimeUtil.messageTimeFormat(item.getMessageTime()));
                // value1 becomes the subject label, split over two lines when it has four or five
                // characters.
                holder.setText(R.id.tv_homework_object, formatSubjectName(item.getValue1()));
                // A function type of "150" gives the label one background color and every other
                // value another, both written as opaque ARGB literals.
                boolean isWorkDimission = TextUtils.equals(item.getFunctionType(), "150");
                holder.setBackgroundColor(R.id.tv_homework_object, isWorkDimission ? 0xFFBD54FF : 0xFF5793F3);
                holder.setText(R.id.tv_homework_object_content, item.getValue2());
                holder.setText(R.id.tv_homework_content, item.getValue3());
                holder.setVisibility(R.id.view_homework_line, getItemCount() == holder.getLayoutPosition() ? View.INVISIBLE : View.VISIBLE);
                holder.setVisibility(R.id.view_system_notification_hint, CommonUtil.isZero(item.getIsRead()) ? View.VISIBLE : View.GONE);
                break;
            case TYPE_NOTIFICATION_MSG:
                View viewGhint = holder.getView(R.id.view_get_notification_hint);
                ImageView ivGclip = holder.getView(R.id.iv_get_notification_clip);
                ImageView ivGhead = holder.getView(R.id.iv_get_notification_head);
                TextView tvGname = holder.getView(R.id.tv_get_notification_name);
                TextView tvGtime = holder.getView(R.id.tv_get_notification_time);
                TextView tvGmsg = holder.getView(R.id.tv_get_notification_msg);
                ImageManager.bindImage(ivGhead, item.getIcon(), mCircleOption);
                viewGhint.setVisibility(CommonUtil.isZero(item.getIsRead()) ? View.VISIBLE : View.GONE);
                // The paper clip appears only when isHaveAttachment is one.
                ivGclip.setVisibility(CommonUtil.isOne(item.getIsHaveAttachment()) ? View.VISIBLE : View.GONE);
                tvGname.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getTitle())));
                tvGtime.setText(DateTimeUtil.messageTimeFormat(item.getMessageTime()));
                // A messageType of zero limits the body to a single line; any other value lets it
                // show every line.
                if (CommonUtil.isZero(item.getMessageType())) {
                    tvGmsg.setMaxLines(1);
                } else {
                    tvGmsg.setMaxLines(Integer.MAX_VALUE);
                }

                tvGmsg.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getContent())));
                holder.setVisibility(R.id.view_notification_line, getItemCount() == holder.getLayoutPosition() ? View.INVISIBLE : View.VISIBLE);

        }

    }

    /**
     * Returns null for null or empty input, so the label gets null text. A string of four or five
     * characters is split after its second character, so "ABCDE" becomes "AB", a newline, then
     * "CDE". Strings of other lengths pass through unchanged.
     */
    private String formatSubjectName(String originStr) {
        if (TextUtils.isEmpty(originStr)) {
            return null;
        }
        int length = originStr.length();
        switch (length) {
            case 4:
            case 5:
                return String.format("%s%s%s", originStr.substring(0, 2), "\n", originStr.substring(2));
            default:
                return originStr;
        }

    }
}

/*
 * Renders a chat-style message list. Each message uses the right-hand layout when its user id
 * matches the logged-in user, and the left-hand layout otherwise. Message text is built as a span
 * string in which each "@name" for a listed target user is coloured. A date label appears above
 * each new day's first message. For teachers, other users' messages either toggle membership in a
 * caller-owned selection list during multi-select mode or offer a long-click on the content
 * outside it. A failed own message shows an icon that calls back the listener to resend.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.CommunicateDTO;
import net.fenrezo.xuelets.homework.model.TargetUserDTO;

public class CommunicateAdapter extends XLBaseAdapter<CommunicateDTO, BaseViewHolder> {
    private static final int SELF = 1;
    private static final int OTHER = 2;

    /**
     * The selection list and delete view are supplied by the caller through setSelectList. Clicks
     * add to and remove from that same list object.
     */
    private boolean mIsMultiSelect = false;
    private List<CommunicateDTO> mSelectList;
    private View mDelView;   //这要注意  另找方法
    private Listener mListener;

    public CommunicateAdapter() {
        registerMultiItem(SELF, R.layout.layout_class_message_right);
        registerMultiItem(OTHER, R.layout.layout_class_message_left);
    }

    /**
     * Builds an alternation such as @(Amy|Bo), with each name quoted so characters like "." or "+"
     * match literally. It is only called with a non-empty list, so the group is never empty.
     */
    private String getMentionRegex(List<TargetUserDTO> targetList) {
        StringBuilder sb = new StringBuilder();
        sb.append("@(");
        for (int i = 0; i < targetList.size(); i++) {
            sb.append(Pattern.quote(String.valueOf(targetList.get(i).getTarUserName())));
            if (i < targetList.size() - 1) {
                sb.append("|");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    private boolean isWorkCreator() {
        return LoginManager.getInstance().isTeacher();
    }

    private void setContent(BaseViewHolder helper, String content, List<TargetUserDTO> targetList) {
        // With no targets or no text, plain text is set and no regex is compiled.
        if (CommonUtil.isEmpty(targetList) || TextUtils.isEmpty(content)) {
            helper.setText(R.id.tv_content_communicate, content);
        } else {
            SpannableString spannableString = new SpannableString(content);
            Pattern highLightPattern = Pattern.compile(getMentionRegex(targetList));
            Matcher m = highLightPattern.matcher(content);
            // Every occurrence of each mentioned name is highlighted, not only the first one.
            while (m.find()) {
                setSpan(m.start(), m.end(), spannableString);
            }
            helper.setText(R.id.tv_content_communicate, spannableString);
        }
    }

    private void setSpan(int start, int end, SpannableString spannableString) {
        // The span is only used for its colour: the brand blue with no underline. Its click
        // handler does nothing.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color1567f0));
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setMultiSelect(boolean flag) {
        mIsMultiSelect = flag;
        // Leaving multi-select drops the references to the caller's list and view.
        // notifyDataSetChanged then rebinds every row so the selection widgets are hidden.
        if (!mIsMultiSelect) {
            mSelectList = null;
            mDelView = null;  //这要注意  另找方法
        }
        notifyDataSetChanged();
    }

    public void setSelectList(List<CommunicateDTO> selectList,View delView) {   //这要注意  另找方法
        this.mSelectList = selectList;
        mDelView=delView;   //这要注意  另找方法
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunicateDTO item) {
        helper.setText(R.id.tv_name_communicate, item.getUserName());
        helper.setText(R.id.tv_time_communicate, DateTimeUtil.longToDateStr(item.getCommentTime(), "HH:mm"));

        setContent(helper, item.getContext(), item.getTargetList());

        ImageManager.bindImage(mContext, (ImageView) helper.getView(R.id.iv_photo_communicate), item.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());

        int pos = helper.getAdapterPosition();
        boolean isSameDate = false;
        // The date label shows for the first row or when the previous row falls on a different
        // day. For example, messages at 23:50 and 00:10 the next day each get a label.
        if (pos != 0 && DateTimeUtil.isSameDay(getData().get(pos - 1).getCommentTime(), item.getCommentTime())) {
            isSameDate = true;
        }
        helper.setVisible(R.id.tv_date_communicate, pos == 0 || !isSameDate);

        helper.setText(R.id.tv_date_communicate, DateTimeUtil.longToDateStr(item.getCommentTime(), "MM-dd"));

        final ImageView ivFailed = helper.getView(R.id.iv_send_failed_communicate);
        if (getItemType(item) == SELF) {
            // INVISIBLE rather than GONE keeps the icon's space, so bubble layout does not shift
            // between failed and sent messages.
            ivFailed.setVisibility(item.isSendFailed() ? View.VISIBLE : View.INVISIBLE);
            // The listener is set on every bind, so a recycled view always resends the item it
            // currently shows.
            ivFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.reSend(item);
                    }
                }
            });
        }

        if (getItemType(item) == OTHER && isWorkCreator()) {
            if (mIsMultiSelect) {
                final View selectView = helper.getView(R.id.iv_select);
                selectView.setSelected(mSelectList != null && mSelectList.contains(item));
                // In this holder, setGone with true makes the view VISIBLE and false makes it
                // GONE, so this shows the checkbox and its click area.
                helper.setGone(R.id.iv_select, true);
                helper.setGone(R.id.view_multi_select_anchor, true);
                helper.getView(R.id.view_multi_select_anchor).setOnClickListener(new View.OnClickListener() {   //这要注意  另找方法
                    @Override
                    public void onClick(View v) {
                        if (mSelectList != null) {
                            // The selected state is read before it is flipped, so a selected item
                            // is removed and an unselected one is added. The delete view is then
                            // shown only while the list is non-empty.
                            if (selectView.isSelected()) {
                                mSelectList.remove(item);
                            } else {
                                mSelectList.add(item);
                            }
                            if (mDelView!= null) {
                                if (mSelectList.size() > 0) {
                                    mDelView.setVisibility(View.VISIBLE);
                                } else {
                                    mDelView.setVisibility(View.GONE);
                                }
                            }
                        }
                        selectView.setSelected(!selectView.isSelected());
                    }
                });
            } else {
                helper.setGone(R.id.iv_select, false);
                helper.setGone(R.id.view_multi_select_anchor, false);
                // The anchor click listener is cleared so a recycled row from multi-select mode
                // cannot still change the selection.
                helper.getView(R.id.view_multi_select_anchor).setOnClickListener(null);
                helper.addOnLongClickListener(R.id.tv_content_communicate);
            }
        }

    }

    @Override
    protected int getItemType(CommunicateDTO communicateDTO) {
        // Compares the message's user id to the logged-in user's id to choose the right-hand (own)
        // or left-hand layout.
        return communicateDTO.getUserId().equals(LoginManager.getInstance().getUserId()) ? SELF : OTHER;
    }

    public interface Listener {
        void reSend(CommunicateDTO item);
    }
}

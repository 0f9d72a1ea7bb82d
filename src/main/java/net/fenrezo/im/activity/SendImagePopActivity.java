/*
 * Shows a confirmation popup for sending the image at the path in RYShareActivity.mUrl to one chat
 * target, with an optional caption. Callers use one of the two show overloads. Each one refuses
 * with a toast when ContactUtils.checkSocialLimit returns true; otherwise it starts this activity
 * for a result, carrying either a user id or a serialized MessageList. initParams turns that extra
 * into the target id, conversation type, icon, title and role. initViews reads those fields, so it
 * depends on initParams having filled mConversationType, and it also creates the
 * SendImageCallBack. The confirm click sends an ImageMessage through RongIM with that callback,
 * and finish releases it.
 */
package net.fenrezo.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.file.XLUriHelper;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.im.R;
import net.fenrezo.im.contact.ContactManagerV2;
import net.fenrezo.im.contact.ContactUtils;
import net.fenrezo.im.contact.GroupChatManager;
import net.fenrezo.im.model.TinyContactUserInfo;
import net.fenrezo.im.model.UserContactDTO;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.model.message.messageCallback.SendImageCallBack;
import net.fenrezo.im.util.HtmlFormatUtils;

/**
 * 功能： 打开分享图片接口
 */

public class SendImagePopActivity extends XLBaseActivity {

    /**
     * Intent extra key for a contact's user id, set by the contact overload of show.
     */
    private static final String PARAM_USER_ID = "PARAM_USER_ID";

    /**
     * Intent extra key for a whole MessageList, set by the conversation overload of show.
     */
    private static final String PARAM_MESSAGE = "PARAM_MESSAGE";

    /**
     * Filled by initParams from whichever extra was supplied, then used both for display and for
     * the send call.
     */
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private String mTittle;
    private String mIcon;
    private String mRole;

    private EditText mEditText;

    /**
     * Non-null only when opened through the MessageList overload; it decides which title branch
     * initViews takes.
     */
    private MessageList mMessageList;

    /**
     * Created in initViews, given the typed caption on confirm, and released and nulled in finish.
     */
    private SendImageCallBack mSendImageCallBack;

    /**
     * Opens the popup for a private chat with a contact, checking the social limit with PRIVATE
     * and the user's type; when the limit applies, only a toast is shown.
     */
    public static void show(XLBaseActivity activity, TinyContactUserInfo userInfo, int requestCode) {
        if (
                ContactUtils.checkSocialLimit(Conversation.ConversationType.PRIVATE, userInfo.getType())
                ) {
            ToastUtil.xToast(R.string.communication_chat_closed_by_school);
            return;
        }
        Intent intent = new Intent(activity, SendImagePopActivity.class);
        intent.putExtra(PARAM_USER_ID, userInfo.userId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the popup for an existing conversation, using the list's own conversation and target
     * types for the limit check and passing the MessageList as a Serializable extra.
     */
    public static void show(XLBaseActivity activity, MessageList messageList, int requestCode) {
        if (
                ContactUtils.checkSocialLimit(messageList.getConversationType(), messageList.getTargetType())
                ) {
            ToastUtil.xToast(R.string.communication_chat_closed_by_school);
            return;
        }
        Intent intent = new Intent(activity, SendImagePopActivity.class);
        intent.putExtra(PARAM_MESSAGE, messageList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_send_image);
    }

    @Override
    protected void initParams() {
        // The cast relies on the extra having been put by the MessageList overload of show.
        mMessageList = (MessageList) getIntent().getSerializableExtra(PARAM_MESSAGE);
        if (mMessageList != null) {
            mConversationType = mMessageList.getConversationType();
            mIcon = mMessageList.getIcon();
            // For a conversation, the send target is the value returned by getMessageId.
            mTargetId = mMessageList.getMessageId();
        } else {
            mTargetId = getIntent().getStringExtra(PARAM_USER_ID);
            // With neither extra present, every target field stays null.
            if (mTargetId == null) {
                return;
            }
            mConversationType = Conversation.ConversationType.PRIVATE;
            // Only the second element of the pair, the contact DTO, is read; when no user is
            // found, the icon, title and role stay null.
            Pair<?, UserContactDTO> user = ContactManagerV2.getInstance().getUser(mTargetId);
            if (user != null) {
                mIcon = user.second.getAvatar();
                mTittle = user.second.realName;
                mRole = user.second.remark;
            }
        }
    }

    @Override
    protected void initViews() {
        ImageView ivIcon = bindView(R.id.iv_sendUser_head);
        TextView tvTittle = bindView(R.id.tv_sendUser_name);
        TextView tvRole = bindView(R.id.tv_sendUser_duty);
        TextView ivOk = bindViewWithClick(R.id.tv_sendUser_ok);
        TextView ivCancel = bindViewWithClick(R.id.tv_sendUser_cancel);
        mEditText = bindView(R.id.et_sendUser_content);

        // Private chats load the avatar as a circle; group chats get one of two fixed drawables,
        // depending on isParentGroup.
        if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            ImageManager.bindImage(ivIcon, mIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        } else {
            if (GroupChatManager.getInstance().isParentGroup(mTargetId)) {
                ivIcon.setImageResource(R.mipmap.icon_parent_group_chat_default);
            } else {
                ivIcon.setImageResource(R.mipmap.icon_other_group_chat);
            }
        }

        ImageView ivContent = bindView(R.id.iv_sendUser_content);
        // The preview and the send in onClick both read the same shared static path.
        ImageManager.bindImage(ivContent, RYShareActivity.mUrl);

        // A non-empty conversation title is rendered as HTML and the role view is left untouched;
        // otherwise the contact name is shown, and the role only when it is non-empty.
        if (mMessageList != null && !CommonUtil.isEmpty(mMessageList.getTitle())) {
            tvTittle.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(mMessageList.getTitle())));
        } else {
            tvTittle.setText(mTittle);
            if (!TextUtils.isEmpty(mRole)) {
                tvRole.setVisibility(View.VISIBLE);
                tvRole.setText(mRole);
            } else {
                tvRole.setVisibility(View.GONE);
            }
        }

        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray, ivCancel, ivOk);

        // The callback is bound to the target and conversation type as they stand after
        // initParams.
        mSendImageCallBack = new SendImageCallBack(this, mTargetId, mConversationType);
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == R.id.tv_sendUser_cancel) {
            finish();
        } else if (viewID == R.id.tv_sendUser_ok) {
            displayLoadingDlg("发送中...");
            String fileName = FileUtil.getFileFullNameByUrl(RYShareActivity.mUrl);
            Uri thumUri = XLUriHelper.safeParse("file://" + RYShareActivity.mUrl);
            ImageMessage imageMessage = ImageMessage.obtain(thumUri, thumUri);
            // The null check covers a callback already cleared by finish.
            if (mSendImageCallBack != null) {
                mSendImageCallBack.setTextMessageContent(mEditText.getText().toString());
            }
            RongIM.getInstance().sendImageMessage(mConversationType, mTargetId, imageMessage, fileName, null, mSendImageCallBack);
        }
    }

    @Override
    public void finish() {
        // The callback is released after the activity finishes, and the fade transition is applied
        // to this close.
        super.finish();
        if (mSendImageCallBack != null) {
            mSendImageCallBack.release();
            mSendImageCallBack = null;
        }
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }
}

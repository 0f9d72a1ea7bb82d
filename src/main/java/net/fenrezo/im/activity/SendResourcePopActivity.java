/*
 * Shows a confirm popup that sends one image or video resource, plus optional text, to a private
 * contact or a group through RongIM. Two show overloads start it for result: one from a
 * MessageList conversation and one from a single contact. Each first checks
 * ContactUtils.checkSocialLimit, and when that check returns true it shows a toast and does not
 * open the popup. initParams works out the target, the conversation type, the header data and
 * whether a video or an image is sent, and initViews draws the header and preview from them. On OK
 * the resource is sent first and the typed text follows as a separate text message. RESULT_OK is
 * set only after the last send succeeds, and any failure shows a toast and leaves the popup open.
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
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.file.XLUriHelper;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.im.R;
import net.fenrezo.im.contact.ContactManagerV2;
import net.fenrezo.im.contact.ContactUtils;
import net.fenrezo.im.contact.GroupChatManager;
import net.fenrezo.im.model.CloudMessage;
import net.fenrezo.im.model.TinyContactUserInfo;
import net.fenrezo.im.model.UserContactDTO;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.HtmlFormatUtils;

public class SendResourcePopActivity extends XLBaseActivity {

    /**
     * Intent extra keys. PARAM_MESSAGE and PARAM_USER_ID are alternative ways to name the target,
     * and initParams checks PARAM_MESSAGE first.
     */
    private static final String PARAM_MESSAGE = "PARAM_MESSAGE";
    private static final String PARAM_USER_ID = "PARAM_USER_ID";
    private static final String PARAM_RESOURCE = "PARAM_RESOURCE";
    private static final String PARAM_URL = "PARAM_URL";
    private static final int OP_SEND_IMG = 1;//图片
    private static final int OP_SEND_VIDEO = 2;//视频
    /**
     * mTittle and mRole are filled only on the contact path, and only when the contact lookup
     * succeeds.
     */
    private String mIcon;
    private String mTittle;
    private String mRole;
    private String mTargetId;
    private String mUrl;
    private EditText mEditText;

    /**
     * initViews calls equals on this, so one of the two initParams branches has to set it before
     * the views are built.
     */
    private Conversation.ConversationType mConversationType;
    private MessageList mMessageList;
    /**
     * Stays null when the caller passes no resource, and then getOpType picks the image path.
     */
    private M_Resource mResource = null;
    private int mSendOpType;

    /**
     * The restriction is checked with the conversation's own type and target type.
     */
    public static void show(XLBaseActivity activity, MessageList messageList, String url, M_Resource resource, int requestCode) {
        if (ContactUtils.checkSocialLimit(messageList.getConversationType(), messageList.getTargetType())) {
            ToastUtil.xToast(R.string.communication_chat_closed_by_school);
            return;
        }
        Intent intent = new Intent(activity, SendResourcePopActivity.class);
        intent.putExtra(PARAM_MESSAGE, messageList);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_RESOURCE, resource);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A single contact is always checked and sent as a PRIVATE conversation.
     */
    public static void show(XLBaseActivity activity, TinyContactUserInfo user, String imgUrl, M_Resource resource, int requestCode) {
        if (ContactUtils.checkSocialLimit(Conversation.ConversationType.PRIVATE, user.getType())) {
            ToastUtil.xToast(R.string.communication_chat_closed_by_school);
            return;
        }
        Intent intent = new Intent(activity, SendResourcePopActivity.class);
        intent.putExtra(PARAM_USER_ID, user.userId);
        intent.putExtra(PARAM_URL, imgUrl);
        intent.putExtra(PARAM_RESOURCE, resource);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Every close path, including cancel and the end of a successful send, uses the
     * fade-in/fade-out transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void initParams() {
        // When a MessageList is given, its message id is the send target and its icon is the
        // avatar.
        mMessageList = ((MessageList) getIntent().getSerializableExtra(PARAM_MESSAGE));
        if (mMessageList != null) {
            mConversationType = mMessageList.getConversationType();
            mIcon = mMessageList.getIcon();
            mTargetId = mMessageList.getMessageId();
        } else {
            mTargetId = getIntent().getStringExtra(PARAM_USER_ID);
            if (mTargetId != null) {
                mConversationType = Conversation.ConversationType.PRIVATE;
                // If ContactManagerV2 has no such user, the icon, name and role stay null and the
                // header shows no contact data.
                Pair<Integer, UserContactDTO> user = ContactManagerV2.getInstance().getUser(mTargetId);
                if (user != null) {
                    mIcon = user.second.getAvatar();
                    mTittle = user.second.realName;
                    mRole = user.second.remark;
                }
            }
        }
        // mUrl is both the preview shown in initViews and, for images, the local path that gets
        // sent.
        mUrl = getIntent().getStringExtra(PARAM_URL);
        mResource = (M_Resource) getIntent().getSerializableExtra(PARAM_RESOURCE);
        mSendOpType = getOpType();
    }

    /**
     * For example, a video resource gives OP_SEND_VIDEO, while a null resource or any non-video
     * resource gives OP_SEND_IMG.
     */
    private int getOpType() {
        //非视频资源或资源不存在按照图片处理
        if (mResource != null && ResourceUtils.isVideo(mResource)) {
            return OP_SEND_VIDEO;
        } else {
            return OP_SEND_IMG;
        }
    }

    @Override
    protected void initViews() {
        ImageView ivHead = bindView(R.id.iv_sendUser_head);
        TextView tvName = bindView(R.id.tv_sendUser_name);
        TextView tvDuty = bindView(R.id.tv_sendUser_duty);

        TextView tvOk = bindViewWithClick(R.id.tv_sendUser_ok);
        TextView tvCancel = bindViewWithClick(R.id.tv_sendUser_cancel);

        mEditText = bindView(R.id.et_sendUser_content);

        // Private chats show the contact's round avatar, and groups show one of two built-in icons
        // depending on isParentGroup.
        if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            ImageManager.bindImage(ivHead, mIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        } else {
            if (GroupChatManager.getInstance().isParentGroup(mTargetId)) {
                ivHead.setImageResource(R.mipmap.icon_parent_group_chat_default);
            } else {
                ivHead.setImageResource(R.mipmap.icon_other_group_chat);
            }
        }

        ImageView ivResource = bindView(R.id.iv_sendUser_content);
        ImageManager.bindImage(ivResource, mUrl);

        // A conversation title goes through HtmlFormatUtils and Html.fromHtml. Otherwise the
        // contact name is shown, and the role row appears only when the role is non-empty.
        if (mMessageList != null && !CommonUtil.isEmpty(mMessageList.getTitle())) {
            tvName.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(mMessageList.getTitle())));
        } else {
            tvName.setText(mTittle);
            if (!TextUtils.isEmpty(mRole)) {
                tvDuty.setVisibility(View.VISIBLE);
                tvDuty.setText(mRole);
            } else {
                tvDuty.setVisibility(View.GONE);
            }
        }
        //水波纹
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray, tvCancel, tvOk);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_send_resource);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sendUser_cancel) {
            finish();
        } else if (id == R.id.tv_sendUser_ok) {
            // The loading dialog stays up until a send callback either succeeds at the end of the
            // chain or fails.
            displayLoadingDlg("发送中...");
            String contentMessage = mEditText.getText().toString();
            if (mSendOpType == OP_SEND_IMG) {
                sendImageMessage();
            } else if (mSendOpType == OP_SEND_VIDEO) {
                sendVideoMessage();
            }
        }
    }

    /**
     * 资源发送成功后单独发送文字
     */
    private void sendContentMessage(String contentMessage) {
        // Runs only after the resource has been sent, so when this fails the resource is already
        // delivered and only the text is missing; the popup stays open with a toast.
        Message message2 = Message.obtain(mTargetId, mConversationType, TextMessage.obtain(contentMessage));
        RongIM.getInstance().sendMessage(message2, contentMessage, null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                dismissLoadingDlg();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                dismissLoadingDlg();
                ToastUtil.xToast("发送失败");
            }

            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onCanceled(Message message) {
            }

            @Override
            public void onProgress(Message message, int progress) {
            }
        });
    }

    private void sendImageMessage() {
        final String contentMessage = mEditText.getText().toString();
        String fileName = FileUtil.getFileFullNameByUrl(mUrl);
        // mUrl is treated as an absolute local file path, and the same file URI is passed as both
        // arguments of ImageMessage.obtain.
        String path = "file://" + mUrl;
        Uri uri = XLUriHelper.safeParse(path);
        ImageMessage imageMessage = ImageMessage.obtain(uri, uri);

        RongIM.getInstance().sendImageMessage(mConversationType, mTargetId, imageMessage, fileName, null, new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                dismissLoadingDlg();
                ToastUtil.xToast("发送失败");
            }

            @Override
            public void onSuccess(Message message) {
                // Text captured when OK was pressed goes out only after the image succeeds, which
                // keeps the image first and the text second in the chat.
                if (!TextUtils.isEmpty(contentMessage)) {
                    sendContentMessage(contentMessage);
                } else {
                    dismissLoadingDlg();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onProgress(Message message, int i) {
            }
        });

    }

    private void sendVideoMessage() {
        final String contentMessage = mEditText.getText().toString();
        // The resource's file size string is converted to a long with ConvertUtil before the cloud
        // file message is built.
        CloudMessage cloudMessage = CloudMessage.obtain(mResource.getUrl(), mResource.getSmallUrl(), mResource.getFileExtension()
                , mResource.getDecodedFileName(), ConvertUtil.toLong(mResource.getFileSize()));

        // A null CloudMessage ends the send with a failure toast and nothing is sent.
        if (cloudMessage != null) {
            Message message1 = Message.obtain(mTargetId, mConversationType, cloudMessage);
            RongIM.getInstance()
                    .sendMessage(message1, mEditText.getText().toString(), null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        // As with images, the optional text follows only after the video message
                        // succeeds.
                        @Override
                        public void onSuccess(Message message) {
                            if (!TextUtils.isEmpty(contentMessage)) {
                                sendContentMessage(contentMessage);
                            } else {
                                dismissLoadingDlg();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            dismissLoadingDlg();
                            ToastUtil.xToast("发送失败");
                        }
                    });
        } else {
            dismissLoadingDlg();
            ToastUtil.xToast("发送失败");
        }
    }
}

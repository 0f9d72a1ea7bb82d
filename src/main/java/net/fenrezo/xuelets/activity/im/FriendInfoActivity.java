/*
 * Shows a contact's profile with two toggles, chk_top and chk_no, and an action to clear the chat
 * history; chk_no also switches the RongIM conversation between notify and do-not-disturb. The
 * user id comes from the intent extra or, failing that, the targetId query parameter of the intent
 * data. Cached UserInfo from IMContext fills the screen first, then selectHeadPhoto fetches the
 * profile from the server, fills the remaining fields and writes the merged UserInfo back to
 * IMContext. Both toggles live in one status string: "1" neither, "2" chk_top only, "3" chk_no
 * only, "4" both.
 */
package net.fenrezo.xuelets.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.RLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.DialogActivity;
import net.fenrezo.xuelets.activity.im.model.UserInfo;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.re.RE_SelectHeadPhoto;

public class FriendInfoActivity extends IMBaseActivity {

    CheckBox chk_top, chk_no;

    ImageView head;

    TextView name, wname, info, sex, birthday;

    /** 用户 */
    private String userid;
    /** 用户资料 */
    UserInfo userInfo;

    /**
     * Last profile fetched from the server; only its first contact is read.
     */
    RE_SelectHeadPhoto re_selectHeadPhoto;

    public static void show(Activity c, int requestCode, String userid) {
        Intent intent = new Intent();
        intent.putExtra("userid", userid);
        show(c, requestCode, intent, FriendInfoActivity.class);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // The extra wins; when it is empty, the id is read from the targetId parameter of the
        // intent data.
        userid = getIntent().getStringExtra("userid");
        if (TextUtils.isEmpty(userid)) {
            Uri uri = intent.getData();
            userid = uri.getQueryParameter("targetId");
        }
    }

    @Override
    protected void initViews() {
        TextView title_text = (TextView) bindView(R.id.title_text);
        ImageButton back_button = (ImageButton) bindViewWithClick(R.id.back_button);
        title_text.setText("详细资料");
        title_text.setVisibility(View.VISIBLE);
        back_button.setVisibility(View.VISIBLE);
        back_button.setImageResource(R.drawable.light_arrow_backward);

        // 头像
        head = (ImageView) this.bindView(R.id.head);
        // 名字
        name = (TextView) this.bindView(R.id.name);
        wname = (TextView) this.bindView(R.id.wname);
        info = (TextView) this.bindView(R.id.info);
        sex = (TextView) this.bindView(R.id.sex);
        birthday = (TextView) this.bindView(R.id.birthday);

        chk_top = (CheckBox) this.bindView(R.id.chk_top);
        bindViewWithClick(R.id.lay_top);

        chk_no = (CheckBox) this.bindView(R.id.chk_no);
        bindViewWithClick(R.id.lay_no);
        bindViewWithClick(R.id.lay_clear);

        // Cached profile: status is parsed as a number, where 2 or 4 checks chk_top and 3 or 4
        // checks chk_no, so "4" checks both and "1" neither.
        userInfo = IMContext.getInstance().getUserInfoById(userid);
        if (userInfo != null) {
            loadImage(head, userInfo.getUserhead());
            name.setText(userInfo.getName());
            int flag = Integer.parseInt(userInfo.getStatus());
            chk_top.setChecked(flag == 2 || flag == 4);
            chk_no.setChecked(flag == 3 || flag == 4);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);

        // The server fetch runs only when a user id was found.
        if (!TextUtils.isEmpty(userid)) {
            selectHeadPhoto();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.cancel_text:
        case R.id.back_button:
            setResult(RESULT_CANCELED);
            finish();
            break;

        case R.id.lay_top:
            if (userInfo != null) {
                // Status re-encodes both boxes after the flip; with chk_top turned on and chk_no
                // off it becomes "2", with both on it becomes "4", and it is saved at once. Taps
                // do nothing while no profile is loaded.
                chk_top.setChecked(!chk_top.isChecked());
                userInfo.setStatus(chk_top.isChecked() ? (chk_no.isChecked() ? "4" : "2") : (chk_no.isChecked() ? "3" : "1"));
                IMContext.getInstance().insertOrReplaceUserInfo(userInfo);
            }
            break;

        case R.id.lay_no:
            if (userInfo != null) {
                chk_no.setChecked(!chk_no.isChecked());
                userInfo.setStatus(chk_top.isChecked() ? (chk_no.isChecked() ? "4" : "2") : (chk_no.isChecked() ? "3" : "1"));
                IMContext.getInstance().insertOrReplaceUserInfo(userInfo);

                // A checked chk_no means do-not-disturb, so the notify flag passed is its inverse.
                // The local status is already saved before RongIM answers, whatever the outcome.
                toggleSwitch(!chk_no.isChecked());
            }
            break;

        case R.id.lay_clear:
            // Request 47 is matched in onActivityResult, where only result code 2 clears the
            // history.
            DialogActivity.show(this, 47, "清空聊天记录", "", "", "取消", -1, "清空", -1);

            break;

        default:
            super.onClick(view);
            break;
        }
    }

    /** 开启或者未开启通知提醒 */
    private void toggleSwitch(boolean isOpen) {
        // true maps to NOTIFY and false to DO_NOT_DISTURB.
        ConversationNotificationStatus notificationStatus = isOpen ? ConversationNotificationStatus.NOTIFY : ConversationNotificationStatus.DO_NOT_DISTURB;

        // Skipped with an error log when there is no user id or no RongIM client; success is only
        // logged and failure is ignored.
        if (!TextUtils.isEmpty(userid) && RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient()
                    .setConversationNotificationStatus(ConversationType.PRIVATE, userid, notificationStatus, new RongIMClient.ResultCallback<ConversationNotificationStatus>() {
                        @Override
                        public void onSuccess(ConversationNotificationStatus conversationNotificationStatus) {
                            RLog.i(this, "SetConversationNotificationFragment", "onSuccess--");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                        }
                    });
        } else {
            RLog.e(this, "SetConversationNotificationFragment", "Arguments is null");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
        case 47:
            // Any other result leaves the history untouched.
            if (resultCode == 2) {
                clear();
            }
            break;
        default:
            break;
        }
    }

    /** 清空聊天记录 */
    private void clear() {
        // Removes the messages of the private conversation with userid through RongIMClient.
        RongIMClient.getInstance().clearMessages(ConversationType.PRIVATE, userid);
    }

    private void selectHeadPhoto() {
        XLApiHelper.getInstance(this).selectHeadPhoto(userid, XLLoginHelper.getInstance().getToken(), new ReqCallBack<RE_SelectHeadPhoto>() {

            @Override
            public void onReqSuccess(RE_SelectHeadPhoto result) {
                // A missing or empty response leaves the screen as the cache filled it.
                if (result == null || result.getContacts() == null || result.getContacts().isEmpty()) {
                    return;
                }
                re_selectHeadPhoto = result;
                // 加载用户图片
                loadImage(head, re_selectHeadPhoto.getContacts().get(0).getIcon());
                name.setText(re_selectHeadPhoto.getContacts().get(0).getRealName());
                wname.setText(re_selectHeadPhoto.getContacts().get(0).getSignature());
                info.setText(re_selectHeadPhoto.getContacts().get(0).getBrief());
                birthday.setText(re_selectHeadPhoto.getContacts().get(0).getBirthday());
                // Sex "0" shows 男; any other value, including null, shows 女.
                sex.setText("0".equals(re_selectHeadPhoto.getContacts().get(0).getSex()) ? "男" : "女");

                // No cached profile: a new one is built with status "1", so both boxes are cleared
                // to match it.
                if (userInfo == null) {
                    userInfo = new UserInfo(re_selectHeadPhoto.getContacts().get(0).getUserId(), re_selectHeadPhoto.getContacts().get(0).getRealName(), Uri.parse(re_selectHeadPhoto
                            .getContacts().get(0).getIcon()), "1", re_selectHeadPhoto.getContacts().get(0).getIcon(), re_selectHeadPhoto.getContacts().get(0).getLastChatTime(),
                            re_selectHeadPhoto.getContacts().get(0).getDuty(), re_selectHeadPhoto.getContacts().get(0).getSubject());
                    chk_top.setChecked(false);
                    chk_no.setChecked(false);
                } else {
                    // An existing profile keeps its status; only its name and head image are
                    // replaced with the server's values.
                    userInfo.setName(re_selectHeadPhoto.getContacts().get(0).getRealName());
                    userInfo.setUserhead(re_selectHeadPhoto.getContacts().get(0).getIcon());
                }
                // Writing the merged profile back makes the IMContext cache hold the server's name
                // and image.
                IMContext.getInstance().insertOrReplaceUserInfo(userInfo);
            }

            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }
}

/*
 * Runs a two-step invitation of a parent by phone number or user number. In step 1 the user enters
 * a relation name and a target id, and the right title text sends a lookup. The reply either hands
 * off to InviteUserActivity for confirmation (inviteType "0") or reveals step 2. Step 2 requests
 * an SMS code with a 60-second resend countdown and submits the six-character code together with
 * the step-1 inputs. The visibility of step_1 is the only state that tells the two steps apart,
 * and updateviews recolours the right text after every edit. A successful invite, or the result
 * forwarded from InviteUserActivity, closes this screen with that result code.
 */
package net.fenrezo.xuelets.activity.family;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.asynctask.Task_GetTargetUserInfo;
import net.fenrezo.xuelets.asynctask.Task_MobileInvite;
import net.fenrezo.xuelets.asynctask.Task_SendInviteMessage;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.model.re.RE_GetTargetUserInfo;
import net.fenrezo.xuelets.model.re.RE_MobileInvite;
import net.fenrezo.xuelets.model.re.RE_SendInviteMessage;

public class InviteActivity extends BaseActivity implements Task_GetTargetUserInfo.GetTargetUserInfoListener,
        Task_SendInviteMessage.SendInviteMessageListener, Task_MobileInvite.MobileInviteListener, TextWatcher {

    protected Task_GetTargetUserInfo task_getTargetUserInfo;
    protected Task_SendInviteMessage task_sendInviteMessage;
    protected Task_MobileInvite task_mobileInvite;

    protected String studentId;

    protected TextView title;
    protected TextView title_left;
    /**
     * Serves as the Next and submit action. updateviews replaces its label, choosing the wording
     * from whichever step is visible.
     */
    protected TextView title_right;
    protected View step_1;
    protected EditText relative_name;
    protected EditText target_userid;
    protected View step_2;
    protected TextView relative_name_step_2;
    protected TextView relative_phone_step_2;
    protected EditText relative_code_step_2;
    protected Button relative_get_code_step_2;

    public static void show(Activity activity, int requestCode, String studentId) {
        Intent intent = new Intent();
        intent.putExtra("studentId", studentId);
        show(activity, requestCode, intent, InviteActivity.class);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        studentId = getIntent().getStringExtra("studentId");
        setContentView("INVITE");
        // The countdown must exist before any send can start it and before onDestroy cancels it.
        // It runs for 60 seconds with one tick per second.
        timecount = new TimeCount(60000, 1000);
        updateviews();
    }

    @Override
    protected void initViews() {
        title = (TextView) bindView(R.id.title_text);
        title_left = (TextView) bindViewWithClick(R.id.title_left_text);
        title_right = (TextView) bindViewWithClick(R.id.title_right_text);
        title.setText("邀请");
        title_left.setText("取消");
        title_right.setText("下一步");
        title.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);

        step_1 = (View) bindView(R.id.step_1);
        relative_name = (EditText) bindView(R.id.relative_name);
        target_userid = (EditText) bindView(R.id.target_userid);
        step_2 = (View) bindView(R.id.step_2);
        relative_name_step_2 = (TextView) bindView(R.id.relative_name_step_2);
        relative_phone_step_2 = (TextView) bindView(R.id.relative_phone_step_2);
        relative_code_step_2 = (EditText) bindView(R.id.relative_code_step_2);
        relative_get_code_step_2 = (Button) bindViewWithClick(R.id.relative_get_code_step_2);

        relative_name.addTextChangedListener(this);
        target_userid.addTextChangedListener(this);
        relative_code_step_2.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_get_code_step_2:
                // Sends the SMS code request with the step-1 inputs. Note that relativeName comes
                // after mobile here, unlike in mobileInvite.
                sendInviteMessage(getApp().getLoginInfo().getUser().getUserid(), getApp().getLoginInfo().getToken(), studentId, target_userid.getText().toString(), relative_name.getText().toString());
                break;
            case R.id.title_left_text:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right_text:
                // The same title button acts per step: with step 1 visible it validates the inputs
                // and looks up the target, otherwise it submits the code.
                if (step_1.getVisibility() == View.VISIBLE) {
                    if (isViewEmpty(relative_name)) {
                        showToast("请输入家长的称谓");
                    } else if (isViewEmpty(target_userid)) {
                        showToast("请输入家长的手机号或学乐号");
                    } else {
                        // The step-2 labels are filled from the typed inputs first;
                        // onPostGetTargetUserInfo may overwrite them with non-empty values from
                        // the reply.
                        relative_name_step_2.setText(relative_name.getText().toString());
                        relative_phone_step_2.setText(target_userid.getText().toString());
                        getTargetUserInfo(getApp().getLoginInfo().getUser().getUserid(), getApp().getLoginInfo().getToken(), studentId, target_userid.getText().toString(), relative_name.getText().toString());
                    }
                } else {
                    // A code counts as valid only at exactly six characters, so 12345 is rejected;
                    // the same rule drives the colour in updateviews.
                    if (isViewEmpty(relative_code_step_2) || relative_code_step_2.getText().toString().length() != 6) {
                        showToast("请输入验证码");
                    } else {
                        // Submits the texts typed in step 1, not the step-2 labels, which the
                        // lookup may have replaced.
                        mobileInvite(getApp().getLoginInfo().getUser().getUserid(), getApp().getLoginInfo().getToken(), studentId, relative_name.getText().toString(), target_userid.getText().toString(), relative_code_step_2.getText().toString());
                    }
                }
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Only the label and colour change here; the button stays clickable and onClick repeats the
     * checks. This runs after every edit of relative_name, target_userid or relative_code_step_2.
     */
    protected void updateviews() {
        boolean nextclick_bl = true;
        if (step_1.getVisibility() == View.VISIBLE) {
            title_right.setText("邀请");
            if (isViewEmpty(relative_name)) {
                nextclick_bl = false;
            }
            if (isViewEmpty(target_userid)) {
                nextclick_bl = false;
            }
        } else {
            title_right.setText("邀请中");
            if (isViewEmpty(relative_code_step_2) || relative_code_step_2.getText().toString().length() != 6) {
                nextclick_bl = false;
            }
        }

        if (nextclick_bl) {
            // White marks complete input and #ffba99 incomplete input; for example, a
            // five-character code in step 2 gives the pale colour.
            title_right.setTextColor(Color.parseColor("#ffffff"));
        } else {
            title_right.setTextColor(Color.parseColor("#ffba99"));
        }
    }

    /**
     * Hands any earlier lookup to closeTask before replacing it. mobile is whatever the user
     * typed, whether a phone number or a user number.
     */
    protected void getTargetUserInfo(String userid, String token, String studentId, String mobile, String relativeName) {
        closeTask(task_getTargetUserInfo);
        task_getTargetUserInfo = new Task_GetTargetUserInfo();
        task_getTargetUserInfo.setListener(this);
        task_getTargetUserInfo.execute(userid, token, studentId, mobile, relativeName);
    }

    @Override
    public void onPreGetTargetUserInfo() {
        displayLoadingDlg("请稍后...");
    }

    @Override
    public void onPostGetTargetUserInfo(RE_GetTargetUserInfo result) {
        dismissLoadingDlg();
        switch (checkResultState(result)) {
            case 1:
                // inviteType "0" opens the confirmation screen under request 57 and leaves this
                // screen on step 1; any other value switches to step 2 in place.
                if ("0".equals(result.getRelationInfo().getInviteType())) {
                    InviteUserActivity.show(InviteActivity.this, 57, studentId, result.getRelationInfo());
                } else {
                    if (!TextUtils.isEmpty(result.getRelationInfo().getRelativeName())) {
                        relative_name_step_2.setText(result.getRelationInfo().getRelativeName());
                    }
                    if (!TextUtils.isEmpty(result.getRelationInfo().getTargetUserId())) {
                        relative_phone_step_2.setText(result.getRelationInfo().getTargetUserId());
                    }
                    step_1.setVisibility(View.GONE);
                    step_2.setVisibility(View.VISIBLE);
                    // Called again because the visible step changed, so the label and colour now
                    // follow the code field.
                    updateviews();
                }
                break;
            // Both failure codes show the same network toast; any other code shows nothing and
            // stays on the current step.
            case -1:
                showToast("网络异常");
                break;
            case -2:
                showToast("网络异常");
                break;
        }
    }

    protected void sendInviteMessage(String userid, String token, String studentId, String mobile, String relativeName) {
        closeTask(task_sendInviteMessage);
        task_sendInviteMessage = new Task_SendInviteMessage();
        task_sendInviteMessage.setListener(this);
        task_sendInviteMessage.execute(userid, token, studentId, mobile, relativeName);
    }

    @Override
    public void onPreSendInviteMessage() {
        // The countdown starts as soon as the send begins, before any reply arrives, and disables
        // the code button for its duration.
        timecount.start();
    }

    @Override
    public void onPostSendInviteMessage(RE_SendInviteMessage result) {
    }

    protected void mobileInvite(String userid, String token, String studentId, String relativeName, String mobile, String mobileCode) {
        closeTask(task_mobileInvite);
        task_mobileInvite = new Task_MobileInvite();
        task_mobileInvite.setListener(this);
        task_mobileInvite.execute(userid, token, studentId, relativeName, mobile, mobileCode);
    }

    @Override
    public void onPreMobileInvite() {
        displayLoadingDlg("邀请中...");
    }

    @Override
    public void onPostMobileInvite(RE_MobileInvite result) {
        // The loading dialog is dismissed after the switch for every outcome, even after finish()
        // on success.
        switch (checkResultState(result)) {
            case 1:
                showToast("邀请成功");
                setResult(1);
                finish();
                break;
            case -1:
                showToast("邀请失败");
                break;
            case -2:
                showToast("网络异常");
                break;
        }
        dismissLoadingDlg();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit in any of the three watched fields re-runs updateviews; the other two watcher
        // callbacks do nothing.
        updateviews();
    }

    private InviteActivity.TimeCount timecount;

    /**
     * Drives the resend label on the code button. onTick disables the button and shows the whole
     * seconds left, and onFinish re-enables it and restores its label and colour. For example,
     * 59400 ms left gives 59400 / 1000 = 59, shown as 59s后重新获取.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); //参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            relative_get_code_step_2.setClickable(true);
            relative_get_code_step_2.setText("获取验证码");
            relative_get_code_step_2.setBackgroundColor(Color.parseColor("#fc6c26"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            relative_get_code_step_2.setClickable(false);
            relative_get_code_step_2.setText(millisUntilFinished / 1000 + "s后重新获取");
            relative_get_code_step_2.setBackgroundColor(Color.parseColor("#fbba8e"));
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer update the button after the screen is
        // gone.
        timecount.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        switch (requestCode) {
            case 57:
                // Passes InviteUserActivity's result code straight to this screen's caller, so
                // both success (1) and cancel close the whole flow.
                setResult(resultCode);
                finish();
                break;
            default:
                break;
        }
    }

}

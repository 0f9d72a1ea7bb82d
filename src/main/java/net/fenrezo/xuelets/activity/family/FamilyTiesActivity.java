/*
 * Shows one family relation record passed in by the caller and lets the user act on it: re-send
 * the invitation, cancel it, or dissolve the relation through a popup menu and a confirmation
 * dialog. Which title, buttons and rows appear depends on the logged-in user's duty id and on the
 * record's status string. Cancelling and dissolving run the same relieve-relation task, so the two
 * shared text fields must be set before each start, because onPreRelieveRelation and
 * onPostRelieveRelation read them. A successful task sets result 1 and closes the screen; the left
 * title text closes it with RESULT_CANCELED.
 */
package net.fenrezo.xuelets.activity.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.DialogActivity;
import net.fenrezo.xuelets.activity.common.PopmenuActivity;
import net.fenrezo.xuelets.asynctask.Task_ReInviteParent;
import net.fenrezo.xuelets.asynctask.Task_RelieveRelation;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.model.M_FamilyTies;
import net.fenrezo.xuelets.model.re.RE_ReInviteParent;
import net.fenrezo.xuelets.model.re.RE_RelieveRelation;
import net.fenrezo.xuelets.utils.DatetimeUtils;

public class FamilyTiesActivity extends BaseActivity implements Task_ReInviteParent.ReInviteParentListener,
        Task_RelieveRelation.RelieveRelationListener {

    protected Task_ReInviteParent task_reInviteParent;

    protected String studentId;
    /**
     * Deserialized from the intent in onCreate. initViews and the click handlers call its getters
     * without a null check, so callers must pass a non-null record to show.
     */
    protected M_FamilyTies familyTies;

    protected TextView title;
    protected TextView title_left;
    protected ImageButton title_right;
    protected ImageView head;
    protected TextView user_name;
    protected TextView relative_name;
    protected TextView user_id;
    protected TextView default_password;
    protected TextView phone_number;
    protected TextView invite_time;
    protected Button reinvite;
    protected Button cancel_invite;

    protected Task_RelieveRelation task_relieveRelation;

    /**
     * Loading-dialog text and toast prefix shared by the two paths into relieveRelation; onClick
     * and onActivityResult overwrite both before starting the task. With these defaults a success
     * toast reads 取消邀请成功.
     */
    protected String progress_text = "取消邀请中...";
    protected String toast_text = "取消邀请";

    /**
     * Packs the student id and the serializable record as extras under the keys onCreate reads
     * back, then opens this screen with requestCode through the base class helper.
     */
    public static void show(Activity activity, int requestCode, String studentId, M_FamilyTies familyTies) {
        Intent intent = new Intent();
        intent.putExtra("studentId", studentId);
        intent.putExtra("familyTies", familyTies);
        show(activity, requestCode, intent, FamilyTiesActivity.class);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        studentId = getIntent().getStringExtra("studentId");
        familyTies = (M_FamilyTies) getIntent().getSerializableExtra("familyTies");
        setContentView("FAMILYUSERINFO");
    }

    @Override
    protected void initViews() {
        title = (TextView) bindView(R.id.title_text);
        title_left = (TextView) bindViewWithClick(R.id.title_left_text);
        title_right = (ImageButton) bindViewWithClick(R.id.title_right_button);
        title_right.setImageResource(R.mipmap.ic_edit_for_relative);
        title_left.setText("取消");
        title.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);

        head = (ImageView) bindView(R.id.head);
        user_name = (TextView) bindView(R.id.user_name);
        relative_name = (TextView) bindView(R.id.relative_name);
        user_id = (TextView) bindView(R.id.user_id);
        default_password = (TextView) bindView(R.id.default_password);
        phone_number = (TextView) bindView(R.id.phone_number);
        invite_time = (TextView) bindView(R.id.invite_time);
        reinvite = (Button) bindViewWithClick(R.id.reinvite);
        cancel_invite = (Button) bindViewWithClick(R.id.cancel_invite);

        loadImage("head", head, familyTies.getUserHead());
        user_name.setText(familyTies.getUserName());
        // Only the label prefix depends on the role: a STUDENT sees the relation described as to
        // themselves, anyone else as to the child.
        if ("STUDENT".equals(getApp().getLoginInfo().getUser().getDutyId())) {
            relative_name.setText("与我的关系：" + familyTies.getRelativeName());
        } else {
            relative_name.setText("与孩子的关系：" + familyTies.getRelativeName());
        }
        user_id.setText(familyTies.getUserId());
        default_password.setText(familyTies.getPassword());
        // Only the date part of the invitation time is shown, formatted as yyyy-MM-dd.
        invite_time.setText(DatetimeUtils.transferLongToDate("yyyy-MM-dd", familyTies.getInvitationTime()));
        phone_number.setText(familyTies.getMobile());

        // For a non-student the edit button is always hidden; for a student it shows only when the
        // status is "1". A status other than "1", "2" or "3" matches no branch, so the buttons and
        // rows keep the visibility the layout gave them.
        if (!"STUDENT".equals(getApp().getLoginInfo().getUser().getDutyId())) {
            title_right.setVisibility(View.GONE);
            title.setText("邀请完成");
            if ("1".equals(familyTies.getStatus())) {
                cancel_invite.setVisibility(View.GONE);
                reinvite.setVisibility(View.GONE);
                title.setText("邀请完成");
            } else if ("3".equals(familyTies.getStatus())) {
                cancel_invite.setVisibility(View.VISIBLE);
                reinvite.setVisibility(View.VISIBLE);
                title.setText("邀请家长");
            } else if ("2".equals(familyTies.getStatus())) { //邀请被拒绝
                cancel_invite.setVisibility(View.VISIBLE);
                reinvite.setVisibility(View.VISIBLE);
                // Besides showing both buttons, this case hides the phone, password and time rows
                // together with their divider lines.
                findViewById(R.id.phone_view).setVisibility(View.GONE);
                findViewById(R.id.phone_line).setVisibility(View.GONE);
                findViewById(R.id.pass_view).setVisibility(View.GONE);
                findViewById(R.id.pass_line).setVisibility(View.GONE);
                findViewById(R.id.time_view).setVisibility(View.GONE);
                findViewById(R.id.time_line).setVisibility(View.GONE);
                title.setText("邀请拒绝");
            }
        } else {
            if ("1".equals(familyTies.getStatus())) {
                title_right.setVisibility(View.VISIBLE);
                cancel_invite.setVisibility(View.GONE);
                reinvite.setVisibility(View.GONE);
                title.setText("邀请完成");
            } else if ("3".equals(familyTies.getStatus())) {
                title_right.setVisibility(View.GONE);
                cancel_invite.setVisibility(View.VISIBLE);
                reinvite.setVisibility(View.VISIBLE);
                title.setText("邀请家长");
            } else if ("2".equals(familyTies.getStatus())) { //邀请被拒绝
                title_right.setVisibility(View.GONE);
                cancel_invite.setVisibility(View.VISIBLE);
                reinvite.setVisibility(View.VISIBLE);
                findViewById(R.id.phone_view).setVisibility(View.GONE);
                findViewById(R.id.phone_line).setVisibility(View.GONE);
                findViewById(R.id.pass_view).setVisibility(View.GONE);
                findViewById(R.id.pass_line).setVisibility(View.GONE);
                findViewById(R.id.time_view).setVisibility(View.GONE);
                findViewById(R.id.time_line).setVisibility(View.GONE);
                title.setText("邀请拒绝");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reinvite:
                // The record's event id selects the invitation; the caller's identity and token
                // come from the login info.
                reInviteParent(getApp().getLoginInfo().getUser().getUserid(), getApp().getLoginInfo().getToken(), familyTies.getEventId());
                break;
            case R.id.cancel_invite://取消邀请
                // Resets the shared texts because an earlier dissolve attempt from
                // onActivityResult may have left them holding the dissolve wording.
                progress_text = "取消邀请中...";
                toast_text = "取消邀请";
                relieveRelation(getApp().getLoginInfo().getUser().getUserid(), getApp().getLoginInfo().getToken(), familyTies.getEventId());
                break;
            case R.id.title_left_text:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right_button:
                // Opens the menu under request code 59. Only resultCode 2 from it is handled, in
                // onActivityResult, which then asks for confirmation.
                PopmenuActivity.show(this, 59, "", "", "", 0,
                        "解除家长关系", -1, "", 0, "取消", -1);
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * The previous task is handed to closeTask before the field is replaced; on the first call
     * that field is still null. The listener is set before execute so that the pre and post
     * callbacks reach this activity.
     */
    protected void reInviteParent(String userId, String token, String eventId) {
        closeTask(task_reInviteParent);
        task_reInviteParent = new Task_ReInviteParent();
        task_reInviteParent.setListener(this);
        task_reInviteParent.execute(userId, token, eventId);
    }

    @Override
    public void onPreReInviteParent() {
        displayLoadingDlg("邀请中...");
    }

    @Override
    public void onPostReInviteParent(RE_ReInviteParent result) {
        // Only results 1, -1 and -2 are handled; any other value shows no toast. dismissLoadingDlg
        // runs after the switch for every outcome, including after finish() on success, because
        // finish does not return early.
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

    protected void relieveRelation(String userId, String token, String eventId) {
        closeTask(task_relieveRelation);
        task_relieveRelation = new Task_RelieveRelation();
        task_relieveRelation.setListener(this);
        task_relieveRelation.execute(userId, token, eventId);
    }

    @Override
    public void onPreRelieveRelation() {
        displayLoadingDlg(progress_text);
    }

    @Override
    public void onPostRelieveRelation(RE_RelieveRelation result) {
        // Unlike onPostReInviteParent, the dialog is dismissed before the outcome is handled. The
        // toast joins the shared prefix with a suffix; for example, a confirmed dissolve gives
        // 解除家长关系 followed by 成功.
        dismissLoadingDlg();
        switch (checkResultState(result)) {
            case 1:
                showToast(toast_text + "成功");
                setResult(1);
                finish();
                break;
            case -1:
                showToast(toast_text + "失败");
                break;
            case -2:
                showToast("网络异常");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dissolving takes two steps. Menu request 59 returning 2 opens the confirmation dialog
        // under request 28, and only a 2 from that dialog starts relieveRelation. Any other
        // request or result code is ignored.
        switch (requestCode) {
            case 59:
                switch (resultCode) {
                    case 2:
                        DialogActivity.show(this, 28, "提示", "解除关系后，他再也无法看到你的任何信息了", "", "取消", -1, "确定", -1);
                        break;
                }
                break;
            case 28:
                if (resultCode == 2) {
                    // Switches the shared texts to the dissolve wording before the task starts,
                    // since onPreRelieveRelation reads progress_text as soon as the task begins.
                    progress_text = "解除家长关系中...";
                    toast_text = "解除家长关系";
                    relieveRelation(getApp().getLoginInfo().getUser().getUserid(), getApp().getLoginInfo().getToken(), familyTies.getEventId());
                }
                break;
        }
    }

}

/*
 * Confirms an invitation to a parent found by the lookup in InviteActivity, showing the relation
 * record passed through the intent. The invite button sends that record's user id and relation
 * name with the logged-in user's credentials. Success sets result 1, and both cancel controls set
 * RESULT_CANCELED before closing. InviteActivity forwards whichever result arrives to its own
 * caller.
 */
package net.fenrezo.xuelets.activity.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.asynctask.Task_InviteParent;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.model.M_RelationInfo;
import net.fenrezo.xuelets.model.re.RE_InviteParent;

public class InviteUserActivity extends BaseActivity implements Task_InviteParent.InviteParentListener {

    protected Task_InviteParent task_inviteParent;

    protected M_RelationInfo relationInfo;

    protected String studentId;

    protected TextView title;
    protected TextView title_left;
    protected ImageView head;
    protected TextView user_name;
    protected TextView relative_name;
    protected TextView user_id;

    /**
     * Stores the student id and the serializable relation record as extras under the keys onCreate
     * reads back.
     */
    public static void show(Activity activity, int requestCode, String studentId, M_RelationInfo relationInfo) {
        Intent intent = new Intent();
        intent.putExtra("studentId", studentId);
        intent.putExtra("relationInfo", relationInfo);
        show(activity, requestCode, intent, InviteUserActivity.class);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        studentId = getIntent().getStringExtra("studentId");
        relationInfo = (M_RelationInfo) getIntent().getSerializableExtra("relationInfo");
        setContentView("INVITEUSER");
    }

    @Override
    protected void initViews() {
        title = (TextView) bindView(R.id.title_text);
        title_left = (TextView) bindViewWithClick(R.id.title_left_text);
        title.setText("邀请确认");
        title_left.setText("取消");
        title.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);

        head = (ImageView) bindView(R.id.head);
        user_name = (TextView) bindView(R.id.user_name);
        relative_name = (TextView) bindView(R.id.relative_name);
        user_id = (TextView) bindView(R.id.user_id);
        // The two buttons are only registered for clicks and not kept in fields; onClick tells
        // them apart by id.
        bindViewWithClick(R.id.btn_invite);
        bindViewWithClick(R.id.btn_cancel);

        loadImage("head", head, relationInfo.getUserHead());
        user_name.setText(relationInfo.getUserName());
        // The prefix is fixed to the student wording here, with no role check like the one in
        // FamilyTiesActivity.
        relative_name.setText("与我的关系：" + relationInfo.getRelativeName());
        user_id.setText(relationInfo.getUserId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invite:
                // relationInfo's user id is sent as the relative id, while the student id comes
                // from the intent rather than from the record.
                inviteParent(getApp().getLoginInfo().getUser().getUserid(), getApp().getLoginInfo().getToken(), studentId, relationInfo.getUserId(), relationInfo.getRelativeName());
                break;
            case R.id.btn_cancel:
            // Both cancel controls share one path that reports RESULT_CANCELED.
            case R.id.title_left_text:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                super.onClick(v);
        }
    }

    protected void inviteParent(String userid, String token, String studentId, String relativeId, String relativeName) {
        closeTask(task_inviteParent);
        task_inviteParent = new Task_InviteParent();
        task_inviteParent.setListener(this);
        task_inviteParent.execute(userid, token, studentId, relativeId, relativeName);
    }

    @Override
    public void onPreInviteParent() {
        displayLoadingDlg("邀请中...");
    }

    @Override
    public void onPostInviteParent(RE_InviteParent result) {
        // Only result 1 finishes the screen. Results -1 and -2 show toasts and leave the screen
        // open for another try, and the dialog closes after the switch in every case.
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

}

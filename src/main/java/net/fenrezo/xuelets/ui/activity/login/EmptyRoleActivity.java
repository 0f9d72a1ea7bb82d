/*
 * Shows a message chosen by the reason extra and offers two exits. The change-role link opens
 * ChangeRoleActivity with the user list, fetched from getRoles on the first tap and reused
 * afterwards. The action bar's right text goes to LoginActivity through
 * ContextUtil.startClearTaskActivity.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.setting.ChangeRoleActivity;
import net.fenrezo.xuelets.ui.model.re.RE_GetRoles;
import net.fenrezo.xuelets.utils.Api;

/**
 * 该页面处理无班级或无孩子在校的情况
 */

public class EmptyRoleActivity extends XLBaseActivity {

    /**
     * Extra key carrying one of the REASON_ constants below.
     */
    public static final String PARAM_REASON = "PARAM_REASON";
    public static final int REASON_LEFT_SCHOOL = 1;
    public static final int REASON_NO_CHILD = 2;
    private int mReason;

    @BindView(R.id.tv_emptyRole_title)
    TextView mTitleTextView;
    @BindView(R.id.tv_emptyRole_description)
    TextView mDescriptionTextView;
    @BindView(R.id.tv_emptyRole_changeRole)
    TextView mChangeRoleTextView;

    private ArrayList<M_User> mUserList;


    /**
     * Defaults to REASON_LEFT_SCHOOL.
     */
    public static void start(Context context) {
        start(context, REASON_LEFT_SCHOOL);
    }

    public static void start(Context context, int reason) {
        Intent intent = new Intent(context, EmptyRoleActivity.class);
        intent.putExtra(PARAM_REASON, reason);
        context.startActivity(intent);
    }


    @Override
    protected void initParams() {
        // A missing extra falls back to REASON_LEFT_SCHOOL.
        mReason = getIntent().getIntExtra(PARAM_REASON, REASON_LEFT_SCHOOL);
    }

    @Override
    protected void initViews() {
        // The link is wired by hand because it is bound with @BindView rather than
        // bindViewWithClick.
        mChangeRoleTextView.setOnClickListener(this);
        // Any value other than REASON_LEFT_SCHOOL, including REASON_NO_CHILD and unknown numbers,
        // gets the no-child text.
        if (mReason == REASON_LEFT_SCHOOL) {
            mTitleTextView.setText("很抱歉，你还没有班级");
            mDescriptionTextView.setText("请联系学校管理员设置班级");
        } else {
            mTitleTextView.setText("很抱歉，你还没有孩子在校");
            mDescriptionTextView.setText(" ");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_right_text:
                ContextUtil.startClearTaskActivity(EmptyRoleActivity.this, LoginActivity.class);
                break;
            case R.id.tv_emptyRole_changeRole:
                // A non-empty cached list is reused; otherwise the roles are fetched behind a
                // loading dialog.
                if (!CommonUtil.isEmpty(mUserList)) {
                    ChangeRoleActivity.start(EmptyRoleActivity.this, mUserList);
                } else {
                    displayLoadingDlg("正在加载角色中...");
                    Api.ready.getRoles().request(new ReqCallBack<RE_GetRoles>() {
                        @Override
                        public void onReqSuccess(RE_GetRoles roles) {
                            dismissLoadingDlg();
                            // Cached so later taps open ChangeRoleActivity without another
                            // request.
                            mUserList = roles.getUsers();
                            ChangeRoleActivity.start(EmptyRoleActivity.this, mUserList);
                        }

                        @Override
                        public void onReqFailed(String errMsg) {
                            dismissLoadingDlg();
                            // mUserList is left unchanged, so the next tap tries the request
                            // again.
                            showOpenApiErrorToast(errMsg);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_role);
    }
}

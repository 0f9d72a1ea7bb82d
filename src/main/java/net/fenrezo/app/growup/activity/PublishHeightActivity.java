/*
 * Lets the user pick a height on a ruler view and publishes it through the growth API. The start
 * value comes from notification parameters or from the launching Intent, with 100 as the Intent
 * default. The ruler's listener keeps mHeight and the label in sync, and the title's right text
 * posts ten times mHeight. On success it posts a GrownRefreshEvent and returns RESULT_OK. When the
 * notification asks for it, it also routes to the main page.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.events.GrownRefreshEvent;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.app.growup.view.XLRuleView;

@Route("growUp/publishHeight")
public class PublishHeightActivity extends XLBaseNotifyActivity {
    private static final String PARAM_HEIGHT = "PARAM_HEIGHT";

    /**
     * Request code used by start, so the launching activity can match the result of this screen.
     */
    public static final int REQUEST_CODE_HEIGHT = 2;

    private XLRuleView mRuleView;
    private TextView mHeightTextView;
    private int mHeight;

    private XLRuleView.IRuleListener mListener;
    /**
     * Set only on the notification path. A normal launch leaves it false and skips the jump after
     * publishing.
     */
    private boolean mIsJumpMain;

    public static void start(Activity activity, int height) {
        Intent intent = new Intent(activity, PublishHeightActivity.class);
        intent.putExtra(PARAM_HEIGHT, height);
        activity.startActivityForResult(intent, REQUEST_CODE_HEIGHT);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Both the ruler and the label are set from mHeight here, because the listener writes the
        // label only when the ruler reports a change.
        mRuleView.bindData((float) mHeight);
        mHeightTextView.setText(mHeight + "");
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            String height = getNotifyParam("PARAM_TYPE_HEALTH_HEIGHT");
            // The notification carries the height as a string, which is converted to an int here.
            mHeight = ConvertUtil.toInt(height);
            mIsJumpMain = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
        } else {
            mHeight = getIntent().getIntExtra(PARAM_HEIGHT, 100);
        }

        mListener = new XLRuleView.IRuleListener() {
            @Override
            public void onValueChange(float value) {
                // The ruler reports a float and the cast truncates it, so 120.7 is stored as 120.
                mHeight = (int) value;
                mHeightTextView.setText(mHeight + "");
            }
        };
    }

    @Override
    protected void initViews() {
        mHeightTextView = findViewById(R.id.tv_grow_heightText);
        mRuleView = bindView(R.id.view_grow_heightRule);
        mRuleView.setRuleListener(mListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_right_text) {
            displayLoadingDlg("正在发布中...");

            final String studentId = LoginManager.getInstance().getChildrenStudentId();

            // Sent as ten times the stored value, so a height of 120 becomes "1200".
            final String valueStr = String.valueOf(mHeight * 10);

            GrownUpApi.ready.addHealth(studentId, 1, valueStr, "", "")
                    .request(new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqFailed(String errorMsg) {
                            dismissLoadingDlg();
                            showOpenApiErrorToast(errorMsg);
                        }

                        @Override
                        public void onReqSuccess(RE_Result result) {
                            ToastUtil.toastBottom(getApplicationContext(), "身高发布成功");
                            dismissLoadingDlg();
                            EventBusManager.post(new GrownRefreshEvent());
                            // The result is set before finish so that it is delivered to the
                            // launching activity.
                            setResult(Activity.RESULT_OK);
                            finish();
                            checkJumpAfterPublish();
                        }
                    });
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    private void checkJumpAfterPublish() {
        if (mIsJumpMain) {
            XLRouteHelper.want("main/indexPage?tab=homeTrace").go(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_height);
        StatusBarUtil.setTransparent(this, new View[]{findViewById(R.id.rl_growUp_heightTitle)});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener keeps the ruler from calling back into this activity's fields
        // after destruction.
        mRuleView.setRuleListener(null);
        mRuleView.release();
    }
}

/*
 * Lets the user pick a weight on a ruler view, shows a body-mass index beside it when a height is
 * known, and publishes the weight through the growth API. Weight and height come from notification
 * parameters or from the launching Intent. The ruler listener updates mWeight, the weight label
 * and the index text together. On success it posts a refresh event, returns RESULT_OK, finishes,
 * and optionally jumps to the main page.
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
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.events.GrownRefreshEvent;
import net.fenrezo.app.growup.util.GrowUpConstant;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.app.growup.view.XLRuleView;

@Route("growUp/publishWeight")
public class PublishWeightActivity extends XLBaseNotifyActivity {
    private static final String PARAM_HEIGHT = "PARAM_HEIGHT";
    private static final String PARAM_WEIGHT = "PARAM_WEIGHT";

    public static final int REQUEST_CODE_WEIGHT = 3;

    private XLRuleView mXLRuleView;
    private TextView mBimTextView;
    private TextView mWeightTextView;
    /**
     * Used only for the index. Any value not above zero means unknown and suppresses the index
     * text.
     */
    private int mHeight;
    private float mWeight;

    private XLRuleView.IRuleListener mListener;
    private boolean mIsJumpMain;

    public static void start(Activity activity, float weight, int height) {
        Intent intent = new Intent(activity, PublishWeightActivity.class);
        intent.putExtra(PARAM_WEIGHT, weight);
        intent.putExtra(PARAM_HEIGHT, height);
        activity.startActivityForResult(intent, REQUEST_CODE_WEIGHT);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Only the ruler is set here. The weight and index labels are written only by the ruler
        // listener below.
        mXLRuleView.bindData(mWeight);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // -1 marks the height as unknown, so it fails the mHeight > 0 check in the listener.
        int defaultHeight = -1;
        if (mIsFromNotification) {
            String weight = getNotifyParam("PARAM_TYPE_HEALTH_WEIGHT");
            mWeight = ConvertUtil.toFloat(weight);
            String isReal = getNotifyParam("PARAM_TYPE_HEALTH_HEIGHT_IS_REAL");
            String height = getNotifyParam("PARAM_TYPE_HEALTH_HEIGHT");
            // The notification height is used only when its is-real flag equals one. Otherwise the
            // height falls back to -1 and no index is shown.
            mHeight = !CommonUtil.isOne(ConvertUtil.toInt(isReal)) ? defaultHeight : ConvertUtil.toInt(height);
            mIsJumpMain = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
        } else {
            // Without extras the ruler starts at 40.0 and the height stays unknown.
            mWeight = getIntent().getFloatExtra(PARAM_WEIGHT, 40.0f);
            mHeight = getIntent().getIntExtra(PARAM_HEIGHT, defaultHeight);
        }
        mListener = new XLRuleView.IRuleListener() {
            @Override
            public void onValueChange(float value) {
                mWeight = value;
                // The label shows the weight formatted with one decimal place.
                mWeightTextView.setText(FormatUtils.formatFloat(mWeight, 1));

                if (mHeight > 0) {
                    // mHeight is divided by 100 before the calculation, so 150 is passed as 1.5
                    // along with the weight. getBimText supplies the text shown in brackets after
                    // the index.
                    float bim = GrowUpConstant.calcBim(mHeight / 100f, mWeight);
                    mBimTextView.setText(String.format("体重指数  %s  （%s）",
                            FormatUtils.formatFloat(bim, 1),
                            GrowUpConstant.getBimText(bim)));
                }
            }
        };
    }

    @Override
    protected void initViews() {
        mBimTextView = bindView(R.id.tv_bimDescription);
        mWeightTextView = bindView(R.id.tv_grow_weightText);
        mXLRuleView = bindView(R.id.view_grow_weightRule);
        mXLRuleView.setRuleListener(mListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_right_text) {
            displayLoadingDlg("正在发布中...");

            final String studentId = LoginManager.getInstance().getChildrenStudentId();

            // The value is sent as weight × 1000, rounded to an int. For example, 42.5 becomes
            // "42500". Rounding keeps float error from dropping the last unit.
            final String valueStr = Math.round(mWeight * 1000) + "";

            // The weight travels in the third argument as a string, and the last two arguments are
            // left empty.
            GrownUpApi.ready.addHealth(studentId, 2, valueStr, "", "")
                    .request(new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqFailed(String errorMsg) {
                            dismissLoadingDlg();
                            showOpenApiErrorToast(errorMsg);
                        }

                        @Override
                        public void onReqSuccess(RE_Result result) {
                            ToastUtil.toastBottom(getApplicationContext(), "体重发布成功");
                            dismissLoadingDlg();
                            EventBusManager.post(new GrownRefreshEvent());
                            // The result is set before finish so that it reaches the launching
                            // activity.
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
        setContentView(R.layout.activity_publish_weight);
        StatusBarUtil.setTransparent(this, new View[]{findViewById(R.id.rl_growUp_weightTitle)});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener keeps the ruler from writing to this activity's labels after
        // destruction.
        mXLRuleView.setRuleListener(null);
        mXLRuleView.release();
    }
}

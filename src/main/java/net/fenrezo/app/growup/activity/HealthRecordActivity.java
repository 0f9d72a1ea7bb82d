/*
 * Shows four health tiles (weight, height, vital capacity, sleep) and opens the entry screen for
 * the tapped one, passing it the last recorded values. Each onResume fetches the latest health
 * record for the student id from LoginManager. The fetch stores height, weight, sleep times and
 * the real flag in fields that onClick reads later. A child screen that returns RESULT_OK under
 * request codes 1 to 4 closes this screen too.
 */
package net.fenrezo.app.growup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.LastHealth;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.app.growup.view.HealthRelativeLayout;

@Route("growUp/healthRecord")
public class HealthRecordActivity extends XLBaseSwipeBackActivity {

    private HealthRelativeLayout mHealthWeight;
    private HealthRelativeLayout mHealthHeight;
    private HealthRelativeLayout mHealthFVC;
    private HealthRelativeLayout mHealthSleep;
    /**
     * These defaults stand until the first fetch succeeds, so a tap before then passes 0, 0f and
     * null times. A failed fetch keeps whatever values were stored before.
     */
    private int mHeight = 0;
    private float mWeight = 0;
    private String mMorning;
    private String mNight;
    private Boolean mIsReal = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, HealthRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        // bindViewWithClick routes taps on these tiles to onClick.
        mHealthWeight = (HealthRelativeLayout) bindViewWithClick(R.id.rl_health_weight);
        mHealthHeight = (HealthRelativeLayout) bindViewWithClick(R.id.rl_health_height);
        mHealthFVC = (HealthRelativeLayout) bindViewWithClick(R.id.rl_health_fvc);
        mHealthSleep = (HealthRelativeLayout) bindViewWithClick(R.id.rl_health_sleep);

        mHealthWeight.bindData("体重", R.mipmap.blue_people_weight);
        mHealthHeight.bindData("身高", R.mipmap.green_people_height);
        mHealthFVC.bindData("肺活量", R.mipmap.green_white_flower);
        mHealthSleep.bindData("睡眠", R.mipmap.purple_people_sleep);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // HealthVitalCapacityActivity.start(this) uses its default request code 1. A successful
        // vital capacity upload sets RESULT_OK, so it closes this screen as well.
        if ((requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4) && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rl_health_weight) {
            // Height is passed along only when the last record is flagged real; otherwise -1 goes
            // in its place.
            if (mIsReal) {
                PublishWeightActivity.start(this, mWeight, mHeight);
            } else {
                PublishWeightActivity.start(this, mWeight, -1);
            }

        } else if (viewId == R.id.rl_health_height) {
            PublishHeightActivity.start(this, mHeight);
        } else if (viewId == R.id.rl_health_fvc) {
            HealthVitalCapacityActivity.start(this);
        } else if (viewId == R.id.rl_health_sleep) {
            SleepActivity.start(this, mNight, mMorning);
        } else if (viewId == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_recoed);
        StatusBarUtil.setTransparent(this);

        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume keeps the fields current after a child screen publishes a new
        // value and returns.
        getLastHealth();
    }

    private void getLastHealth() {
        GrownUpApi.ready.getLastHealth(LoginManager.getInstance().getChildrenStudentId())
                .requestV2(this, new ReqCallBackV2<LastHealth>() {
                    @Override
                    public void onReqSuccess(LastHealth lastHealth) {
                        mHeight = ConvertUtil.toInt(lastHealth.getHeight());
                        // The weight is parsed to a float, then passed through toFloatWithPoint
                        // with 1 before it is stored.
                        mWeight = ConvertUtil.toFloatWithPoint(ConvertUtil.toFloat(lastHealth.getWeight()),1);
                        mNight = lastHealth.getNight();
                        mMorning = lastHealth.getMorming();
                        mIsReal = lastHealth.isReal();
                    }

                    // Failure changes nothing, so the fields keep their earlier values.
                    @Override
                    public void onReqFailed(String errCode, String errMsg) {

                    }
                });
    }
}

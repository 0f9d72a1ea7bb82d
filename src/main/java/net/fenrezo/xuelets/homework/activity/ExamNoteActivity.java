/*
 * Shows the notice screen before an exam: total score, duration in minutes, and a start button
 * whose state follows the exam status. Parameters come either from a notification payload or from
 * the extras written by start, and initParams must run before bindDatas because it creates the
 * CountDownManager used there. The button first reflects the passed-in status, then getLeftTime
 * asks the server for remaining time and status; while status is 3 the button is gray and not
 * clickable, and the countdown ticks locally until it asks the server again. When the started exam
 * screen returns, this screen closes.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.helper.CountDownManager;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.ExamHelper;
import net.fenrezo.xuelets.homework.model.ExamBean;
import net.fenrezo.xuelets.homework.model.ExamStatusModel;
import net.fenrezo.xuelets.homework.util.Api;

public class ExamNoteActivity extends XLBaseNotifySwipeBackActivity {

    /**
     * Extra keys shared by start and initParams; the notification branch reads its own key names
     * instead.
     */
    private static final String PARAM_TOTAL_TIME = "PARAM_TOTAL_TIME";
    private static final String PARAM_TOTAL_SCORE = "PARAM_TOTAL_SCORE";
    private static final String PARAM_TYPE = "PARAM_TYPE";
    private static final String PARAM_REMAIN_TIME = "PARAM_REMAIN_TIME";
    private static final String ACTION_BAR_TITLE = "ACTION_BAR_TITLE";
    private static final String PARAM_EE_ID = "PARAM_EE_ID";
    private static final String PARAM_EXAM_ENEID = "PARAM_EXAM_ENEID";
    private static final int REQUEST_START_EXAM = 1001;
    private TextView mTvStart;

    private int mTotalScore;
    private int mTotalTime;
    private int mExamStatus;
    private long mRemainTime;
    private String mEeid;
    private String mEneId;
    private String mActionBarTitle;

    private TextView mTvTotalTime;
    private TextView mTvTotalScore;
    private XLActionbarLayout mXLActionbarLayout;

    private CountDownManager mCountDownManager;

    public static void start(Context context, int totalScore, int totalTime, int type, long remainTime, String actionBarTitle,String eeId,String examEneId) {
        Intent intent = new Intent(context, ExamNoteActivity.class);
        intent.putExtra(PARAM_TOTAL_TIME, totalTime);
        intent.putExtra(PARAM_TOTAL_SCORE, totalScore);
        intent.putExtra(PARAM_TYPE, type);
        intent.putExtra(PARAM_REMAIN_TIME, remainTime);
        intent.putExtra(ACTION_BAR_TITLE, actionBarTitle);
        intent.putExtra(PARAM_EE_ID, eeId);
        intent.putExtra(PARAM_EXAM_ENEID, examEneId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_note);

        setStatusBarColor(getResources().getColor(R.color.color4285f4));
    }

    @Override
    protected void initParams() {
        super.initParams();

        // Notification values are read as strings and converted with ConvertUtil.
        if (mIsFromNotification) {
            mTotalScore = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_EXAM_FULL_SCORE"));
            mTotalTime = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_EXAM_TOTAL_TIME"));
            mRemainTime = ConvertUtil.toLong(getNotifyParam("PARAM_TYPE_EXAM_REMAIN_TIME"));
            mExamStatus = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_EXAM_STATUS"));
            mActionBarTitle = getNotifyParam("PARAM_TYPE_EXAM_NAME");
            mEeid = getNotifyParam("PARAM_TYPE_EXAM_EID");
            mEneId = getNotifyParam("PARAM_TYPE_EXAM_ENEID");
        } else {
            mTotalScore = getIntent().getIntExtra(PARAM_TOTAL_SCORE, 0);
            mTotalTime = getIntent().getIntExtra(PARAM_TOTAL_TIME, 0);
            mExamStatus = getIntent().getIntExtra(PARAM_TYPE, 0);
            mRemainTime = getIntent().getLongExtra(PARAM_REMAIN_TIME, 0);
            mActionBarTitle = getIntent().getStringExtra(ACTION_BAR_TITLE);
            mEeid = getIntent().getStringExtra(PARAM_EE_ID);
            mEneId = getIntent().getStringExtra(PARAM_EXAM_ENEID);
        }
        // Tick interval for the local countdown; each tick's interval is subtracted from
        // mRemainTime, so both use the same time unit.
        mCountDownManager = new CountDownManager(30 * 1000);
    }

    @Override
    protected void initViews() {
        mTvTotalTime = bindView(R.id.tv_exam_total_time);
        mTvTotalScore = bindView(R.id.tv_exam_total_score);
        mTvStart = bindViewWithClick(R.id.tv_exam_start);
        mXLActionbarLayout = (XLActionbarLayout) findViewById(R.id.xl_action_bar_exam);

    }

    @Override
    public void bindDatas() {
        mXLActionbarLayout.setTitle(mActionBarTitle);

        mTvTotalScore.setText(mTotalScore + "");
        mTvTotalTime.setText(Html.fromHtml(mTotalTime + "<small><font>分钟</font></small>"));

        refreshButton();
        getLeftTime();

        mCountDownManager.setListener(new CountDownManager.ICountDownListener() {
            @Override
            public void onTick(long interval) {
                // The server is asked again only when the local estimate reaches zero, not on
                // every tick.
                if (isNeedRefresh(interval)) {
                    getLeftTime();
                }
            }
        });

    }

    private boolean isNeedRefresh(long interval) {
        // Statuses other than 1, 2 and 3 never update the button text or trigger a refresh.
        if (mExamStatus != 3 && mExamStatus != 2 && mExamStatus != 1) {
            return false;
        }

        // Example: with mRemainTime 45000 and ticks of 30000, the first tick leaves 15000 and
        // rewrites the countdown text; the second gives -15000, which is clamped to 0 and returns
        // true so getLeftTime refreshes from the server.
        mRemainTime -= interval;
        if (mRemainTime > 0) {
            mTvStart.setText("距离开考还剩" + ExamHelper.getRemainTime(mRemainTime));
            return false;
        }
        mRemainTime = 0;
        return true;
    }

    private void refreshButton() {
        // Only status 3 locks the button and starts the countdown; any other status enables
        // starting and stops a running countdown, so a server reply that changes the status flips
        // the button here.
        if (mExamStatus == 3) {
            mTvStart.setBackgroundResource(R.drawable.round_rect_gray_5);
            mTvStart.setText("距离开考还剩" + ExamHelper.getRemainTime(mRemainTime));
            mTvStart.setClickable(false);
            mCountDownManager.start();
        } else {
            mTvStart.setBackgroundResource(R.drawable.round_rect_blue_5);
            mTvStart.setText("开始考试");
            mTvStart.setClickable(true);
            if (mCountDownManager.isRunning()) {
                mCountDownManager.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopped here so no further ticks reach this activity's views.
        mCountDownManager.stop();
    }

    private void getStart() {
        ExamBean examBean = new ExamBean();
        examBean.eeId = mEeid;
        examBean.eneId = mEneId;
        // Launched for a result with REQUEST_START_EXAM so onActivityResult can close this notice
        // screen when the exam screen returns.
        ExamQuestionActivity.start(this, examBean, false, 0,REQUEST_START_EXAM);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_exam_start) {
            getStart();
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for REQUEST_START_EXAM, whatever its resultCode, makes this screen report
        // RESULT_OK to its own caller and finish.
        switch (requestCode) {
            case REQUEST_START_EXAM:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void getLeftTime() {
        Api.ready.getLeftTime(mEeid, mEneId).requestV2(ExamNoteActivity.this, new ReqCallBackV2<ExamStatusModel>() {
            @Override
            public void onReqSuccess(ExamStatusModel result) {
                // Server values replace the local estimate and status, then refreshButton redraws
                // the button and stops the countdown if the status is no longer 3.
                mRemainTime = result.leftTime;
                mExamStatus = result.examStatus;
                refreshButton();
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {

            }
        });

    }

}

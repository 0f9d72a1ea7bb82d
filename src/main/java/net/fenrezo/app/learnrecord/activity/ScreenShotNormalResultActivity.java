/*
 * Shows a coach result only long enough to upload a screenshot of it, then closes. One start
 * overload passes a diagnose result under RESULT and the other passes a task result under
 * PARENT_RESULT. initParams reads both extras back, so the one that was not set comes back null.
 * bindDatas fills the title and result panel and renders whichever result is present. After 500 ms
 * it uploads the root view as an image and finishes. requestApi is overridden to do nothing, so
 * only the passed-in data is shown.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.LearnQuestionNormalParam;
import net.fenrezo.app.learnrecord.model.dto.CoachDiagnoseResultDTO;
import net.fenrezo.app.learnrecord.model.dto.CoachTaskResultDTO;
import net.fenrezo.app.learnrecord.util.EndlessImageShareHelper;

/**
 * 描述：用于截图上传的辅导结果界面
 */
public class ScreenShotNormalResultActivity extends CoachResultNormalActivity {
    public static final String PARENT_RESULT = "PARENT_RESULT";
    public static final String RESULT = "RESULT";

    public static void start(Context context, LearnQuestionNormalParam param, CoachDiagnoseResultDTO.WrapperBean modelData) {
        Intent intent = new Intent(context, ScreenShotNormalResultActivity.class);
        intent.putExtra("param_coachresultparma", param);
        intent.putExtra(RESULT, modelData);
        context.startActivity(intent);
    }

    public static void start(Context context, LearnQuestionNormalParam param, CoachTaskResultDTO.WrapperBean modelData) {
        Intent intent = new Intent(context, ScreenShotNormalResultActivity.class);
        intent.putExtra("param_coachresultparma", param);
        intent.putExtra(PARENT_RESULT, modelData);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coach_screenshot_result;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // getSerializableExtra returns null for a missing key, so after this exactly one of data
        // and parentModelData is normally non-null, depending on which start overload was used.
        data = (CoachDiagnoseResultDTO.WrapperBean) getIntent().getSerializableExtra(RESULT);
        parentModelData = (CoachTaskResultDTO.WrapperBean) getIntent().getSerializableExtra(PARENT_RESULT);
    }

    @Override
    public void bindDatas() {
        //设置title
        TextView titleTv = bindView(R.id.tv_result_title_label);
        titleTv.setText(String.format("智能辅导-%s成绩", mCoachResultParam.subjectName));
        //设置结果面板数据
        setResultPanelPreviewData(mCoachResultParam.mUseTime, mCoachResultParam.rate);
        // The diagnose result wins when both are present; the task result is rendered only when
        // data is null.
        if (data != null) {
            onReqSuccessHandle(data);
        } else {
            onReqSuccessHandle(parentModelData);
        }
        mTvGoRecord.setVisibility(View.GONE);


        // The runnable is posted to the UI thread with a 500 ms delay, giving the views just
        // filled in time to lay out and draw before the root view is captured.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EndlessImageShareHelper.uploadImage(ScreenShotNormalResultActivity.this, getRootView());
                // The activity closes right after the upload call, so the screen is never left for
                // the user to interact with, which is why onClick is empty.
                finish();
            }
        }, 500);

    }

    @Override
    protected void requestApi() {
        //do nothing
    }
}

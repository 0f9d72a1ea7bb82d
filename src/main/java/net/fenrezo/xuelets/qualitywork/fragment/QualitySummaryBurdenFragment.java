/*
 * Loads one academic-burden report for an evaluation and item, then fills fixed text cards and
 * chart layouts with it. bindDatas puts the loading indicator into its loading state and requests
 * the report. On success, a missing wrapper is replaced with an empty model and its four parts go
 * to their render methods. On failure the indicator shows the error, and its reload callback calls
 * bindDatas again. Every text card goes through bindCardData, which renders a title and value as
 * two HTML lines and shows a dash when the value is empty.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_AcademicBurden;
import net.fenrezo.xuelets.qualitywork.util.Api;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;
import net.fenrezo.xuelets.qualitywork.view.RepeatImageWrapperLayout;
import net.fenrezo.xuelets.qualitywork.view.RepeatProgressWrapperLayout;

public class QualitySummaryBurdenFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    private static final String PARAM_EVAID = "PARAM_EVAID";
    private static final String PARAM_ITEM_ID = "PARAM_ITEM_ID";
    /**
     * Set up in initViews with this fragment as its listener and the content container, then moved
     * through loading, success and error by bindDatas.
     */
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * 参数
     */
    private String mEvaId;
    /**
     * Both ids come from the arguments written by newInstance and are passed unchanged to
     * getAcademicBurden.
     */
    private String mItemId;

    /**
     * 卡片
     */
    private TextView mTvWorkTime;
    private TextView mTvLessonTime;
    private TextView mTvSleepTime;

    /**
     * Four rows of the subject comparison; renderCompareList fills each one through
     * QualityWorkUtils.translateToRepeatModel.
     */
    private RepeatImageWrapperLayout mLessonKnowLayout;
    private RepeatImageWrapperLayout mWorkTryLayout;
    private RepeatImageWrapperLayout mExamTimeLayout;
    private RepeatImageWrapperLayout mSubjectLoveLayout;

    /**
     * 每日作业
     */
    private RepeatProgressWrapperLayout mDailyTimeLayout;
    private TextView mTvDailyTime;

    /**
     * 每周自习
     */
    private RepeatProgressWrapperLayout mWeekTimeLayout;
    private TextView mTvWeekTime;


    public static QualitySummaryBurdenFragment newInstance(String evaId, String itemId) {
        final Bundle bundle = new Bundle();
        bundle.putString(PARAM_EVAID, evaId);
        bundle.putString(PARAM_ITEM_ID, itemId);
        final QualitySummaryBurdenFragment fragment = new QualitySummaryBurdenFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quality_summary_burden_fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // bundle is dereferenced without a check, so the arguments from newInstance are expected;
        // getString gives null for a missing key.
        mEvaId = bundle.getString(PARAM_EVAID);

        mItemId = bundle.getString(PARAM_ITEM_ID);
    }

    @Override
    protected void initViews() {
        mTvWorkTime = bindView(R.id.tv_qualitySummary_workTime);
        mTvLessonTime = bindView(R.id.tv_qualitySummary_lessonTime);
        mTvSleepTime = bindView(R.id.tv_qualitySummary_sleepTime);
        mTvDailyTime = bindView(R.id.tv_qualitySummary_dailyTime);
        mTvWeekTime = bindView(R.id.tv_qualitySummary_weekTime);

        mLessonKnowLayout = bindView(R.id.ll_qualitySummary_lessonKnow);
        mWorkTryLayout = bindView(R.id.ll_qualitySummary_workTry);
        mExamTimeLayout = bindView(R.id.ll_qualitySummary_examTime);
        mSubjectLoveLayout = bindView(R.id.ll_qualitySummary_subjectLove);

        mDailyTimeLayout = bindView(R.id.ll_qualitySummary_dailyTime);
        mWeekTimeLayout = bindView(R.id.ll_qualitySummary_weekTime);

        mLoadingIndicatorView = bindView(R.id.ll_qualitySummaryBurden_loading);
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.ll_qualitySummaryBurden_actContainer));

        // Each card gets a rounded background with 10 dp corners; the work and daily cards share
        // one color, and the sleep and weekly cards share another.
        mTvWorkTime.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff4ad3ad).setAllRoundDp(10.0F).build());
        mTvLessonTime.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff937cf8).setAllRoundDp(10.0F).build());
        mTvSleepTime.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff6ba3ff).setAllRoundDp(10.0F).build());
        mTvDailyTime.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff4ad3ad).setAllRoundDp(10.0F).build());
        mTvWeekTime.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff6ba3ff).setAllRoundDp(10.0F).build());

    }

    @Override
    public void bindDatas() {
        // The loading state is shown on every call, including retries from onErrorReLoadData.
        mLoadingIndicatorView.loading();
        Api.ready.getAcademicBurden(mEvaId, mItemId).requestV2(this, new ReqCallBackV2<RE_AcademicBurden>() {
            @Override
            public void onReqSuccess(RE_AcademicBurden result) {
                // Marked as success before rendering, whichever parts of the report turn out to be
                // missing.
                mLoadingIndicatorView.success();
                if (result.wrapper == null) {
                    // A missing wrapper becomes an empty model, so the render calls below receive
                    // null parts instead of failing, and each renderer supplies its own defaults.
                    result.wrapper = new RE_AcademicBurden.AcademicBurdenDTO();
                }
                renderLearnTime(result.wrapper.learnTime);
                renderCompareList(result.wrapper.subjectLearnCompare);
                // dayWorkDuration has the same AcademicWeekStudyDuration type as
                // weekStudyDuration, so both cards go through identical steps and differ only in
                // target views, title and the count passed to strongerNumber.
                renderDailyWorkCard(result.wrapper.dayWorkDuration);
                renderWeekWorkCard(result.wrapper.weekStudyDuration);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }


    @Override
    public void onErrorReLoadData() {
        // A retry from the error view repeats the whole loading and request cycle.
        bindDatas();
    }

    /**
     * 渲染时间
     */
    private void renderLearnTime(RE_AcademicBurden.AcademicLearnTime learnTime) {
        // A null block is replaced by an empty model, so all three cards are still bound with
        // their titles.
        if (learnTime == null) {
            learnTime = new RE_AcademicBurden.AcademicLearnTime();
        }
        bindCardData(mTvWorkTime, "每天作业时间", FormatUtils.strongerNumber(learnTime.taskTimeDesc, 2));
        bindCardData(mTvLessonTime, "每周补课时间", FormatUtils.strongerNumber(learnTime.remedialTeachingTimeDesc, 2));
        bindCardData(mTvSleepTime, "每天睡眠时间", FormatUtils.strongerNumber(learnTime.sleepTimeDesc, 2));
    }

    /**
     * 学科学习对比
     */
    private void renderCompareList(RE_AcademicBurden.AcademicSubjectLearnCompare subjectLearnCompare) {
        if (subjectLearnCompare == null) {
            subjectLearnCompare = new RE_AcademicBurden.AcademicSubjectLearnCompare();
        }
        // Fields of a freshly created empty model are passed on as they are, so
        // translateToRepeatModel receives whatever defaults that model holds.
        mLessonKnowLayout.bindData(QualityWorkUtils.translateToRepeatModel(subjectLearnCompare.curriculumUnderstandingDegree));
        mWorkTryLayout.bindData(QualityWorkUtils.translateToRepeatModel(subjectLearnCompare.effortIntoWork));
        mExamTimeLayout.bindData(QualityWorkUtils.translateToRepeatModel(subjectLearnCompare.testFinishedRestTime));
        mSubjectLoveLayout.bindData(QualityWorkUtils.translateToRepeatModel(subjectLearnCompare.subjectLoveDegree));
    }

    /**
     * 每天作业
     */
    private void renderDailyWorkCard(RE_AcademicBurden.AcademicWeekStudyDuration academicWeekStudyDuration) {
        String strAverTime;
        // Without data the chart is bound with null and the text falls back to a dash. Otherwise
        // avgDuration goes through transSecondsToMinutes, and the per-subject durations become
        // round progress models.
        if (academicWeekStudyDuration == null) {
            strAverTime = "—";
            mDailyTimeLayout.bindData(null);
        } else {
            strAverTime = QualityWorkUtils.transSecondsToMinutes(academicWeekStudyDuration.avgDuration);
            mDailyTimeLayout.bindData(QualityWorkUtils.translateToRoundProgressModel(academicWeekStudyDuration.subjectsDuration));

        }
        // This card passes 1 to strongerNumber, while the weekly card and the three learn-time
        // cards pass 2.
        bindCardData(mTvDailyTime, "平均每天作业时长", FormatUtils.strongerNumber(strAverTime, 1));
    }

    /**
     * 一周用时
     */
    private void renderWeekWorkCard(RE_AcademicBurden.AcademicWeekStudyDuration academicWeekStudyDuration) {
        String strAverTime;
        if (academicWeekStudyDuration == null) {
            strAverTime = "—";
            mWeekTimeLayout.bindData(null);
        } else {
            strAverTime = QualityWorkUtils.transSecondsToMinutes(academicWeekStudyDuration.avgDuration);
            mWeekTimeLayout.bindData(QualityWorkUtils.translateToRoundProgressModel(academicWeekStudyDuration.subjectsDuration));

        }
        bindCardData(mTvWeekTime, "平均每周自习时长", FormatUtils.strongerNumber(strAverTime, 2));
    }


    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    /**
     * The content is parsed as HTML, so any markup it carries is rendered rather than shown as
     * text; null or empty content becomes a dash.
     */
    private void bindCardData(TextView textView, String title, String content) {
        if (TextUtils.isEmpty(content)) {
            content = "—";
        }
        // For example, title "每天作业时间" with empty content gives "每天作业时间<br/>—", which shows as two
        // lines.
        String formatHtml = String.format("%s<br/>%s", title, content);
        textView.setText(Html.fromHtml(formatHtml));
    }


}

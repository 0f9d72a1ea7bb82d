/*
 * Shows one student's challenge statistics for a lesson, with four summary figures in a header and
 * a list of past challenges below. The start extras choose the lesson and, optionally, the
 * student; without a student id, initParams falls back to the logged-in identity. bindData
 * requests the statistics and moves the LoadingIndicatorView through its loading, error, empty and
 * success states. On success, bindSummaryGrid fills the header and bindList refills mDataList, the
 * same list the adapter reads. onErrorReLoadData repeats the same request.
 */
package net.fenrezo.xuelets.activity.magicWork;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.Convert;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.commons.widget.custom.CircleTextView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.base.EfficientRecyclerAdapter;
import net.fenrezo.xuelets.adapters.base.EfficientViewHolder;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_MyStatistics.MagicTotalEntity;
import net.fenrezo.xuelets.model.M_MyStatistics.MyChallengesEntity;
import net.fenrezo.xuelets.model.re.RE_MyStatistics;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.view.IconTitleDescriptionView;
import net.fenrezo.xuelets.view.LoadingIndicatorView;

public class MagicStudentSummaryActivity extends BaseActivity implements LoadingIndicatorView.IListener {
    /**
     * Only the lesson key is always written; the student id and name keys are written only by the
     * four-argument start.
     */
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    private static final String ARGS_STUDENT_ID = "ARGS_STUDENT_ID";
    private static final String ARGS_STUDENT_NAME = "ARGS_STUDENT_NAME";

    private String mLessonId;
    private String mStudentId;
    private String mStudentName;

    private RecyclerView mRecyclerView;
    private EfficientRecyclerAdapter<MyChallengesEntity> mAdapter;
    /**
     * The adapter keeps this list. bindList clears and refills it in place, so it must not be
     * reassigned after the adapter is built.
     */
    private List<MyChallengesEntity> mDataList;

    LoadingIndicatorView mLoadingIndicator;
    /**
     * Read once in initParams, so every row gets the same view type for the activity's lifetime.
     */
    boolean mIsLowDisplay;

    private IconTitleDescriptionView mChallengeCountView;
    private IconTitleDescriptionView mCorrectPercentView;
    private IconTitleDescriptionView mTotalChallengeTimeView;
    private IconTitleDescriptionView mAvgChallengeTimeView;

    /**
     * No student extras are set, so initParams takes the student id and name from XLLoginHelper.
     */
    public static void start(Context context, String lessonId) {
        Intent intent = new Intent(context, MagicStudentSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        context.startActivity(intent);
    }

    /**
     * If studentId is null or empty, initParams replaces both the id and the name with the
     * logged-in identity, even when studentName was given.
     */
    public static void start(Context context, String lessonId, String studentId, String studentName) {
        Intent intent = new Intent(context, MagicStudentSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        intent.putExtra(ARGS_STUDENT_ID, studentId);
        intent.putExtra(ARGS_STUDENT_NAME, studentName);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {

        // Set before the adapter is built, because the adapter's getItemViewType reads it for
        // every row.
        mIsLowDisplay = UIUtils.isLowDisplay();

        mDataList = new ArrayList<>();
        mAdapter = new EfficientRecyclerAdapter<MyChallengesEntity>(mDataList) {

            // View type values: 0 for low-resolution layouts, 1 for high-resolution layouts.
            private int LOW_DISPLAY = 0;
            private int HIGH_DISPLAY = 1;

            // the view type only selects the layout for low or high resolution screens
            @Override
            public int getItemViewType(int position) {
                return mIsLowDisplay ? LOW_DISPLAY : HIGH_DISPLAY;
            }

            @Override
            public int getLayoutResId(int position) {
                return position == LOW_DISPLAY ? R.layout.item_rv_magic_student : R.layout.item_rv_magic_student_hdpi;
            }

            @Override
            public Class<? extends EfficientViewHolder> getViewHolderClass(int position) {
                return StudentViewHolder.class;
            }
        };

        mLessonId = getIntent().getStringExtra(ARGS_LESSON_ID);
        mStudentId = getIntent().getStringExtra(ARGS_STUDENT_ID);
        mStudentName = getIntent().getStringExtra(ARGS_STUDENT_NAME);
        // TextUtils.isEmpty treats null and an empty string alike. A missing extra from the
        // one-argument start therefore takes this branch too.
        if (TextUtils.isEmpty(mStudentId)) {
            if (XLLoginHelper.getInstance().isStudent()) {
                mStudentId = XLLoginHelper.getInstance().getUserId();
                mStudentName = XLLoginHelper.getInstance().getUserName();
            } else {
                mStudentId = XLLoginHelper.getInstance().getChildrenStudentId();
                mStudentName = XLLoginHelper.getInstance().getChildrenStudentName();
            }
        }
    }

    @Override
    protected void initViews() {

        ((TextView) bindView(R.id.activity_title_tv)).setText(mStudentName);
        bindViewWithClick(R.id.left_img);

        mChallengeCountView = (IconTitleDescriptionView) bindView(R.id.magic_student_summary_challenge_count_tv);
        mCorrectPercentView = (IconTitleDescriptionView) bindView(R.id.magic_student_summary_correct_percent_tv);
        mTotalChallengeTimeView = (IconTitleDescriptionView) bindView(R.id.magic_student_summary_total_challenge_time_tv);
        mAvgChallengeTimeView = (IconTitleDescriptionView) bindView(R.id.magic_student_summary_avg_challenge_time_tv);

        mRecyclerView = (RecyclerView) bindView(R.id.rv_magic_student);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.loading_indicator);
        // Passing this activity as the IListener lets the indicator call onErrorReLoadData when a
        // reload is requested.
        mLoadingIndicator.readyForWork(MagicStudentSummaryActivity.this, mRecyclerView, findViewById(R.id.magic_student_summary_header_ll));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_student_painter);
        // The request runs once per creation, not on every resume.
        bindData();
    }

    @Override
    public void onErrorReLoadData() {
        bindData();
    }

    private void bindData() {
        // Entering the loading state first means a retry after an error shows progress again.
        mLoadingIndicator.loading();

        XLApiHelper.getInstance(this).myStatistics(mStudentId, mLessonId, new ReqCallBack<RE_MyStatistics>() {
            @Override
            public void onReqFailed(String errorMsg) {
                mLoadingIndicator.error();
            }

            @Override
            public void onReqSuccess(RE_MyStatistics result) {
                // A null statistics object ends in the empty state, and neither the header nor the
                // list is touched, so earlier values stay.
                if (result.getMyStatistics() == null) {
                    mLoadingIndicator.empty();
                } else {
                    // success() comes before the list is bound, because bindList may switch to
                    // empty() when there are no challenges. The header values are still written in
                    // that case.
                    mLoadingIndicator.success();
                    bindSummaryGrid(result.getMyStatistics().getMagicTotal());
                    bindList(result.getMyStatistics().getMyChallenges());
                }
            }
        });
    }

    final void bindList(List<MyChallengesEntity> data) {

        // On null or empty data, mDataList is not cleared, so rows from an earlier load would
        // remain behind the empty state.
        if (data == null || data.isEmpty()) {
            mLoadingIndicator.empty();
        } else {
            mDataList.clear();
            mDataList.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    final void bindSummaryGrid(MagicTotalEntity magicTotalEntity) {
        // A null total leaves the four header titles as they were.
        if (magicTotalEntity != null) {
            mChallengeCountView.setTitle(magicTotalEntity.getTotalNum());
            mCorrectPercentView.setTitle(magicTotalEntity.getRate());
            mTotalChallengeTimeView.setTitle(magicTotalEntity.getTotalTime());
            mAvgChallengeTimeView.setTitle(magicTotalEntity.getAvgTime());
        }
    }

    /**
     * The adapter receives this class from getViewHolderClass rather than an instance. It is
     * static, so it holds no reference to the activity.
     */
    public static class StudentViewHolder extends EfficientViewHolder<MyChallengesEntity> {

        public StudentViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Maps scores 5 to 10 to a hex colour, for example 7 gives "#2897e3". Any other score
         * gives "#ffffff". The result goes to Color.parseColor, so each value must stay a valid
         * colour string.
         */
        private String getScoreBackgroundHEX(int score) {
            final String ret;
            switch (score) {
                case 5:
                    ret = "#9742ff";
                    break;
                case 6:
                    ret = "#57c8cc";
                    break;
                case 7:
                    ret = "#2897e3";
                    break;
                case 8:
                    ret = "#de3b3c";
                    break;
                case 9:
                    ret = "#fbad12";
                    break;
                case 10:
                    ret = "#7cc51e";
                    break;
                default:
                    ret = "#ffffff";
                    break;
            }
            return ret;
        }

        /**
         * Covers the same score range as the colour map, returning a two-line label. Any other
         * score yields an empty string, so the circle shows no text.
         */
        private String getScoreText(int score) {
            final String ret;
            switch (score) {
                case 5:
                    ret = "挑战\n完成";
                    break;
                case 6:
                    ret = "三本\n大学";
                    break;
                case 7:
                    ret = "二本\n大学";
                    break;
                case 8:
                    ret = "一本\n大学";
                    break;
                case 9:
                    ret = "重点\n大学";
                    break;
                case 10:
                    ret = "清华\n北大";
                    break;
                default:
                    ret = "";
                    break;
            }
            return ret;
        }

        @Override
        protected void updateView(Context context, MyChallengesEntity entity) {

            final String bTime = entity.getBTime();
            // The score arrives as a value that Convert.toInt turns into the int used for both the
            // label and the colour lookups.
            int score = Convert.toInt(entity.getScore());

            CircleTextView circleTextView = findViewByIdEfficient(R.id.rv_item_magic_calendar_bottom);
            circleTextView.setText(getScoreText(score));
            circleTextView.setCircleColor(Color.parseColor(getScoreBackgroundHEX(score)));

            // The raw begin time is formatted by DatetimeUtils.friendlyTime before display.
            setText(R.id.rv_item_magic_student_summary_date_tv, DatetimeUtils.friendlyTime(bTime));
            // Each figure is wrapped in big, orange font markup and parsed by Html.fromHtml,
            // followed by its plain label. For example, a PTime of "12" renders as an enlarged
            // orange 12, then the duration label.
            setText(R.id.rv_item_magic_student_summary_time_tv,
                    Html.fromHtml(String.format("<big><font color='#ff4200'>%s</font></big> 时长", entity.getPTime())));
            setText(R.id.rv_item_magic_student_summary_count_tv,
                    Html.fromHtml(String.format("<big><font color='#ff4200'>%s</font></big> 次挑战", entity.getTimes())));
            setText(R.id.rv_item_magic_student_summary_correct_percent_tv,
                    Html.fromHtml(String.format("<big><font color='#ff4200'>%s</font></big> 正确率", entity.getRate())));
            setText(R.id.rv_item_magic_student_summary_total_challenge_time_tv,
                    Html.fromHtml(String.format("<big><font color='#ff4200'>%s</font></big> 时长", entity.getCTime())));
        }
    }

}

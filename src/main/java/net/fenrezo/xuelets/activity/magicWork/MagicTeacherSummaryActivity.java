/*
 * Shows a teacher's statistics for one lesson: a pie chart of score bands, four summary totals, a
 * per-student list and a class picker in the title. bindData fetches the statistics for mLessonId
 * and mCurrentClassId. On success it hands the result to bindClass, bindPieChart, bindSummaryGrid
 * and bindStudentList, in that order. bindClass updates mCurrentClassId from the class the
 * response marks as selected, and choosing another class in the popup sets that id and calls
 * bindData again, so this id is the state shared by the fetch, the picker and the title. Tapping a
 * student opens that student's summary for the same lesson.
 */
package net.fenrezo.xuelets.activity.magicWork;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.Convert;
import net.fenrezo.commons.tools.DisplayUtil;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.Utils;
import net.fenrezo.commons.widget.custom.PieChart;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.MagicTeacherSummaryAdapter;
import net.fenrezo.xuelets.adapters.base.CommonAdapter;
import net.fenrezo.xuelets.adapters.base.EfficientAdapter;
import net.fenrezo.xuelets.adapters.base.ViewHolder;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_ClassInfo;
import net.fenrezo.xuelets.model.M_ClassStatistics;
import net.fenrezo.xuelets.model.M_ClassStatistics.ClassInfosEntity;
import net.fenrezo.xuelets.model.M_ClassStatistics.ScoreRatesEntity;
import net.fenrezo.xuelets.model.M_ClassStatistics.StudentStatisticsesEntity;
import net.fenrezo.xuelets.model.re.RE_ClassStatistics;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.view.IconTitleDescriptionView;

public class MagicTeacherSummaryActivity extends BaseActivity {

    /**
     * Intent extra key under which start stores the lesson id and initParams reads it back.
     */
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";

    private RecyclerView mRecyclerView;

    TextView mTitleTextView;

    /**
     * Class whose statistics are requested; it is replaced by the class marked selected in each
     * response and by the class chosen in the popup, and each popup row is compared against it to
     * decide whether to show the check icon.
     */
    String mCurrentClassId = "";
    String mLessonId;

    private PieChart mPieChart;
    private IconTitleDescriptionView mChallengeCountView;
    private IconTitleDescriptionView mCorrectPercentView;
    private IconTitleDescriptionView mTotalChallengeTimeView;
    private IconTitleDescriptionView mAvgChallengeTimeView;
    /**
     * Classes from the latest response, in response order; stays null until a response with
     * classes arrives, and onClick opens the picker only when it holds more than one.
     */
    List<M_ClassInfo> mClassList;
    private List<StudentStatisticsesEntity> mStudentList;
    /**
     * Created in initParams over mStudentList, which bindStudentList refills in place so the
     * adapter keeps seeing the same list object.
     */
    private MagicTeacherSummaryAdapter mStudentAdapter;
    private Drawable mArrowDownDrawable;

    private int mStudentNormalHeight;           //item正常高度
    private int mStudentGroupHeightDiff;        //item分组高度差

    @Override
    protected void initViews() {
        mPieChart = bindView(R.id.mPieChart);
        mTitleTextView = (TextView) bindViewWithClick(R.id.txt_title_common_activity_title);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setTextColor(getResources().getColor(R.color.app_common_text_color_dark));
        View listTopView = bindView(R.id.view_magicSummary_listTop);
        listTopView.setBackgroundResource(R.drawable.shape_gradient_a1b4efbf00f7);
        mChallengeCountView = bindView(R.id.view_magicSummary_challengeCount);
        mCorrectPercentView = bindView(R.id.view_magicSummary_correctPercent);
        mTotalChallengeTimeView = bindView(R.id.view_magicSummary_totalChallengeTime);
        mAvgChallengeTimeView = bindView(R.id.view_magicSummary_avgChallengeTime);
        mRecyclerView = bindView(R.id.rec_magicSummary_student);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // mStudentAdapter is created in initParams, so initParams must already have run at this
        // point; otherwise the list would be given a null adapter.
        mRecyclerView.setAdapter(mStudentAdapter);

        // Kept for bindClass, which puts it at the right of the title only when there is more than
        // one class to choose.
        mArrowDownDrawable = getResources().getDrawable(R.drawable.dropdown);

    }


    @Override
    protected void initParams() {
        mLessonId = getIntent().getStringExtra(ARGS_LESSON_ID);
        mStudentList = new ArrayList<>();
        mStudentAdapter = new MagicTeacherSummaryAdapter(mStudentList);
        mStudentAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<StudentStatisticsesEntity>() {
            @Override
            public void onItemClick(EfficientAdapter<StudentStatisticsesEntity> adapter, View view, StudentStatisticsesEntity data, int position) {
                // Opens the per-student summary with the same lesson id plus the tapped student's
                // id and name.
                MagicStudentSummaryActivity.start(MagicTeacherSummaryActivity.this, mLessonId, data.getUserId(), data.getUserName());
            }
        });

        // dip2px converts to pixels for the screen density; bindStudentList uses both values to
        // size the list to fit its rows.
        mStudentNormalHeight = DisplayUtil.dip2px(60);
        mStudentGroupHeightDiff = DisplayUtil.dip2px(17);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_teacher_summary);
        // Loads the first statistics as soon as the layout is set, before any class has been
        // picked in the popup.
        bindData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_title_common_activity_title:
                // With one class or none there is nothing to switch to, so taps on the title are
                // ignored.
                if (mClassList != null && mClassList.size() > 1) {
                    popClassWindow();
                }
                break;
            case R.id.view_magicSummary_listTop:
                finish();
                break;
        }

    }

    final void bindData() {
        // The dialog is dismissed in both callbacks, so every request outcome closes it.
        displayLoadingDlg(R.string.loading);
        XLApiHelper.getInstance(this).classStatistics(mLessonId, mCurrentClassId, new ReqCallBack<RE_ClassStatistics>() {
            @Override
            public void onReqSuccess(RE_ClassStatistics result) {
                dismissLoadingDlg();
                M_ClassStatistics statistics = result.getClassStatistics();
                // A response without statistics leaves the screen as it was and shows no message.
                if (statistics == null) {
                    return;
                }

                bindClass(statistics);
                bindPieChart(statistics);
                bindSummaryGrid(statistics);
                bindStudentList(statistics);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // An empty error message falls back to the generic server error text.
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(MagicTeacherSummaryActivity.this, R.string.tip_server_error);
                } else {
                    ToastUtil.shortShow(MagicTeacherSummaryActivity.this, errorMsg);
                }
            }
        });
    }

    final void bindClass(M_ClassStatistics statistics) {
        // Without classes, mClassList, the title and mCurrentClassId keep their previous values.
        if (statistics.getClassInfos() == null || statistics.getClassInfos().isEmpty()) {
            return;
        }
        int size = statistics.getClassInfos().size();
        mClassList = new ArrayList<>(size);
        // The dropdown arrow marks the title as a picker only when switching is possible.
        if (size > 1) {
            mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mArrowDownDrawable, null);
        }
        M_ClassInfo classInfo;
        for (ClassInfosEntity infosEntity : statistics.getClassInfos()) {
            classInfo = new M_ClassInfo();
            classInfo.setClassId(infosEntity.getClassId());
            classInfo.setClassName(infosEntity.getClassName());
            mClassList.add(classInfo);
            // Only a class flagged selected updates the current id and title; if several are
            // flagged the last one wins, and if none is, both keep their earlier values.
            if (Utils.isYes(infosEntity.getIsSelected())) {
                mCurrentClassId = classInfo.getClassId();
                mTitleTextView.setText(classInfo.getClassName());
            }
        }
    }

    final void bindPieChart(M_ClassStatistics statistics) {
        if (statistics.getScoreRates() == null || statistics.getScoreRates().isEmpty()) {
            return;
        }
        int size = statistics.getScoreRates().size();
        // Insertion order is kept so the slices line up with colorList, which gets one color per
        // score entry in the same loop.
        LinkedHashMap<String, Integer> dataMap = new LinkedHashMap<>(size);
        List<Integer> colorList = new ArrayList<>(size);

        int tempScore;
        int tempRate;
        for (ScoreRatesEntity scoreRatesEntity : statistics.getScoreRates()) {
            tempScore = Convert.toInt(scoreRatesEntity.getScore());
            // The rate arrives as text with a percent sign, which is stripped before conversion,
            // so "35%" becomes 35, and that number is the slice's weight.
            tempRate = Convert.toInt(scoreRatesEntity.getRate().replace("%", ""));
            // For score 9, rate 35% and 12 students, the key is the score label for 9, then 35%,
            // then the count 12 in parentheses, and it maps to the weight 35.
            dataMap.put(String.format("%s %d%% (%d学生)", getScoreText(tempScore), tempRate, Convert.toInt(scoreRatesEntity.getNum())), tempRate);
            colorList.add(Color.parseColor(getScoreColorHEX(tempScore)));
        }
        mPieChart.bindData(dataMap, colorList);
    }

    /**
     * Scores 5 to 10 each get their own color; any other score falls back to white.
     */
    private String getScoreColorHEX(int score) {
        String retColorHEX;
        switch (score) {
            case 10:
                retColorHEX = "#7cc51e";
                break;
            case 9:
                retColorHEX = "#fbad12";
                break;
            case 8:
                retColorHEX = "#de3b3c";
                break;
            case 7:
                retColorHEX = "#2897e3";
                break;
            case 6:
                retColorHEX = "#57c8cc";
                break;
            case 5:
                retColorHEX = "#9742ff";
                break;
            default:
                retColorHEX = "#ffffff";
                break;
        }
        return retColorHEX;
    }

    final void bindSummaryGrid(M_ClassStatistics statistics) {
        // With no totals, the four views keep whatever they showed before.
        if (statistics.getMagicTotal() == null) {
            return;
        }
        mChallengeCountView.setTitle(statistics.getMagicTotal().getTotalNum());
        mCorrectPercentView.setTitle(statistics.getMagicTotal().getRate());
        mTotalChallengeTimeView.setTitle(statistics.getMagicTotal().getTotalTime());
        mAvgChallengeTimeView.setTitle(statistics.getMagicTotal().getAvgTime());
    }

    /**
     * A null or empty student list clears the previously shown students, including after a class
     * switch.
     */
    final void bindStudentList(M_ClassStatistics statistics) {
        // The list is cleared and refilled in place because mStudentAdapter holds this same list
        // object.
        mStudentList.clear();
        if (statistics.getStudentStatisticses() != null) {
            mStudentList.addAll(statistics.getStudentStatisticses());
        }
        mStudentAdapter.notifyDataSetChanged();

        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        // The list's height is set to fit every row: for 3 students it is 3 × 60dp + 17dp = 197dp,
        // converted to pixels.
        layoutParams.height = mStudentList.size() * mStudentNormalHeight + mStudentGroupHeightDiff;
        mRecyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Labels pair with getScoreColorHEX for scores 5 to 10; any other score gets an empty label,
     * so its slice text begins with just the percentage.
     */
    private String getScoreText(int score) {
        String retText;
        switch (score) {
            case 10:
                retText = "清华北大";
                break;
            case 9:
                retText = "重点大学";
                break;
            case 8:
                retText = "一本大学";
                break;
            case 7:
                retText = "二本大学";
                break;
            case 6:
                retText = "三本大学";
                break;
            case 5:
                retText = "挑战完成";
                break;
            default:
                retText = "";
                break;
        }
        return retText;
    }

    /**
     * 选择班级
     */
    private void popClassWindow() {
        // Shows mClassList in a dropdown anchored to the title view.
        UIUtils.showDropDownWindowList(this, mTitleTextView, R.layout.layout_popup_list, new UIUtils.IPopupCallback() {
            @Override
            public void onLoad(View popRootView, final PopupWindow window) {

                ListView listView = (ListView) popRootView.findViewById(R.id.ls_class);
                listView.setAdapter(new CommonAdapter<M_ClassInfo>(MagicTeacherSummaryActivity.this, mClassList, R.layout.item_simple_list) {
                    @Override
                    public void convert(ViewHolder holder, final M_ClassInfo classInfo) {
                        holder.setText(R.id.txt_title_simple_list, classInfo.getClassName());

                        // The check icon appears only on the row whose id equals mCurrentClassId.
                        holder.setVisible(R.id.img_icon_simple_list, mCurrentClassId.equals(classInfo.getClassId()));

                        holder.setOnClickListener(R.id.container_simple_list, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id is set before bindData so the new request asks for this
                                // class; the title is updated at once rather than after the
                                // response.
                                mCurrentClassId = classInfo.getClassId();
                                mTitleTextView.setText(classInfo.getClassName());
                                window.dismiss();
                                bindData();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Entry point; lessonId is the only input, and the class is taken later from the response.
     */
    public static void start(Context context, String lessonId) {
        Intent intent = new Intent(context, MagicTeacherSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        context.startActivity(intent);
    }
}

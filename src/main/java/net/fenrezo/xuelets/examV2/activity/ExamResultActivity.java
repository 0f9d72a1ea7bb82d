/*
 * Loads an exam's result data and shows it in a tabbed pager of two or three fragments. The exam
 * arrives either as a serialized extra from start or, when opened from a notification, only as an
 * id; in that case fetchExamDetail loads the exam first. fetchSchoolData then fills
 * mSchoolBeanList, and only after it succeeds does initFragment build the adapter, so every
 * fragment gets the exam and the same list instance. Either request failing shows the indicator's
 * error state and a toast, and a retry re-enters fetchData.
 */
package net.fenrezo.xuelets.examV2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import route.compiler.annotation.Route;

import java.util.ArrayList;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.xuelets.examV2.fragment.ExamQuestionAnalyseFragment;
import net.fenrezo.xuelets.examV2.fragment.ExamResultOverviewFragment;
import net.fenrezo.xuelets.examV2.fragment.ExamScoreAnalyseFragment;
import net.fenrezo.xuelets.examV2.model.ExamDTO;
import net.fenrezo.xuelets.examV2.model.RE_ExamInfo;
import net.fenrezo.xuelets.examV2.model.RE_ExamSchoolClass;
import net.fenrezo.xuelets.examV2.util.ExamV2Helper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.Api;

@Route("homeWork/tchResult")
public class ExamResultActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    private CornerTabLayout mCornerTabLayout;
    private NoScrollViewPager mViewPager;
    /**
     * Order must match the positions in createFragment; when the tab count is reduced, the last
     * title is the one dropped.
     */
    private static final String[] TAB_STR_LIST_ALL = new String[]{"综合概览", "成绩详情", "题目分析"};

    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Same key is written in start and read in initParams.
     */
    private static final String PARAM_EXAM = "PARAM_EXAM";

    private ExamDTO mExam;
    private String mExamId;
    /**
     * Filled in place rather than replaced, because this one instance is what the fragments
     * receive.
     */
    private ArrayList<RE_ExamSchoolClass.SchoolBean> mSchoolBeanList;

    /**
     * Once mExam is set by either path, retries skip the detail request and only reload the school
     * list.
     */
    private void fetchData() {
        if (mExam == null) {
            fetchExamDetail();
        } else {
            fetchSchoolData();
        }
    }

    private void fetchExamDetail() {
        mLoadingIndicatorView.loading();
        Api.ready.getExamV2BaseInfo(mExamId)
                .requestV2(this, new ReqCallBackV2<RE_ExamInfo>() {
                    @Override
                    public void onReqSuccess(RE_ExamInfo result) {
                        // A missing wrapper is handled like a failed request, with empty code and
                        // message, so the indicator still leaves its loading state.
                        if (result.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        // Must be set before fetchSchoolData, which reads mExam.eeId.
                        mExam = result.wrapper;
                        fetchSchoolData();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }
                });
    }

    private void fetchSchoolData() {
        mLoadingIndicatorView.loading();
        Api.ready.getExamV2SchoolClass(mExam.eeId)
                .requestV2(this, new ReqCallBackV2<RE_ExamSchoolClass>() {
                    @Override
                    public void onReqSuccess(RE_ExamSchoolClass result) {
                        if (result.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        mLoadingIndicatorView.success();
                        // Clearing first keeps a retry from appending duplicate schools.
                        mSchoolBeanList.clear();
                        mSchoolBeanList.addAll(result.wrapper.schoolIdDTOS);
                        initFragment();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }
                });
    }

    private void initFragment() {
        int length = TAB_STR_LIST_ALL.length;
        // underline-and-input marking has no question analysis tab
        if (ExamV2Helper.isUnderlineAndInput(mExam.markingType)) {
            // With three titles the count becomes 2, so the pager only asks for positions 0 and 1
            // and the question analysis fragment is never created.
            length--;
        }
        FixCountFragmentPagerAdapter mAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), length) {

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_STR_LIST_ALL[position];
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                if (position == 0) {
                    return ExamResultOverviewFragment.newInstance(mExam, mSchoolBeanList);
                } else if (position == 1) {
                    return ExamScoreAnalyseFragment.newInstance(mExam, mSchoolBeanList);
                } else if (position == 2) {
                    return ExamQuestionAnalyseFragment.newInstance(mExam, mSchoolBeanList);
                }

                // Fallback for any position outside 0 to 2.
                return ExamResultOverviewFragment.newInstance(mExam, mSchoolBeanList);
            }
        };

        mViewPager.setAdapter(mAdapter);
        // Binding happens after setAdapter so the tab layout can use the adapter's titles and
        // count.
        mCornerTabLayout.bindViewPager(mViewPager);
    }

    /**
     * Passes the whole exam as a Serializable extra, so the opened screen can skip the detail
     * request; the result is delivered to the given fragment under requestCode.
     */
    public static void start(Fragment fragment, ExamDTO examDTO, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ExamResultActivity.class);
        intent.putExtra(PARAM_EXAM, examDTO);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The notification path supplies only the exam id and leaves mExam null, which makes
        // fetchData request the details first.
        if (mIsFromNotification) {
            mExamId = getNotifyParam("PARAM_TYPE_EXAM_EID");
        } else {
            mExam = (ExamDTO) getIntent().getSerializableExtra(PARAM_EXAM);
            // Assumes the extra is present; a null exam here would throw.
            mExamId = mExam.eeId;
        }
        // Created before any fetch so fetchSchoolData can clear and refill it.
        mSchoolBeanList = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        mViewPager = (NoScrollViewPager) bindView(R.id.vp_exam_result_main);
        mViewPager.setNoScroll(true);
        mCornerTabLayout = (CornerTabLayout) bindView(R.id.tab_exam_result_main);
        mCornerTabLayout.setIndicatorDrawableId(R.drawable.hw_round_square_4285f4_16);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        // This activity is registered as the listener, which is how onErrorReLoadData is reached;
        // fetchData calls the indicator, so this must run before bindDatas.
        mLoadingIndicatorView.readyForWork(this, mViewPager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Only the title bar's back image is handled here; other clicks fall to the superclass.
        if (i == R.id.title_left_image) {
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_exam_result);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }


    /**
     * Retries from the first step still missing, either the exam details or only the school list.
     */
    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

}

/*
 * Shows the detail screen for one exam as up to three pager tabs (overview, paper, scores), which
 * tabs appear depending on the exam's status fields. initParams builds the exam bean from
 * notification parameters or from the intent extra, then fills mTabNameList. initViews builds a
 * pager adapter whose page count comes from that list, so the list must be filled before the
 * adapter is built. fetchData loads the exam head info, sets the title and the menu icon, and
 * passes the head info to tab fragments that already exist. The title bar can delete the exam or
 * open score input, and finish always reports the exam id, eneId and a delete flag to the caller.
 */
package net.fenrezo.xuelets.exam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.constant.ExamConstants;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.exam.fragment.ExamTeachOverviewFragment;
import net.fenrezo.xuelets.exam.fragment.ExamTeachQuestionsFragment;
import net.fenrezo.xuelets.exam.fragment.ExamTeachResultFragment;
import net.fenrezo.xuelets.exam.model.RE_ExamHeadInfo;
import net.fenrezo.xuelets.exam.model.RE_ExamIndexList;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.exam.util.ExamCommonHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamTeachDetailActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {

    /**
     * Result extra key under which finish stores mIsDeleteExam.
     */
    public static final String PARAM_DELETE_EXAM = "PARAM_DELETE_EXAM";

    /**
     * Intent extra key for the serialized list bean; start writes it and initParams reads it when
     * the screen is not opened from a notification.
     */
    public static final String PARAM_INDEX_EXAM_LIST_BEAN = "PARAM_INDEX_EXAM_LIST_BEAN";

    /**
     * These titles also act as keys: getFragment compares the pager title against them to decide
     * which fragment to create.
     */
    public static final String TAB_TITLE_OVERVIEW = "概览";
    public static final String TAB_TITLE_QUESTIONS = "试卷";
    public static final String TAB_TITLE_RESULT = "成绩";

    /**
     * Action code passed to each fragment's doAction together with the fetched head info.
     */
    public static final String DO_ACTION_HEAD_INFO = "1";
    /**
     * Request code for the score input screen; onActivityResult closes this screen when that
     * screen returns RESULT_OK.
     */
    private static final int REQUEST_CODE_INPUT_SCORE = 5620;

    private RE_ExamIndexList.ExamIndexListBean mExamIndexListBean;
    /**
     * Stays null until fetchData succeeds; onPageSelected and onClick check it before use.
     */
    private RE_ExamHeadInfo.WrapperDTO mExamHeadInfo;
    private LoadingIndicatorView mLoadingIndicatorView;
    private XLActionbarLayout mActionbarLayout;
    private ImageView mIvTitleRight;
    /**
     * Visible tab titles, always in the order overview, paper, scores; its size fixes the
     * adapter's page count.
     */
    private List<String> mTabNameList = new ArrayList<>(3);
    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;
    /**
     * Starts as the bean's eId, then is replaced by the server's eeId after a successful fetch.
     */
    private String mExamId;
    private String mEneId;
    private int mExamPaperType;
    private int mExamStatus;
    private int mMarkStatus;
    private boolean mShowOverview = false;
    private boolean mShowQuestion = false;
    private boolean mShowResult = false;


    /**
     * Becomes true only after a successful delete and is reported by finish.
     */
    private boolean mIsDeleteExam;

    /**
     * Launched for a result so the caller receives the extras that finish writes.
     */
    public static void start(Fragment fragment, RE_ExamIndexList.ExamIndexListBean item, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ExamTeachDetailActivity.class);
        intent.putExtra(PARAM_INDEX_EXAM_LIST_BEAN, item);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // 来自通知栏 进入考试详情
        if (mIsFromNotification) {
            // Each numeric field goes through ConvertUtil.toInt with fallbacks: 1 for paper type,
            // source type and uType, 5 for exam status, and 0 for mark status and total count.
            mExamId = getNotifyParam("PARAM_TYPE_EXAM_EID");
            mEneId = getNotifyParam("PARAM_TYPE_EXAM_ENEID");
            mExamPaperType = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_EXAM_PAPER_TYPE"), 1);
            mExamStatus = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_EXAM_STATUS"), 5);
            mMarkStatus = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_EXAM_MARK_STATUS"), 0);
            // 阅卷状态 2 及以上统一按 3 处理
            if (mMarkStatus >= 2) {
                mMarkStatus = 3;
            }
            int sourceType = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_EXAM_SOURCE_TYPE"), 1);
            int uType = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_EXAM_U_TYPE"), 1);
            int totalCount = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_EXAM_TOTAL_COUNT"), 0);
            // The bean is rebuilt from the parsed fields so the tab decision below runs the same
            // way on both launch paths.
            mExamIndexListBean = new RE_ExamIndexList.ExamIndexListBean();
            mExamIndexListBean.eId = mExamId;
            mExamIndexListBean.eneId = mEneId;
            mExamIndexListBean.sourceType = sourceType;
            mExamIndexListBean.testPaperType = mExamPaperType;
            mExamIndexListBean.nExamStatus = mExamStatus;
            mExamIndexListBean.markStatus = mMarkStatus;
            mExamIndexListBean.totalCount = totalCount;
            mExamIndexListBean.uType = uType;
        } else {
            // This path needs the extra to be present; the bean's markStatus is normalized in
            // place on the same object.
            mExamIndexListBean = (RE_ExamIndexList.ExamIndexListBean) getIntent().getSerializableExtra(PARAM_INDEX_EXAM_LIST_BEAN);
            mExamId = mExamIndexListBean.eId;
            mEneId = mExamIndexListBean.eneId;
            mExamPaperType = mExamIndexListBean.testPaperType;
            mExamStatus = mExamIndexListBean.nExamStatus;
            // 阅卷状态 2 及以上统一按 3 处理
            if (mExamIndexListBean.markStatus >= 2) {
                mExamIndexListBean.markStatus = 3;
            }
            mMarkStatus = mExamIndexListBean.markStatus;
        }
        // hasStatistic is consulted only by the sourceType 2 branch.
        boolean hasStatistic = ExamConstants.isExamGetStatistic(mExamIndexListBean.nExamStatus, mExamIndexListBean.markStatus, mExamIndexListBean.uType, mExamIndexListBean.totalCount);
        // In this first case the paper tab is always shown; the overview needs exam status 5 when
        // uType is not 1, and needs mark status 3 when uType is 1.
        if (ExamCommonHelper.isUnderLineAndAnswerCard(mExamIndexListBean)) {
            if (mExamIndexListBean.uType != 1) {
                mShowOverview = mExamIndexListBean.nExamStatus == 5;
            } else {
                mShowOverview = mExamIndexListBean.markStatus == 3;
            }
            mShowQuestion = true;
            mShowResult = ExamCommonHelper.isExamGetStudentResultForUnderLineHasPaper(mExamIndexListBean.markStatus);

        } else if (mExamIndexListBean.sourceType == 2 && hasStatistic) {
            mShowOverview = true;
            mShowQuestion = false;
            mShowResult = true;

        } else {
            // Otherwise overview and scores share one condition; for example exam status 5 with a
            // totalCount of 0 leaves only the paper tab.
            mShowOverview = mExamIndexListBean.nExamStatus == 5 && mExamIndexListBean.totalCount > 0;
            mShowQuestion = true;
            mShowResult = mShowOverview;
        }
        // The order of these adds sets the tab order that getFragment and getPageTitle rely on.
        if (mShowOverview) {
            mTabNameList.add(TAB_TITLE_OVERVIEW);
        }
        if (mShowQuestion) {
            mTabNameList.add(TAB_TITLE_QUESTIONS);
        }
        if (mShowResult) {
            mTabNameList.add(TAB_TITLE_RESULT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_exam_teach_detail);
        StatusBarUtil.setColor(this, Color.parseColor("#1567F0"));
    }

    @Override
    protected void initViews() {
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.rl_exam_teach_detail_actionbar);
        mIvTitleRight = (ImageView) bindView(R.id.title_right_image);
        ViewPager viewPager = (ViewPager) bindView(R.id.vp_exam_teach_detail);
        XLTabLayoutV2 xltlExamTeachDetail = (XLTabLayoutV2) bindView(R.id.xltl_exam_teach_detail);
        xltlExamTeachDetail.bindViewPager(viewPager);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.ll_exam_teach_detail_loading);
        // The loading view covers the pager; its retry action calls onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.vp_exam_teach_detail));
        registerCanHorizontalView(viewPager);
        // The page count is fixed here, and pages are created on demand through getFragment. A
        // fragment can therefore be created before or after the head info arrives, which is why
        // fetchData also pushes the info to fragments that already exist.
        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mTabNameList.size()) {
            @Override
            protected XLBaseFragment createFragment(int position) {
                return getFragment(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTabNameList.get(position);
            }
        };
        viewPager.setAdapter(mPagerAdapter);
        xltlExamTeachDetail.bindViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection first makes the right image visible again, undoing the hide done
                // for the scores tab below.
                mActionbarLayout.getTitleRightImageView().setVisibility(View.VISIBLE);
                // getFragment builds a new instance; here it is used only to test which kind of
                // tab is selected.
                Fragment curFragment = getFragment(position);
                if (curFragment instanceof ExamTeachResultFragment) {
                    mActionbarLayout.setTitleGravity(2);
                    // Until the head info has loaded, the scores tab shows no "成绩管理" text. The
                    // text gets this activity as its click listener, which is what makes the
                    // title_right_text branch of onClick reachable.
                    if (mExamHeadInfo != null && ExamCommonHelper.isUnderLineNoPaperNotUnion(mExamHeadInfo.exam.sourceType, mExamPaperType, mExamHeadInfo.exam.uType)) {
                        mActionbarLayout.setRightText("成绩管理");
                        mActionbarLayout.getTitleRightTextView().setOnClickListener(ExamTeachDetailActivity.this);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mActionbarLayout.getTitleRightTextView().getLayoutParams();
                        layoutParams.rightMargin = 0;
                        mActionbarLayout.getTitleRightTextView().setLayoutParams(layoutParams);
                        mActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);

                    }


                } else {
                    mActionbarLayout.setTitleGravity(1);
                    // Tabs other than scores clear the right text set above.
                    mActionbarLayout.setRightText("");
                }
                mActionbarLayout.refreshTitleLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With a single tab, the tab strip and its shadow are hidden.
        if (mTabNameList.size() == 1) {
            xltlExamTeachDetail.setVisibility(View.GONE);
            bindView(R.id.view_exam_teach_shadow).setVisibility(View.GONE);
        }
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    public void fetchData() {
        mLoadingIndicatorView.loading();
        ExamApi.ready.getExamDetailHeadInfo(mExamId, mEneId)
                .requestV2(this, new ReqCallBackV2<RE_ExamHeadInfo>() {
                    @Override
                    public void onReqSuccess(RE_ExamHeadInfo result) {
                        mLoadingIndicatorView.success();
                        mExamHeadInfo = result.wrapper;
                        // The server's eeId replaces the id here, and delete, score input and
                        // finish use it from then on.
                        mExamId = mExamHeadInfo.eeId;
                        mActionbarLayout.setTitle(mExamHeadInfo.exam.examName);
                        // A nonzero permission shows the three-dot menu icon; otherwise the icon
                        // is hidden and its image cleared.
                        mActionbarLayout.getTitleRightImageView().setVisibility(!CommonUtil.isZero(mExamHeadInfo.permission) ? View.VISIBLE : View.GONE);
                        mActionbarLayout.getTitleRightImageView().setImageResource(!CommonUtil.isZero(mExamHeadInfo.permission) ? R.mipmap.dot_white_vertical_3 : 0);
                        // Only fragments already created receive the info here; fragments created
                        // later get it through getFragment, since mExamHeadInfo is now set.
                        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                            if (mPagerAdapter.getExistFragment(i) != null) {
                                mPagerAdapter.getExistFragment(i).doAction(DO_ACTION_HEAD_INFO, mExamHeadInfo);
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // On failure the loading view shows an error state and the toast shows the
                        // error code, not the message.
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                        ToastUtil.xToast(errorCode);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The activity is the click listener for the title bar; the left image just closes the
        // screen, which still runs the result reporting in finish.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_image) {
            // Delete is ignored until the head info has loaded and grants a nonzero permission.
            if (mExamHeadInfo == null || CommonUtil.isZero(mExamHeadInfo.permission)) {
                return;
            }
            deleteExam(v);
        } else if (v.getId() == R.id.title_right_text) {
            // This text only gets a listener in onPageSelected after the head info is non-null, so
            // mExamHeadInfo is set here.
            ExamInputScoreActivity.start(this, mExamId, mEneId, mExamHeadInfo.exam.uType, REQUEST_CODE_INPUT_SCORE);
        }
    }

    /**
     * Deletion takes two steps: a one-item menu anchored on mIvTitleRight, then a confirmation
     * popup anchored on the clicked view.
     */
    private void deleteExam(View anchorView) {
        List<KeyValuePair> valueList = new ArrayList<>();
        valueList.add(new KeyValuePair("删除考试"));
        new XLMenuPopup.Builder(this, mIvTitleRight)
                .setOptionList(valueList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        new XLAlertPopup.Builder(ExamTeachDetailActivity.this, anchorView)
                                .setContent("是否确认删除？")
                                .setNegativeText("取消")
                                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View view, boolean isConfirm) {
                                        // Cancelling the confirmation leaves everything unchanged.
                                        if (!isConfirm) {
                                            return;
                                        }
                                        // The loading dialog is dismissed on both success and
                                        // failure.
                                        displayLoadingDlg();
                                        ExamApi.ready.deleteExam(mExamId)
                                                .requestV2(ExamTeachDetailActivity.this, new ReqCallBackV2<RE_Result>() {
                                                    @Override
                                                    public void onReqSuccess(RE_Result result) {
                                                        ToastUtil.xToastGreen("删除成功！");
                                                        dismissLoadingDlg();
                                                        // The flag is set before finish so the returned
                                                        // intent carries true.
                                                        mIsDeleteExam = true;
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onReqFailed(String errorCode, String errorMessage) {
                                                        ToastUtil.xToast(errorCode);
                                                        dismissLoadingDlg();
                                                    }
                                                });
                                    }
                                })
                                .build()
                                .show();
                    }
                })
                .build().show();
    }

    /**
     * Called from the loading view's error state to retry the head info request.
     */
    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    /**
     * Picks the fragment by page title, and any title other than overview or paper yields the
     * scores fragment. Each fragment gets mExamHeadInfo as it is at creation time, which may still
     * be null.
     */
    private XLBaseFragment getFragment(int position) {
        String title = mPagerAdapter.getPageTitle(position).toString();
        if (CommonUtil.equals(title, TAB_TITLE_OVERVIEW)) {
            return ExamTeachOverviewFragment.newInstance(mExamHeadInfo, mExamId, mEneId, mExamPaperType, 2);
        } else if (CommonUtil.equals(title, TAB_TITLE_QUESTIONS)) {
            return ExamTeachQuestionsFragment.newInstance(mExamHeadInfo, mExamId, mExamStatus, mMarkStatus);
        } else {
            return ExamTeachResultFragment.newInstance(mExamId, mExamHeadInfo, mExamPaperType, mShowOverview);
        }
    }

    /**
     * Every close sets RESULT_OK, even when nothing changed, so the caller always receives the
     * current id, eneId and delete flag.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("PARAM_EXAM_ID", mExamId);
        intent.putExtra("PARAM_ENEID", mEneId);
        intent.putExtra(PARAM_DELETE_EXAM, mIsDeleteExam);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful score entry closes this screen as well, so the caller gets the updated
        // result through finish.
        if (requestCode == REQUEST_CODE_INPUT_SCORE && resultCode == RESULT_OK) {
            finish();
        }
    }
}

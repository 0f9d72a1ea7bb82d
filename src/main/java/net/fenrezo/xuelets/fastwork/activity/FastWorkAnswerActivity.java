/*
 * Loads a homework's items, drops the empty ones, and shows one pager page per item; the fragment
 * class depends on the item type. Each page talks back through IFastWorkQuestionListener: it
 * records whether a submit worked, stores the typed answer in mQuestions, asks for the loading
 * dialog, and reports when it is done (onPageSlideOver). The next button and Back send action
 * strings to the visible page through XLBaseFragment.doAction rather than submitting here.
 * finishAnswer is the only exit that clears the sticky position event and sets the result.
 */
package net.fenrezo.xuelets.fastwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.xuelets.fastwork.fragment.FastWorkAnswerBaseFragment;
import net.fenrezo.xuelets.fastwork.fragment.FastWorkAnswerFillTextFragment;
import net.fenrezo.xuelets.fastwork.fragment.FastWorkAnswerNotSupportFragment;
import net.fenrezo.xuelets.fastwork.fragment.FastWorkAnswerSelectFragment;
import net.fenrezo.xuelets.fastwork.fragment.FastWorkAnswerSubjectiveFragment;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.RE_GetWorkDetail;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * Answers an answer-card (快速作业) homework page by page, starting at the given question. Each
 * page submits its answer when it is left (the position is posted as a sticky
 * QuestionPosChangeEvent); the next button moves on, and the last page closes the screen. The
 * result is RESULT_OK once an answer reached the server.
 */
public class FastWorkAnswerActivity extends XLBaseActivity implements FastWorkAnswerBaseFragment.IFastWorkQuestionListener,
        LoadingIndicatorView.IListener {
    /**
     * Intent extra keys shared by startAnswer and initParams.
     */
    private static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    private static final String PARAM_INDEX = "PARAM_INDEX";

    private String mWorkId;
    private int mStartIndex;
    private ViewPager mViewPager;
    private TextView mTvTitle;
    private LoadingIndicatorView mLoadingIndicatorView;
    private BaseFragmentPagerAdapter<M_Question, FastWorkAnswerBaseFragment> mPagerAdapter;
    /**
     * The pager adapter holds this same list, so it is cleared and refilled in place, never
     * replaced.
     */
    private final List<M_Question> mQuestions = new ArrayList<>();
    /** answerId -> whether its last submit succeeded */
    private final HashMap<String, Boolean> mSubmitStates = new HashMap<>();
    /**
     * Stays true after the first successful submit, even if a later submit fails.
     */
    private boolean mAnySubmitted;

    public static void startAnswer(Activity activity, String workId, int index) {
        Intent intent = new Intent(activity, FastWorkAnswerActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_INDEX, index);
        activity.startActivityForResult(intent, 10086);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_work_answer);
    }

    @Override
    protected void initParams() {
        mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
        // A missing index starts at 0; bindPages clamps any value into range.
        mStartIndex = getIntent().getIntExtra(PARAM_INDEX, 0);
    }

    @Override
    protected void initViews() {
        mTvTitle = bindView(R.id.tv_fastWorkAnswer_title);
        mViewPager = bindView(R.id.vp_fastWorkAnswer);
        mLoadingIndicatorView = bindView(R.id.loading_fastWorkAnswer);
        mLoadingIndicatorView.readyForWork(this, mViewPager);
        findViewById(R.id.iv_fastWorkAnswer_back).setOnClickListener(v -> onBackPressed());
        // The visible page decides whether to submit and then move on; nothing is sent from here.
        findViewById(R.id.tv_fastWorkAnswer_next).setOnClickListener(v ->
                XLBaseFragment.doAction(currentPage(), "ACTION_CODE_QUESTION_SUBMIT", null));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    private void fetchData() {
        String studentId = null;
        String schoolId = null;
        // Only a parent's request names the child's student and school; other roles send null for
        // both.
        if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getChildrenStudentId();
            schoolId = LoginManager.getInstance().getChildrenStudentSchoolId();
        }
        mLoadingIndicatorView.loading();
        Api.ready.v3_getStudentHomeworkDetail(mWorkId, "", studentId, schoolId).requestV2(this, new ReqCallBackV2<RE_GetWorkDetail>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorMessage, errorCode);
            }

            @Override
            public void onReqSuccess(RE_GetWorkDetail result) {
                // Cleared first so a reload after an error does not duplicate items.
                mQuestions.clear();
                if (result.wrapper != null && result.wrapper.itemList != null) {
                    mQuestions.addAll(HomeWorkHelper.filterEmpty(result.wrapper.itemList));
                }
                // No items, or only empty ones after filterEmpty, shows the empty state and
                // creates no adapter.
                if (mQuestions.isEmpty()) {
                    mLoadingIndicatorView.empty();
                    return;
                }
                mLoadingIndicatorView.success();
                bindPages();
            }
        });
    }

    private void bindPages() {
        mPagerAdapter = new BaseFragmentPagerAdapter<M_Question, FastWorkAnswerBaseFragment>(getSupportFragmentManager(), mQuestions) {
            @Override
            public FastWorkAnswerBaseFragment createFragment(int position, M_Question item) {
                FastWorkAnswerBaseFragment fragment;
                // Select (单选, 多选, 判断), fill-in and subjective items can be answered here.
                switch (ConvertUtil.toInt(item.getItemType())) {
                    case 1:
                    case 2:
                    case 11:
                    case 12:
                        fragment = new FastWorkAnswerSelectFragment();
                        break;
                    case 3:
                        fragment = new FastWorkAnswerFillTextFragment();
                        break;
                    case 4:
                        fragment = new FastWorkAnswerSubjectiveFragment();
                        break;
                    default:
                        fragment = new FastWorkAnswerNotSupportFragment();
                }
                // Each fragment receives the work id, its own position and its item through
                // arguments.
                fragment.setArguments(FastWorkAnswerBaseFragment.generateAnswerBundle(mWorkId, position, item));
                return fragment;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        // Clamps the start index into the item range. Example: index 7 with 5 items gives 4, and
        // -2 gives 0.
        int start = Math.max(0, Math.min(mStartIndex, mQuestions.size() - 1));
        mViewPager.setCurrentItem(start, false);
        // Called directly so the first title and event do not depend on onPageSelected firing for
        // the start page.
        showPosition(start);
    }

    private void showPosition(int position) {
        mTvTitle.setText(getString(R.string.fastwork_answer_title, position + 1, mQuestions.size()));
        // Sticky, so a page that subscribes after this post still receives the current position.
        EventBusManager.postSticky(new QuestionPosChangeEvent(position));
    }

    private Fragment currentPage() {
        // Null before the items load or when the pager has not created the page's fragment.
        return mPagerAdapter == null ? null : mPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
    }

    @Override
    public void onPageSlideOver(int pos) {
        // Example: with 5 items, finishing position 3 moves to 4, and finishing position 4 closes
        // the screen.
        if (pos + 1 < mQuestions.size()) {
            mViewPager.setCurrentItem(pos + 1);
        } else {
            finishAnswer();
        }
    }

    @Override
    public void switchLoading(boolean show) {
        if (show) {
            displayLoadingDlg();
        } else {
            dismissLoadingDlg();
        }
    }

    @Override
    public boolean isAnswerSubmitFailed(String answerId) {
        Boolean success = mSubmitStates.get(answerId);
        // True only for a recorded failure; a missing entry or a success gives false.
        return success != null && !success;
    }

    @Override
    public void markAnswerSubmitState(String answerId, boolean success) {
        mSubmitStates.put(answerId, success);
        mAnySubmitted |= success;
    }

    @Override
    public void refreshUserAnswer(int questionIndex, List<String> answerList) {
        // An out-of-range index is ignored and does not throw.
        if (questionIndex >= 0 && questionIndex < mQuestions.size()) {
            mQuestions.get(questionIndex).setAnswerList(answerList);
        }
    }

    @Override
    public void onBackPressed() {
        // The visible page submits what was entered before the screen closes.
        if (XLBaseFragment.doAction(currentPage(), "ACTION_CHECK_NEED_SUBMIT", null)) {
            // The screen stays open here; the page's submit flow decides what happens next.
            XLBaseFragment.doAction(currentPage(), "ACTION_CODE_QUESTION_SUBMIT", null);
            return;
        }
        finishAnswer();
    }

    private void finishAnswer() {
        // Removed so a later question screen does not read this screen's last position.
        EventBusManager.removeSticky(QuestionPosChangeEvent.class);
        setResult(mAnySubmitted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}

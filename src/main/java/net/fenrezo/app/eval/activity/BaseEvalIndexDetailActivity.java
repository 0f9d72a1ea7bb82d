/*
 * Shows evaluation indexes as ViewPager pages, one per leaf id, with a progress bar for previous,
 * next and directory actions and a card list for jumping to an id. Each page change first asks the
 * fragment of the page being left to submit, and only then records the new position. That fragment
 * calls back submit(), which posts its answers to EvalApi and refreshes the completed count.
 * Leaving by back or by the title button sets a flag, so the activity finishes after that last
 * submit ends or is skipped. initParams must run before initAdapter, because the adapter is built
 * over mIdList.
 */
package net.fenrezo.app.eval.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.eval.fragment.BaseEvalIndexDetailFragment;
import net.fenrezo.app.eval.model.EvalIndexDTO;
import net.fenrezo.app.eval.model.RE_AssessmentSubmit;
import net.fenrezo.app.eval.model.SubmitIndexDetailDTO;
import net.fenrezo.app.eval.util.EvalApi;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;
import net.fenrezo.app.eval.view.EvalIndexQuesCardView;
import net.fenrezo.app.eval.view.NumberProgressLayout;
import net.fenrezo.app.schoolmanage.R;

/**
 * Subclasses supply the page fragments, the directory action and the page-number update; page
 * fragments report their answers back through IndexDetailListener.submit.
 */
public abstract class BaseEvalIndexDetailActivity extends XLBaseActivity implements BaseEvalIndexDetailFragment.IndexDetailListener {

    protected static final String PARAM_COMPLETE_NUM = "PARAM_COMPLETE_NUM";
    /**
     * The extra under this key must hold a serializable List of EvalIndexDTO, which is cast
     * unchecked in initParams.
     */
    protected static final String PARAM_QUES_DATA = "PARAM_DATA";
    protected static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";
    protected static final String PARAM_CUR_TOC_ID = "PARAM_CUR_TOC_ID";
    protected static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";
    protected static final String PARAM_TYPE = "PARAM_TYPE";
    protected static final String PARAM_STATUS = "PARAM_STATUS";

    /**
     * Starts from the intent extra and is then overwritten after each successful submit, with
     * completePersonNum in the teacher flow and completeItem otherwise.
     */
    protected int mCompleteNum;
    protected int mStatus;

    protected String mEvalId;
    /**
     * Leaf ids in pager order; the adapter pages map one to one onto this list.
     */
    protected List<String> mIdList = new ArrayList<>();
    /**
     * Changed only after the outgoing page has been submitted, so submitCurPage always targets the
     * page the user is leaving.
     */
    protected int mCurPosition = 0;
    protected List<EvalIndexDTO> mQuesData;
    protected String mSchoolId;

    protected NumberProgressLayout mProgressLayout;
    protected ViewPager mViewPager;
    protected LoadingIndicatorView mLoadingIndicatorView;
    protected BaseFragmentPagerAdapter mPagerAdapter;

    protected EvalIndexQuesCardView mCardView;

    protected int mType;

    // 是否 按照老师 评价流程
    protected boolean mIsAccordingTeacher = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eval_index_detail);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mEvalId = intent.getStringExtra(PARAM_EVAL_ID);
        mQuesData = (List<EvalIndexDTO>) intent.getSerializableExtra(PARAM_QUES_DATA);

        String curTocId = intent.getStringExtra(PARAM_CUR_TOC_ID);

        // first is the index of curTocId within the id list and becomes the starting page; second
        // is the id list itself.
        Pair<Integer, List<String>> tocIdPair = TeacherEvalHelper.getLeafTocIdPair(mQuesData, curTocId);
        mIdList = tocIdPair.second;
        mCurPosition = tocIdPair.first;
        mType = intent.getIntExtra(PARAM_TYPE, 0);
        mCompleteNum = intent.getIntExtra(PARAM_COMPLETE_NUM, 0);
        mSchoolId = intent.getStringExtra(PARAM_SCHOOL_ID);
    }

    @Override
    protected void initViews() {
        mProgressLayout = bindView(R.id.npl_index_detail);
        mViewPager = bindView(R.id.vp_index_detail);
        mLoadingIndicatorView = bindView(R.id.loading_index_detail);

        mProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
            @Override
            public void onPageClicked() {
                onPageDirectoryClick();
            }

            @Override
            public void onPrevClicked() {
                nextPage(false);
            }

            @Override
            public void onNextClicked() {
                nextPage(true);
            }
        });
        bindCardView();
    }

    private void bindCardView() {
        mCardView = (EvalIndexQuesCardView) bindView(R.id.view_index_detail_card);

        mCardView.bindCallback(new EvalIndexQuesCardView.ICardViewListClickListener() {
            @Override
            public void onListClick(String tocId) {
                int position = 0;

                // Linear search by id; an id that is not in the list leaves position at 0, so the
                // pager jumps to the first page.
                for (int i = 0; i < mIdList.size(); i++) {
                    if (CommonUtil.equals(tocId, mIdList.get(i))) {
                        position = i;
                        break;
                    }
                }

                mViewPager.setCurrentItem(position);
                mCardView.hide();
            }
        });
    }

    protected abstract void onPageDirectoryClick();

    /**
     * No bounds check here: on page 0, previous asks for -1, and ViewPager clamps the request to a
     * valid index.
     */
    private void nextPage(boolean next) {
        if (next) {
            mViewPager.setCurrentItem(mCurPosition + 1, true);
        } else {
            mViewPager.setCurrentItem(mCurPosition - 1, true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finishByUserBehavior();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open card list first; only a second back leaves and triggers the final
        // submit.
        if (mCardView != null && mCardView.isShown()) {
            mCardView.hide();
        } else {
            finishByUserBehavior();
        }
    }

    /**
     * Never reset once set, so every submit completion after the user leaves ends the activity.
     */
    private boolean isNeedSubmitAfterFinish = false;

    private void finishByUserBehavior() {
        // The flag is set before submitting so that both the skip path in callFragmentSubmit and
        // the request callbacks know to finish.
        isNeedSubmitAfterFinish = true;
        submitCurPage();
    }

    protected void initAdapter() {
        // Fragments are created per id by the subclass through getFragment.
        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), mIdList) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String s) {
                return getFragment(position, s);
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mCurPosition);
        // Called directly so the progress layout shows the starting page even if the pager fires
        // no selection event; its submit does nothing until a ready fragment exists there.
        onPageChanged(mCurPosition);
    }

    protected abstract XLBaseFragment getFragment(int position, String s);

    private void onPageChanged(int position) {
        // Must come before mCurPosition is updated; otherwise the newly selected page would be
        // submitted instead of the one being left.
        submitCurPage();

        mCurPosition = position;
        mProgressLayout.setCurrentPage(position);
    }

    private void submitCurPage() {
        callFragmentSubmit(getCurrentFragment());
    }

    @Nullable
    private BaseEvalIndexDetailFragment getCurrentFragment() {
        // Null before initAdapter has run, so early back presses go straight to the finish path.
        if (mPagerAdapter == null) {
            return null;
        }
        return (BaseEvalIndexDetailFragment) mPagerAdapter.getExistFragment(mCurPosition);
    }

    private void callFragmentSubmit(@Nullable BaseEvalIndexDetailFragment baseEvalIndexDetailFragment) {
        // Submits only a fragment that exists, has loaded its question and reports ready data;
        // otherwise, when leaving, no callback will arrive, so the activity finishes here.
        if (baseEvalIndexDetailFragment != null && baseEvalIndexDetailFragment.isQuestionLoaded() && baseEvalIndexDetailFragment.checkIsDataReady()) {
            baseEvalIndexDetailFragment.submit();
        } else if (isNeedSubmitAfterFinish) {
            finish();
        }
    }

    @Override
    public void submit(final int index, SubmitIndexDetailDTO dto) {
        // The result is set to OK before the request is sent, so the caller sees OK even when the
        // request fails.
        setResult(RESULT_OK);
        displayLoadingDlg();

        EvalApi.ready.selfOrAssessmentSubmit(mEvalId, dto.rateType, dto.getSubmitFileJson(), mSchoolId, dto.getSubmitScore(), dto.selfType
                , dto.summary, dto.tocId, dto.teacherUserId).requestV2(this, new ReqCallBackV2<RE_AssessmentSubmit>() {
            @Override
            public void onReqSuccess(RE_AssessmentSubmit result) {
                dismissLoadingDlg();
                RE_AssessmentSubmit.WrapperBean wrapper = result.wrapper;
                if (wrapper != null) {
                    // For example, a wrapper with completePersonNum 5 and completeItem 12 stores 5
                    // in the teacher flow and 12 otherwise; a null wrapper leaves the count and
                    // the page number unchanged.
                    mCompleteNum = mIsAccordingTeacher ? wrapper.completePersonNum : wrapper.completeItem;
                    updatePageNum(index, result.wrapper.selfCompelte);
                }
                // After a user exit, success still finishes the activity, once the page number has
                // been updated.
                if (isNeedSubmitAfterFinish) {
                    finish();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
                // Failure also finishes after a user exit, so the user is never held on the page
                // by a failed submit.
                if (isNeedSubmitAfterFinish) {
                    finish();
                }
            }
        });
    }

    /**
     * Receives the submitted page index and the server's selfCompelte value, to update that page's
     * display.
     */
    protected abstract void updatePageNum(int index, int accompleteNum);


}

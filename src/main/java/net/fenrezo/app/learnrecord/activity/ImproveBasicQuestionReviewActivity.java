/*
 * Shows a review of practice questions, one pager page per question. The launch intent carries the
 * question list, book id, unit id and start index. Each page is a review fragment built from one
 * question, and a numbered progress bar plus a pop-up answer card drive navigation. mViewPosition
 * is the shared current index: the pager listener writes it, and the prev/next handlers and
 * onPageChanged read it. Starting video playback sends a view report.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseVideoActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.NumberProgressLayout;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.ImproveBasicQuestionReviewFragment;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicPractise.ImproveBasicPractiseDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class ImproveBasicQuestionReviewActivity extends XLBaseVideoActivity {
    public static final String PARAM_DATA_LIST = "PARAM_DATA_LIST";
    public static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    public static final String PARAM_UNIT_ID = "PARAM_UNIT_ID";
    public static final String PARAM_VIEW_POSITION = "PARAM_VIEW_POSITION";

    private BaseFragmentPagerAdapter<ImproveBasicPractiseDTO, XLBaseFragment> mPagerAdapter;


    private ArrayList<ImproveBasicPractiseDTO> mDataList;
    /**
     * One answer-card entry per question, in list order; null when the list is empty or missing,
     * which makes the page-number tap a no-op.
     */
    private List<M_CircleNumberGrid> mCircleNumberGridList;
    private NumberProgressLayout mNumberProgressLayout;
    private AnswerCardView mAnswerCardView;
    private ViewPager mViewPager;
    private String mFeedBeckUnitId;
    private String mBookId;
    /**
     * Index of the page on screen: it starts from the intent extra (default 0), and onPageSelected
     * keeps it in step after that.
     */
    private int mViewPosition;

    /**
     * The list travels as a Serializable extra, so its elements must be serializable for the
     * intent to carry them.
     */
    public static void start(Context context, ArrayList<ImproveBasicPractiseDTO> datas, String bookId, String unitId, int viewPosition) {
        Intent intent = new Intent(context, ImproveBasicQuestionReviewActivity.class);
        intent.putExtra(PARAM_DATA_LIST, datas);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_UNIT_ID, unitId);
        intent.putExtra(PARAM_VIEW_POSITION, viewPosition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_basic_question_review);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Uses the adapter and pager created in initViews and the list read in initParams.
        // onPageChanged is called directly because ViewPager reports no selection when the
        // requested index is already current, as with index 0, which would leave the progress bar
        // unfilled.
        mPagerAdapter.clearAndAddAll(mDataList);
        mViewPager.setCurrentItem(mViewPosition);
        onPageChanged(mViewPosition);
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        mFeedBeckUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
        mDataList = (ArrayList<ImproveBasicPractiseDTO>) getIntent().getSerializableExtra(PARAM_DATA_LIST);
        // Built only after mDataList is read, since the grid is derived from it.
        mCircleNumberGridList = generateCircleNumberGridList();
        mViewPosition = getIntent().getIntExtra(PARAM_VIEW_POSITION, 0);
    }

    /**
     * Numbers each question from 1 and marks it Correct when its customUserRW passes
     * CommonUtil.isOne, otherwise Wrong. For example, three questions whose values pass, fail and
     * pass give "1" Correct, "2" Wrong and "3" Correct.
     */
    private List<M_CircleNumberGrid> generateCircleNumberGridList() {
        if (CommonUtil.isEmpty(mDataList)) {
            return null;
        }

        List<M_CircleNumberGrid> list = new ArrayList<>(mDataList.size());
        for (int i = 0; i < mDataList.size(); i = i + 1) {
            M_CircleNumberGrid numberGrid = new M_CircleNumberGrid();
            numberGrid.setText(String.valueOf(i + 1));
            if (CommonUtil.isOne(mDataList.get(i).customUserRW)) {
                numberGrid.setOptionStateEnum(QuestionState.OptionStateEnum.Correct);
            } else {
                numberGrid.setOptionStateEnum(QuestionState.OptionStateEnum.Wrong);
            }

            list.add(numberGrid);
        }
        return list;
    }


    @Override
    protected void initViews() {
        mNumberProgressLayout = (NumberProgressLayout) findViewById(R.id.npl_improve_review);
        mNumberProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
            @Override
            public void onPrevClicked() {
                // Prev and next step one page away from mViewPosition. onPageChanged disables them
                // on the first and last page, which keeps the target index in range.
                mViewPager.setCurrentItem(mViewPosition - 1);
            }

            @Override
            public void onNextClicked() {
                mViewPager.setCurrentItem(mViewPosition + 1);
            }

            @Override
            public void onPageClicked() {
                if (CommonUtil.isEmpty(mCircleNumberGridList)) {
                    return;
                }
                mAnswerCardView.show(mCircleNumberGridList, 5);
            }
        });

        mAnswerCardView = (AnswerCardView) findViewById(R.id.ll_improve_review_answerCard);
        mAnswerCardView.setSubmitBtnVisible(false);
        mAnswerCardView.switchTitleRender(true);
        mAnswerCardView.setCustomCardTitle("练习记录", "#515B71", true);
        mAnswerCardView.setNumberSelectListener(new CircleNumberGridLayout.ICircleClickedListener() {
            @Override
            public void onCircleClicked(int position) {
                // Hides the card before jumping. The resulting onPageSelected then updates
                // mViewPosition and the progress bar.
                mAnswerCardView.hide();
                mViewPager.setCurrentItem(position);
            }
        });
        mAnswerCardView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnswerCardView.hide();
            }
        });


        mViewPager = (ViewPager) findViewById(R.id.vp_improve_review);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the index before refreshing, because the prev/next handlers compute their
                // targets from mViewPosition.
                mViewPosition = position;
                onPageChanged(mViewPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPagerAdapter = new BaseFragmentPagerAdapter<ImproveBasicPractiseDTO, XLBaseFragment>(getSupportFragmentManager()) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, ImproveBasicPractiseDTO itemData) {
                // Every page gets its own question plus the same book and unit ids.
                return ImproveBasicQuestionReviewFragment.newInstance(itemData, mBookId, mFeedBeckUnitId);
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void onPageChanged(int index) {
        // Shows a 1-based position against the page count. With 5 pages, index 0 shows 1/5 with
        // prev disabled, and index 4 shows 5/5 with next disabled.
        mNumberProgressLayout.bindData(index + 1, mPagerAdapter.getCount());
        mNumberProgressLayout.setPreEnable(index > 0);
        mNumberProgressLayout.setNextEnable(index != mPagerAdapter.getCount() - 1);
    }

    @Override
    protected void onVideoStart() {
        doPoint();
    }

    // 打点统计
    private void doPoint() {
        // Sends a view report carrying the book id. Both callbacks are empty, so the outcome has
        // no effect on the screen.
        LearnRecordApi.ready.viewParsing(2, null, null, mBookId, "1202")
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {

                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {

                    }
                });
    }
}

/*
 * Shows, for one homework, how each question was answered, with one pager page per question. The
 * launcher parks the question list in a global temporary store and passes the work id and start
 * index in the intent. initParams takes the list out of that store and derives the page count, and
 * initViews then builds the pager and a previous/next progress bar. Each page holds one of two
 * fragment types, chosen from the question's class and type codes. Page changes keep the current
 * index, which the progress bar and the communicate button use. Any reported correction makes
 * finish return RESULT_OK to the caller.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.question.NumberProgressLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.CardTeacherObjSituationFragment;
import net.fenrezo.xuelets.homework.fragment.CardTeacherSubSituationFragment;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;

public class CardQuestionAnswerDetailActivity extends XLBaseNotifyActivity implements ViewPager.OnPageChangeListener {

    public static final String KEY_REFRESH_TEACHER_QUESTION = "KEY_REFRESH_TEACHER_QUESTION";

    public static final String PARAM_WORK_QUESTION_LIST = "PARAM_WORK_QUESTION_LIST";
    public static final String PARAM_POSITION = "PARAM_POSITION";
    public static final String PARAM_TYPE = "PARAM_TYPE";

    private StickyNavLayout mDdlQuestionDetail;
    private ViewPager mViewPager;
    private NumberProgressLayout mNumberProgressLayout;
    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;


    /**
     * Number of pages the adapter is built with, never below 1; a missing or empty question list
     * still yields one page built from the single-item fields.
     */
    @SaveInstance
    private int mFixCount = 1;
    private String mItemId;
    private String mWorkId;
    private String mItemClass;
    private String mItemType;
    private String mQueTittle;
    @SaveInstance
    private ArrayList<SimplifyQuestion> mQuestionArrayList;
    /**
     * Zero-based index of the visible page; starts from the intent extra and is then kept current
     * by onPageSelected.
     */
    private int mCurrentPosition;

    /**
     * Set by a successful request-100 result or by setCorrectChange; finish turns it into
     * RESULT_OK so the caller knows something changed.
     */
    private boolean mIsCorrectChange;

    /**
     * The list is not put in the intent but parked in the global temporary store, so it is only
     * picked up by initParams of the screen this launches; position is a zero-based page index.
     */
    public static void start(Activity activity, String workId, ArrayList<SimplifyQuestion> questionList, int position, int requestCode) {
        Intent intent = new Intent(activity, CardQuestionAnswerDetailActivity.class);
        intent.putExtra("PARAM_WORK_ID", workId);
        intent.putExtra(PARAM_POSITION, position);
        XLGlobalManager.getInstance().putTempVariable(PARAM_WORK_QUESTION_LIST, questionList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        // Without a change no result is set, so the caller gets the default RESULT_CANCELED.
        if (mIsCorrectChange) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (getIntent() != null) {
            mItemId = getIntent().getStringExtra("PARAM_ITEM_ID");
            mWorkId = getIntent().getStringExtra("PARAM_WORK_ID");
            // Null when nothing was parked under the key, which the emptiness check below treats
            // the same as an empty list.
            mQuestionArrayList = (ArrayList<SimplifyQuestion>) XLGlobalManager.getInstance().getTempVariable(PARAM_WORK_QUESTION_LIST);
            // Removed right after reading, so the parked list belongs to this one launch. A
            // recreated screen gets the list and page count back from the saved state.
            XLGlobalManager.getInstance().removeVariable(PARAM_WORK_QUESTION_LIST);
            mCurrentPosition = getIntent().getIntExtra(PARAM_POSITION, 0);
            // A list of 5 questions gives 5 pages; a null or empty list gives 1.
            if (CommonUtil.isEmpty(mQuestionArrayList)) {
                mFixCount = 1;
            } else {
                mFixCount = mQuestionArrayList.size();
            }
        }
    }


    @Override
    protected void initViews() {
        XLActionbarLayout actionBar = bindView(R.id.actionBar_question_detail);
        final TextView mRightText = actionBar.getTitleRightTextView();
        mRightText.setOnClickListener(this);
        mDdlQuestionDetail = bindView(R.id.dl_questionDetail);
        ImageView titleRightImageView = actionBar.getTitleRightImageView();
        mViewPager = bindView(R.id.vp_questionDetail_content);
        mNumberProgressLayout = bindView(R.id.npl_questionDetail);
        mDdlQuestionDetail.bindKeyViewId(R.id.rl_top_view, R.id.npl_questionDetail, R.id.vp_questionDetail_content, 0);
        mDdlQuestionDetail.setRefreshType(StickyNavLayout.RefreshType.RECYCLER_VIEW);

        // The progress bar is only made visible when there is a question list.
        if (!CommonUtil.isEmpty(mQuestionArrayList)) {
            //多道题
            mNumberProgressLayout.setVisibility(View.VISIBLE);
            mNumberProgressLayout.getTvPage().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Shows the one-based page, e.g. start index 2 of 5 shows 3/5 with both buttons
            // enabled; index 4 disables next and index 0 disables previous.
            mNumberProgressLayout.bindData(mCurrentPosition + 1, mQuestionArrayList.size());
            mNumberProgressLayout.setPreEnable(mCurrentPosition != 0);
            mNumberProgressLayout.setNextEnable(mCurrentPosition != mQuestionArrayList.size() - 1);
            mNumberProgressLayout.setPageClickable(false);
            mNumberProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
                @Override
                public void onNextClicked() {
                    slideToNext();
                }

                @Override
                public void onPageClicked() {

                }

                @Override
                public void onPrevClicked() {
                    slideToPre();
                }
            });
        }

        // The adapter is kept in a field so onActivityResult can reach the fragment currently
        // shown.
        mViewPager.setAdapter(mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mFixCount) {
            @Override
            protected
            @NonNull
            XLBaseFragment createFragment(int position) {
                // Single-page mode: the page is built from the item fields instead of from a list
                // entry.
                if (CommonUtil.isEmpty(mQuestionArrayList)) {
                    if (CommonUtil.equals(mItemClass, "1") && !CommonUtil.equals(mItemType, "51")) {
                        return CardTeacherSubSituationFragment.newInstance(mWorkId, mItemId, mItemType, mQueTittle);
                    } else {
                        return CardTeacherObjSituationFragment.newInstance(mWorkId, mItemId, mItemType, mQueTittle, "", "");
                    }
                } else {
                    return generateFragment(position);
                }
            }
        });

        mViewPager.addOnPageChangeListener(this);
        // Setting the start page here may not call onPageSelected (for index 0 the item does not
        // change), which is why the progress bar was set up above rather than left to the
        // callback.
        mViewPager.setCurrentItem(mCurrentPosition);

        titleRightImageView.setVisibility(View.GONE);
        actionBar.setRightText("交流");
        mRightText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hw_ic_homework_communication, 0, 0, 0);
        mRightText.setCompoundDrawablePadding(DisplayUtil.dip2px(5.0F));
    }


    /**
     * pageIndex is one-based text, e.g. position 0 gives "1". Class "1" with any type but "51"
     * gets the first fragment type; everything else gets the second, which also receives the
     * question's answerId.
     */
    private XLBaseFragment generateFragment(int position) {
        SimplifyQuestion question = mQuestionArrayList.get(position);
        String pageIndex = String.valueOf(position + 1);
        if (CommonUtil.equals(question.queClass, "1") && !CommonUtil.equals(question.queType, "51")) {
            return CardTeacherSubSituationFragment.newInstance(mWorkId, question.queId, question.queType, pageIndex);
        } else {
            return CardTeacherObjSituationFragment.newInstance(mWorkId, question.queId, question.queType, pageIndex, question.answerId, "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK counts: it marks a change and passes the returned
        // serializable to the current page under action "100".
        if (requestCode == 100 && resultCode == RESULT_OK) {
            //刷新单个Fragment的公共方法
            mIsCorrectChange = true;
            Serializable serializable = data.getSerializableExtra("PARAM_WORK_DETAIL");
            XLBaseFragment.doAction(mPagerAdapter.getCurrentPrimaryItem(), "100", serializable);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Going back through finish lets the correction flag set the result.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // The communicate screen is opened for the question on the visible page, or for
            // mItemId in single-page mode.
            if (CommonUtil.isEmpty(mQuestionArrayList)) {
                HomeWorkCommunicateActivity.start(this, mWorkId, mItemId);
            } else {
                HomeWorkCommunicateActivity.start(this, mWorkId, mQuestionArrayList.get(mCurrentPosition).queId);
            }
        }
    }


    /**
     * Maps a question type code to its display label, e.g. "12" to the multiple-choice label; null
     * or an unknown code gives an empty string.
     */
    private String getItemType(String itemType) {
        if (itemType == null) {
            return "";
        }
        switch (itemType) {
            case "11":
                return "单选题";
            case "12":
                return "多选题";
            case "2":
                return "判断题";
            case "3":
                return "填空题";
            case "4":
                return "主观题";
            case "51":
                return "口语题";
            case "52":
                return "听力题";
            case "53":
                return "中译英";
            case "54":
                return "英译中";
            case "6":
                return "翻转课堂";
            case "999":
                return "课外作业";
            default:
                return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.activity_card_question_answer_detail);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting index 3 of 5 shows page 4 and enables both buttons; selecting index 4 disables
        // next.
        mCurrentPosition = position;
        mNumberProgressLayout.setCurrentPage(mCurrentPosition + 1);
        mNumberProgressLayout.setPreEnable(mCurrentPosition != 0);
        mNumberProgressLayout.setNextEnable(mCurrentPosition != mQuestionArrayList.size() - 1);
        // Stops and releases shared audio so playback started on the previous page does not
        // continue on the new one.
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Public so hosted fragments can report a correction; the global refresh flag is set to true
     * whatever isCorrect is.
     */
    public void setCorrectChange(boolean isCorrect) {
        mIsCorrectChange = isCorrect;
        XLGlobalManager.getInstance().putTempVariable(KEY_REFRESH_TEACHER_QUESTION, true);
    }

    /**
     * Bounds check before moving: with 5 questions at index 4 the target 5 is out of range and
     * nothing happens; otherwise the smooth scroll fires onPageSelected, which updates the state.
     */
    private void slideToNext() {
        int position = mCurrentPosition + 1;
        if (position >= mQuestionArrayList.size()) {
            return;
        }
        mViewPager.setCurrentItem(position, true);
    }

    /**
     * Does nothing on the first page; a move goes through onPageSelected like any other page
     * change.
     */
    private void slideToPre() {
        if (mCurrentPosition == 0) {
            return;
        }
        mViewPager.setCurrentItem(mCurrentPosition - 1, true);
    }


}

/*
 * Shows the questions of one exam one per page in a ViewPager, keeping the pager, a horizontal
 * indicator and a class-selection popup in step. initParams reads the question list, head info,
 * exam id and start position from the intent; initViews depends on those fields when it binds
 * views, feeds the indicator and builds the adapter. Each page comes from getFragment, which
 * returns null here and is meant to be overridden. mCurQuestionPosition is updated from swipes,
 * indicator clicks and switch-question events, while mCurClassIndex is set by the popup and read
 * by fragments through getCurClassDTO.
 */
package net.fenrezo.xuelets.exam.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseEventBusActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.exam.event.ExamSwitchQuesEvent;
import net.fenrezo.xuelets.exam.model.ClassDTO;
import net.fenrezo.xuelets.exam.model.IAnswerDetailProcessor;
import net.fenrezo.xuelets.exam.model.M_QuestionGroupListDTO;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.model.RE_ExamHeadInfo;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.fastwork.view.XLHorizontalIndicatorLayout;
import net.fenrezo.xuelets.homework.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is not constrained, but getQuestionData and getQuestionGroupData cast elements, so calling the
 * one that does not match the list's element type throws ClassCastException.
 */
public class BaseExamQuestionActivity<T> extends XLBaseEventBusActivity implements XLMenuPopup.IMenuOptionListener, IAnswerDetailProcessor, XLHorizontalIndicatorLayout.IIndicatorCallBack {
    public static final String ACTION_SWITCH_CLASS = "ACTION_SWITCH_CLASS";
    public static final String ACTION_REFRESH_DATA = "ACTION_REFRESH_DATA";
    protected static final String PARAM_QUES_INDEX= "PARAM_QUES_INDEX";
    protected static final String PARAM_HEAD_INFO= "PARAM_HEAD_INFO";
    protected static final String PARAM_DATA= "PARAM_DATA";
    /**
     * Marks both "no class chosen yet" for mCurClassIndex and "no matching page" from
     * findFirstSubQuestionIndex.
     */
    private static final int INVALID = -1;
    protected List<T> mData;
    protected RE_ExamHeadInfo.WrapperDTO mExamHeadInfo;
    protected String mExamId;
    protected XLActionbarLayout mActionbarLayout;
    protected ViewPager mViewPager;
    protected BaseFragmentPagerAdapter mPagerAdapter;
    protected XLHorizontalIndicatorLayout mIndicatorLayout;
    protected int mCurQuestionPosition = 0;
    /**
     * Stays -1 until initClassPopData sets it to the first class.
     */
    protected int mCurClassIndex = INVALID;
    protected int mTotalQuestionAmount;

    @Override
    protected void initParams() {
        // Unchecked cast; if the extra is absent mData is null and the size call below throws
        // NullPointerException.
        mData = (List<T>) getIntent().getSerializableExtra(PARAM_DATA);
        mExamHeadInfo = (RE_ExamHeadInfo.WrapperDTO) getIntent().getSerializableExtra(PARAM_HEAD_INFO);
        mExamId = getIntent().getStringExtra("PARAM_EXAM_ID");
        mCurQuestionPosition = getIntent().getIntExtra(PARAM_QUES_INDEX, 0);
        // Read once here, so the indicator count does not change if the list is later modified.
        mTotalQuestionAmount = mData.size();
    }

    @Override
    protected void initViews() {
        mViewPager = (ViewPager) bindView(R.id.viewpager_question_detail);
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.actionBar_question_detail);
        mIndicatorLayout = (XLHorizontalIndicatorLayout) bindView(R.id.ll_questionDetail_Indicator);
        mIndicatorLayout.setIndicatorCallBack(this);
        mIndicatorLayout.setTitleVisiblity(View.INVISIBLE);
        // The indicator needs the start position and total before the adapter exists, so both come
        // from fields set in initParams.
        mIndicatorLayout.bindData(mCurQuestionPosition, mTotalQuestionAmount);
        initAdapter();
        initClassPopData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_question_detail);
        StatusBarUtil.setColor(this, Color.parseColor("#1567F0"));
    }

    private void initAdapter() {
        // The data argument is ignored; page content is decided only by position through
        // getFragment.
        mPagerAdapter = new BaseFragmentPagerAdapter<T, XLBaseFragment>(getSupportFragmentManager(), mData) {
            @Override
            public XLBaseFragment createFragment(int position, Object data) {
                return getFragment(position);
            }
        };
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recording the position here keeps swipes and the indicator in step, since the
                // indicator only moves pages when clicked.
                mCurQuestionPosition = position;
                mIndicatorLayout.selectPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mViewPager.setAdapter(mPagerAdapter);
        // Called after setAdapter because the pager has no pages to select before that.
        mViewPager.setCurrentItem(mCurQuestionPosition);
    }

    protected XLBaseFragment getFragment(int position) {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onMenuClick(String index, String title) {
        // The popup key is parsed as an int; a non-numeric key throws NumberFormatException.
        mCurClassIndex = Integer.valueOf(index);
        // Only fragments already created get the action; the visible page reloads now, the others
        // are only told the class changed.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            XLBaseFragment fragment = (XLBaseFragment) mPagerAdapter.getExistFragment(i);
            if (fragment == null) {
                continue;
            }
            if (fragment == mPagerAdapter.getCurrentPrimaryItem()) {
                fragment.doAction(ACTION_REFRESH_DATA, null);
            } else {
                fragment.doAction(ACTION_SWITCH_CLASS, null);
            }
        }
    }
    private void initClassPopData() {
        TextView titleText = (TextView) bindView(R.id.title_right_text);
        titleText.setVisibility(View.VISIBLE);
        List<KeyValuePair> pairList = ExamQuestionHelper.getClassList(mExamHeadInfo);
        // Reset to the first class, matching the position given to selectPosition below.
        mCurClassIndex = 0;
        new PopWindowTextHelper.Builder(titleText, pairList, R.mipmap.hw_icon_arrow_white_down, this)
                .selectPosition(mCurClassIndex)
                .goneWhenEmpty(true)
                .build()
                .go();
    }

    @Override
    public boolean isAnswerAnimStartUp() {
        return false;
    }

    @Override
    public boolean onClickPrevious(int position) {
        // Keeps the field in step before the pager moves, because onPageSelected is not triggered
        // when the pager is already on that position.
        this.mCurQuestionPosition = position;
        mViewPager.setCurrentItem(position);
        return true;
    }

    @Override
    public boolean onClickNext(int position) {
        this.mCurQuestionPosition = position;
        mViewPager.setCurrentItem(position);
        return true;
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public M_QuestionListDTO getQuestionData(int index) {
        return (M_QuestionListDTO) mData.get(index);
    }

    @Override
    public M_QuestionGroupListDTO getQuestionGroupData(int index) {
        return (M_QuestionGroupListDTO) mData.get(index);
    }

    @Override
    public RE_ExamHeadInfo.WrapperDTO getExamHeadInfo() {
        return mExamHeadInfo;
    }

    @Override
    public ClassDTO getCurClassDTO() {
        // Returns null when there is no head info or no classes; otherwise the list is indexed by
        // the popup's chosen position.
        if (mExamHeadInfo == null || CommonUtil.isEmpty(mExamHeadInfo.classList)) {
            return null;
        }
        return mExamHeadInfo.classList.get(mCurClassIndex);
    }

    @Override
    public String getExamId() {
        return mExamId;
    }


    /**
     * Delivered on the main thread so the pager can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchQues(ExamSwitchQuesEvent event) {
        // This guard also protects the mData.get(0) calls in findFirstSubQuestionIndex.
        if (CommonUtil.isEmpty(mData)) {
            return;
        }
        // Example: with qIndex values 1, 1, 2, 3, 3 and QuesGroupIndex 3, the result is page 3,
        // the first question of that group.
        int index = findFirstSubQuestionIndex(event.QuesGroupIndex);
        if (index != INVALID) {
            mCurQuestionPosition = index;
            mViewPager.setCurrentItem(mCurQuestionPosition);
        }
    }

    // Maps a question group index to the page position of its first question
    private int findFirstSubQuestionIndex(int groupIndex) {
        // The first element's type picks the loop, so the list is treated as all one type.
        if (mData.get(0) instanceof M_QuestionListDTO) {
            for (int i = 0; i < mData.size(); i++) {
                // Returns the first match, so for a group spread over several pages the pager
                // lands on its earliest page.
                if (groupIndex == ((M_QuestionListDTO) mData.get(i)).qIndex) {
                    return i;
                }
            }
        } else if (mData.get(0) instanceof M_QuestionGroupListDTO) {
            for (int i = 0; i < mData.size(); i++) {
                M_QuestionGroupListDTO data = (M_QuestionGroupListDTO) mData.get(i);
                if (groupIndex == data.qIndex) {
                    // In a grouped list each group is one page, so the result is the group's page
                    // position i.
                    return i;
                }
            }
        }
        // Reached when no element matches or the element type is neither DTO; the caller then
        // leaves the page unchanged.
        return INVALID;
    }

}

/*
 * Answer screen that pages through the units of one evaluation item, either one page per student
 * or one page per question, depending on the navigation type. initParams reads the launch extras,
 * and initViews binds the pager, navigator bar and answer card, then calls fetchData. A successful
 * response may be filtered down to unfinished units and is then shared by index as mUnitItemList
 * with the pager adapter, the answer card grid and the navigator. Fragments report back through
 * doAction to set the title or mark a unit answered, and pressing next on the last page asks the
 * current fragment to submit.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.xuelets.fastwork.view.XLHorizontalIndicatorLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.fragment.QualityWorkQuestionFragment;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItemNavi;
import net.fenrezo.xuelets.qualitywork.util.Api;

public class QualityWorkQuestionActivity extends XLBaseActivity
        implements LoadingIndicatorView.IListener, XLHorizontalIndicatorLayout.IIndicatorCallBack, CircleNumberGridLayout.ICircleClickedListener {
    /**
     * In type 1 each page is a student for the fixed item (page.id is passed as the student), and
     * in type 2 each page is an item for the fixed student (page.id is passed as the item).
     */
    public static final int NAVIGATOR_TYPE_STUDENT = 1;
    public static final int NAVIGATOR_TYPE_QUESTION = 2;
    public static String PARAM_EVAL_ID = "PARAM_EVAL_ID";
    public static String PARAM_ITEM_ID = "PARAM_ITEM_ID";
    public static String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";
    public static String PARAM_METHOD_TYPE = "PARAM_METHOD_TYPE";
    public static String PARAM_NAV_TYPE = "PARAM_NAV_TYPE";
    public static String PARAM_FILTER_OUT_DONE = "PARAM_FILTER_OUT_DONE";
    private AnswerCardView mFlAnswerCard;
    private ViewPager mVpContent;
    private LoadingIndicatorView mFlLoading;
    private XLHorizontalIndicatorLayout mLlNavigator;
    private TextView mTvTitle;
    private BaseFragmentPagerAdapter<RE_EvalItemNavi.EvalUnitItem, QualityWorkQuestionFragment> mPagerAdapter;
    private String mEvalId;
    private String mItemId;
    private String mStudentId;
    private int mMethodType;
    /**
     * Built from mUnitItemList in the same order, so one index refers to the same unit here, in
     * mUnitItemList and in the pager.
     */
    private List<M_CircleNumberGrid> mUserAnswerCardList;
    private List<RE_EvalItemNavi.EvalUnitItem> mUnitItemList;
    private int mNavType;
    private boolean mIsFilterOutDone;

    /**
     * Opens in navigation type 2, so pages are units for the given student; filterFinished drops
     * units already done, and the result comes back under requestCode.
     */
    public static void checkForStudent(Activity activity, String evalId, String itemId, String studentId, int methodType, boolean filterFinished, int requestCode) {
        Intent intent = new Intent(activity, QualityWorkQuestionActivity.class);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        intent.putExtra(PARAM_METHOD_TYPE, methodType);
        intent.putExtra(PARAM_ITEM_ID, itemId);
        intent.putExtra(PARAM_STUDENT_ID, studentId);
        intent.putExtra(PARAM_NAV_TYPE, 2);
        intent.putExtra(PARAM_FILTER_OUT_DONE, filterFinished);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens in navigation type 1 with no student id and no filtering; because it starts from the
     * fragment, the result is delivered to that fragment.
     */
    public static void checkForQuestion(Fragment fragment, String evalId, String itemId, int methodType, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), QualityWorkQuestionActivity.class);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        intent.putExtra(PARAM_ITEM_ID, itemId);
        intent.putExtra(PARAM_METHOD_TYPE, methodType);
        intent.putExtra(PARAM_NAV_TYPE, 1);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_work_question);
        setStatusBarColor(getResources().getColor(R.color.color_317BF3));
    }


    private void fetchData() {
        mFlLoading.loading();
        Api.ready.getEvalItemNavi(mEvalId, mItemId, mMethodType, mStudentId, mNavType)
                .requestV2(this, new ReqCallBackV2<RE_EvalItemNavi>() {
                    @Override
                    public void onReqFailed(String errorMsg, String error) {
                        mFlLoading.error(errorMsg, error);
                    }

                    @Override
                    public void onReqSuccess(RE_EvalItemNavi re_evalItemNavi) {
                        if (CommonUtil.isEmpty(re_evalItemNavi.unitList)) {
                            mFlLoading.empty();
                            return;
                        }
                        // The empty check runs on the unfiltered list and again after filtering.
                        // Filtering keeps only units whose isDone is zero.
                        if (mIsFilterOutDone) {
                            List<RE_EvalItemNavi.EvalUnitItem> unDoneList = new ArrayList<>();
                            for (RE_EvalItemNavi.EvalUnitItem item : re_evalItemNavi.unitList) {
                                if (CommonUtil.isZero(item.isDone)) {
                                    unDoneList.add(item);
                                }
                            }
                            // The filtered list replaces the response's list, so every later index
                            // refers to it; for example, isDone values [1, 0, 0] give two pages,
                            // and the original third unit becomes index 1.
                            re_evalItemNavi.unitList = unDoneList;
                            if (unDoneList.isEmpty()) {
                                mFlLoading.empty();
                                return;
                            }
                        }
                        if (mNavType == NAVIGATOR_TYPE_QUESTION) {
                            for (int i = 0; i < re_evalItemNavi.unitList.size(); i++) {
                                // Runs after filtering, so question numbers stay contiguous from
                                // 1; three remaining units are renamed "1", "2" and "3".
                                re_evalItemNavi.unitList.get(i).name = i + 1 + "";
                            }
                        }
                        mFlLoading.success();
                        // The card grid is built from the final list, after filtering and
                        // renaming.
                        mUserAnswerCardList = RE_EvalItemNavi.trans2NumberGrid(re_evalItemNavi.unitList);
                        mUnitItemList = re_evalItemNavi.unitList;
                        // The adapter is built only after mUnitItemList is set, because it reads
                        // its pages from that list.
                        initFragmentPagerAdapter();
                    }
                });
    }

    private void initFragmentPagerAdapter() {
        mPagerAdapter = new BaseFragmentPagerAdapter<RE_EvalItemNavi.EvalUnitItem, QualityWorkQuestionFragment>(getSupportFragmentManager(), mUnitItemList) {
            @Override
            public
            @NonNull
            QualityWorkQuestionFragment createFragment(int position, RE_EvalItemNavi.EvalUnitItem page) {
                if (mNavType == NAVIGATOR_TYPE_STUDENT) {
                    return QualityWorkQuestionFragment.newInstanceStudent(position, mEvalId, mItemId, page.id, mMethodType, page.name, page.icon);
                } else {
                    return QualityWorkQuestionFragment.newInstance(position, mEvalId, page.id, mStudentId, mMethodType);
                }
            }
        };
        // Hides the soft keyboard on every page change, alongside the navigator-sync listener
        // added in initViews.
        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                SoftKeyboardUtil.hideSoftKeyboard(QualityWorkQuestionActivity.this);
            }
        });
        mVpContent.setAdapter(mPagerAdapter);
        // Opens on the unit matching the launch id, which is the student id in type 1 and the item
        // id in type 2; a negative result such as -1 falls back to the first page.
        int searchResult = RE_EvalItemNavi.searchById(mUnitItemList, mNavType == NAVIGATOR_TYPE_STUDENT ? mStudentId : mItemId);
        if (searchResult < 0) {
            searchResult = 0;
        }
        mVpContent.setCurrentItem(searchResult);

        // The navigator receives the starting index and the unit count, which it uses for its
        // previous and next indices.
        mLlNavigator.bindData(searchResult, mUnitItemList.size());
    }

    @Override
    public boolean doAction(String action, Object values) {
        // Both actions return false, and other actions fall through to the final return false.
        if (CommonUtil.equalsIgnoreCase(action, "ACTION_UPDATE_ACTION_BAR_TITLE")) {
            mTvTitle.setText(String.valueOf(values));
            return false;
        } else if (CommonUtil.equalsIgnoreCase(action, "ACTION_MARK_USER_ANSWERED")) {
            // Only an Integer page index is accepted, and it marks the same unit as done in both
            // the data list and the card grid.
            if (!(values instanceof Integer)) {
                return false;
            }
            int currentIndex = (int) values;
            mUnitItemList.get(currentIndex).isDone = 1;
            mUserAnswerCardList.get(currentIndex).setOptionStateEnum(QuestionState.OptionStateEnum.Selected);
        }
        return false;
    }

    @Override
    public void onCircleClicked(int position) {
        // Jumps to the tapped circle's page, then closes the card.
        mVpContent.setCurrentItem(position);
        mFlAnswerCard.hide();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mEvalId = intent.getStringExtra(PARAM_EVAL_ID);
        mItemId = intent.getStringExtra(PARAM_ITEM_ID);
        mStudentId = intent.getStringExtra(PARAM_STUDENT_ID);
        // When an extra is absent, the defaults are method type 2, navigation type 1 and no
        // filtering.
        mMethodType = intent.getIntExtra(PARAM_METHOD_TYPE, 2);
        mNavType = intent.getIntExtra(PARAM_NAV_TYPE, 1);
        mIsFilterOutDone = intent.getBooleanExtra(PARAM_FILTER_OUT_DONE, false);
    }

    @Override
    protected void initViews() {
        mTvTitle = (TextView) bindView(R.id.title_text);
        mVpContent = (ViewPager) bindView(R.id.vp_qualityAnswer_content);
        // Keeps the navigator's highlight in step with swipes and taps; it is registered here,
        // before any adapter exists.
        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mLlNavigator.selectPosition(position);
            }
        });
        mFlLoading = (LoadingIndicatorView) bindView(R.id.ll_qualityAnswer_loading);
        mLlNavigator = (XLHorizontalIndicatorLayout) bindView(R.id.ll_qualityAnswer_answerIndicator);
        mLlNavigator.setIndicatorCallBack(this);
        if (mNavType == NAVIGATOR_TYPE_STUDENT) {
            // In student mode the navigator buttons read as previous person and next person.
            mLlNavigator.setNavigateString("上一人", "下一人");
        }
        mFlAnswerCard = (AnswerCardView) bindView(R.id.fl_qualityAnswer_answerCard);
        // The submit button is hidden, so the answer card is used only to jump between pages.
        mFlAnswerCard.setSubmitBtnVisible(false);
        mFlAnswerCard.setNumberSelectListener(this);
        mFlAnswerCard.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlAnswerCard.hide();
            }
        });
        // Student mode draws the card's options as rounded rectangles instead of the default
        // shape.
        mFlAnswerCard.setOptionRoundRect(mNavType == NAVIGATOR_TYPE_STUDENT);

        mFlLoading.readyForWork(this, mVpContent, mLlNavigator);
        fetchData();
    }


    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onTitleClick() {
        // Shows the grid from the last successful load; it is null before any load has succeeded.
        mFlAnswerCard.show(mUserAnswerCardList);
    }

    @Override
    public boolean onClickNext(int nextIndex) {
        // Past the last page, the screen does not move but asks the shown fragment to submit; with
        // 5 units, nextIndex 5 triggers the submit. Both branches return true.
        if (nextIndex >= mUnitItemList.size()) {
            mPagerAdapter.getCurrentPrimaryItem().doAction("ACTION_SUBMIT_USER_ANSWER", true);
            return true;
        }
        mVpContent.setCurrentItem(nextIndex, true);
        return true;
    }

    @Override
    public boolean onClickPrevious(int previousIndex) {
        // No lower-bound check is made here; the index is whatever the navigator supplies, and the
        // page change animates.
        mVpContent.setCurrentItem(previousIndex, true);
        return true;
    }
}

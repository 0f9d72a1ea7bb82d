/*
 * Teacher version of the challenge ranking screen, built on ChallengeRankActivity. It restyles the
 * inherited views, hides the classmate and countdown parts, and adds a floating menu that starts
 * either a subject challenge or a classmate challenge. It also adds a drop-down grade picker. When
 * onComplete runs, it sets four tab titles with matching range keys, binds the pager and builds
 * the grade rows; the pager adapter creates one ranking fragment per range key. Choosing a grade
 * stores it in mSelectorHelper.mGradeNum and calls onSelectionChange. onItemClick resets the grade
 * to the first entry and recolours the floating button.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.commons.common.CommonWebViewActivity;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.widget.fabspeeddial.SimpleMenuListenerAdapter;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.ChallengeStudentRankingFragment;
import net.fenrezo.xuelets.ui.model.GradeInfo;
import net.fenrezo.xuelets.utils.helper.ChallengeParamHelper;

public class ChallengeTeacherRankActivity extends ChallengeRankActivity {

    /**
     * These three color resource ids are handed to the floating menu as its background tints.
     */
    public static int[] colors = {R.color.color_ffd800, R.color.color_38ABE1, R.color.color_EE3A3A};

    /**
     * Created on first use and then reused, so its row views survive across calls to
     * initGradeLinear.
     */
    private LinearLayout mGradeLinear;

    /**
     * Builds one grade row with 10dp of padding on every side, converted to pixels by dip2px.
     */
    private TextView initGradeText() {
        TextView textView = new TextView(this);
        int padding = DisplayUtil.dip2px(10f);
        textView.setBackgroundColor(Color.WHITE);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    private void showGradePop() {
        // Shows mGradeLinear in a drop-down anchored to the grade label, passing the label's
        // measured width.
        PopWindowUtils.showDropDownWindow(this, mTvChallengeGrade, mGradeLinear, mTvChallengeGrade.getMeasuredWidth()
                , 0, DisplayUtil.dip2px(-8), new PopWindowUtils.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tag is the grade number as a string, set in initGradeLinear.
                                mSelectorHelper.mGradeNum = (String) v.getTag();
                                mTvChallengeGrade.setText(((TextView) v).getText());
                                popupWindow.dismiss();

                                onSelectionChange(false, true);
                            }
                        };
                        // Listeners are attached to every row each time the popup loads, hidden
                        // rows included.
                        for (int i = 0; i < mGradeLinear.getChildCount(); i++) {
                            mGradeLinear.getChildAt(i).setOnClickListener(onClickListener);
                        }
                    }
                });
    }

    /**
     * Grows the row list up to getGradeSize and never removes rows. For example, 3 grades create 3
     * rows; a later 5 adds 2 more; a later 2 adds none, and any row whose getGrade result is null
     * is hidden.
     */
    void initGradeLinear() {
        if (mGradeLinear == null) {
            mGradeLinear = new LinearLayout(this);
            mGradeLinear.setOrientation(LinearLayout.VERTICAL);
        }
        // When there are fewer grades than rows, gap is negative and the loop below adds nothing.
        int gap = mSelectorHelper.getGradeSize() - mGradeLinear.getChildCount();
        for (int i = 0; i < gap; i++) {
            mGradeLinear.addView(initGradeText());
        }
        for (int i = 0; i < mGradeLinear.getChildCount(); i++) {
            TextView textView = (TextView) mGradeLinear.getChildAt(i);
            GradeInfo gradeInfo = mSelectorHelper.getGrade(i);
            if (gradeInfo == null) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(gradeInfo.name);
                textView.setTag(String.valueOf(gradeInfo.grade));
            }
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    void initViewpagerAdapter() {
        // The count and titles come from mPageTitleArr, while each fragment takes mRankRangeArr at
        // the same index, so the two arrays are paired by position.
        mXLFragmentPagerAdapter = new XLFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mPageTitleArr.length;
            }

            @Override
            protected XLBaseFragment getFragmentItem(int position) {
                // Every fragment shares mSelectorHelper and differs only by its range key.
                return ChallengeStudentRankingFragment.newInstance(mSelectorHelper, mRankRangeArr[position]);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitleArr[position];
            }
        };
    }

    @Override
    protected void initViews() {
        super.initViews();
        mLlChallengeTitleContainer.setBackgroundResource(R.mipmap.bg_challenge_light_orange);
        mLlChallengeRankClassMate.setVisibility(View.GONE);
        mTvChallengeGrade.setOnClickListener(this);

        // The same ARGB value is used for the action bar and the status bar, so the two match.
        mActionBarChallengeRanking.setBackgroundColor(0xffff7800);
        setStatusBarColor(0xffff7800);
        mIvChallengeRankBtn.setBackgroundResource(R.drawable.shape_corners_f3ea02);
        mIvChallengeRankBtn.setText("积分夺宝");
        mIvChallengeRankBtn.setTextColor(Color.BLACK);
        mIvChallengeRankBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // INVISIBLE keeps the countdown's layout space, unlike the GONE used for the other hidden
        // views.
        mTvChallengeRankLeftTime.setVisibility(View.INVISIBLE);
        mIvChallengeRankCircleBtn.setVisibility(View.GONE);

        mFbChallengeAction.setVisibility(View.VISIBLE);
        mFbChallengeAction.setFabBackgroundTints(colors);
        mFbChallengeAction.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // A new helper is made for each menu tap. It shares mSelectorHelper, and
                // isStudentChallenge tells the two targets apart.
                ChallengeParamHelper challengeParamHelper = new ChallengeParamHelper();
                challengeParamHelper.mHelper = mSelectorHelper;
                switch (menuItem.getItemId()) {
                    case R.id.action_challenge_subject://跳到挑战主客观的小学科
                        challengeParamHelper.isStudentChallenge = false;
                        ChallengeQuestionActivity.startAnswer(ChallengeTeacherRankActivity.this, challengeParamHelper);
                        break;
                    case R.id.action_challenge_classmate://跳到挑战同学的题目
                        challengeParamHelper.isStudentChallenge = true;
                        ChallengeStudentQuestionActivity.startAnswer(ChallengeTeacherRankActivity.this, challengeParamHelper);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_challenge_rankBtn:
                // Opens a web page titled with the button text, at the inherited mRootUrl.
                CommonWebViewActivity.start(this, "积分夺宝", mRootUrl);
                break;
            case R.id.tv_challenge_grade:
                showGradePop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // The four titles pair by index with the four range keys, and the third title uses
        // areaName. Both arrays are set before bindViewPager because the pager adapter reads them.
        mPageTitleArr = new String[]{"任课班级", "全国排名"
                , mSelectorHelper.areaName + "排名", "本校排名"};
        mRankRangeArr = new String[]{"class", "global", "area", "school"};
        bindViewPager();
        // Rebuilds the grade rows after the selector data is complete.
        initGradeLinear();
    }

    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        initGradeLinear();
        // Rows are rebuilt first, then the first grade from the helper becomes the current
        // selection and label.
        GradeInfo gradeInfo = mSelectorHelper.getGrade(0);
        mSelectorHelper.mGradeNum = String.valueOf(gradeInfo.getGrade());
        mTvChallengeGrade.setText(gradeInfo.getName());
        // The floating button's tint comes from the helper's background color for the chosen
        // position.
        mFbChallengeAction.getFab().setBackgroundTintList(ColorStateList.valueOf(mSelectorHelper.getBgColor(position)));
        onSelectionChange(false, true);
    }

    @Override
    protected void onRankTypeChange() {
        super.onRankTypeChange();
    }
}

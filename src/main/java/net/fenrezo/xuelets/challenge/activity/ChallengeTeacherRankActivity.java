/*
 * Teacher version of the challenge rank screen, routed as "challenge/teacherRank", reusing
 * ChallengeRankActivity's views and selector state. When the parent's onComplete fires, it sets
 * four rank tabs, picks the first grade, binds the pager and fills a grade dropdown. The four tabs
 * are teaching class, national, the helper's area name and school. Each tab is a
 * ChallengeStudentRankingFragment for one range, and the sticky header's pull-to-refresh goes to
 * the fragment on the current page. Picking a grade updates mGradeNum and the label, then calls
 * onSelectionChange.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.fragment.ChallengeStudentRankingFragment;
import net.fenrezo.xuelets.challenge.model.GradeInfo;

@Route("challenge/teacherRank")
public class ChallengeTeacherRankActivity extends ChallengeRankActivity {

    /**
     * Created once and reused across onComplete calls; it holds one TextView per grade and serves
     * as the dropdown's content.
     */
    private LinearLayout mGradeLinear;

    @Override
    protected void onRankTypeChange() {
        super.onRankTypeChange();
    }

    @Override
    protected void initHeadView() {
        super.initHeadView();
        // Inserting at index 0 puts the teacher header above the parent's existing content.
        View vHead = View.inflate(this, R.layout.header_challenge_teacher, null);
        mLlChallengeContainer.addView(vHead, 0);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    /**
     * The page count is read from mRankRangeArr when the adapter is built, and titles and ranges
     * are looked up by position in mPageTitleArr and mRankRangeArr. Both arrays must therefore be
     * filled and of equal length beforehand.
     */
    @Override
    void initViewpagerAdapter() {
        mXLFragmentPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(),
                mRankRangeArr.length) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitleArr[position];
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                return ChallengeStudentRankingFragment.newInstance(mSelectorHelper, mRankRangeArr[position]);
            }
        };
        // Tracking the selected page lets pull-to-refresh reach the fragment that is on screen.
        mVpChallengeRankViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindViewWithClick(R.id.iv_challenge_rankBtn);
        mStickyNavLayout.bindKeyViewId(R.id.ll_challengeTeacher_header, R.id.table_layout_challenge_rank, R.id.vp_challenge_rankViewPager, R.id.sticky_top_head);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
        mTvChallengeGrade.setOnClickListener(this);
        mActionBarChallengeRanking.setBackgroundColor(0xFFFF7800);
        setStatusBarColor(0xFFFF7800);
        mFbChallengeAction.setVisibility(View.VISIBLE);
        // A pull sends "CODE_REFRESH" to the already-created fragment at mCurrentPosition, or does
        // nothing if it does not exist yet. challengeRefreshComplete later ends the sticky
        // layout's refresh.
        mStickyNavLayout.addRefreshListener(new StickyRefreshListenerHelper.OnRefreshListener() {
            @Override
            public boolean onRefresh(StickyRefreshListenerHelper helper) {
                if (mXLFragmentPagerAdapter != null) {
                    XLBaseFragment currentFragment = mXLFragmentPagerAdapter.getExistFragment(mCurrentPosition);
                    if (currentFragment != null) {
                        currentFragment.doAction("CODE_REFRESH", "");
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void challengeRefreshComplete() {
        mStickyNavLayout.refreshComplete();
    }

    @Override
    public void onComplete(boolean success) {
        super.onComplete(success);
        // Titles and range codes share indexes: class, global, area and school.
        mPageTitleArr = new String[4];
        mPageTitleArr[0] = "任课班级";
        mPageTitleArr[1] = "全国";
        mPageTitleArr[2] = mSelectorHelper.areaName;
        mPageTitleArr[3] = "本校";
        mRankRangeArr = new String[]{"class", "global", "area", "school"};
        // The first grade becomes the default. If getGrade(0) returns null, mGradeNum and the
        // label keep their earlier values.
        GradeInfo gradeInfo = mSelectorHelper.getGrade(0);
        if (gradeInfo != null) {
            mSelectorHelper.mGradeNum = String.valueOf(gradeInfo.getGrade());
            mTvChallengeGrade.setText(gradeInfo.getName());
        }
        bindViewPager();
        initGradeLinear();
    }

    /**
     * The pool of grade views only grows. Views are added only when the grade count exceeds the
     * current child count, and any child whose getGrade returns null is hidden. For example, 5
     * children and 3 grades give needAdd = -2, so nothing is added.
     */
    void initGradeLinear() {
        if (mGradeLinear == null) {
            mGradeLinear = new LinearLayout(this);
            mGradeLinear.setOrientation(LinearLayout.VERTICAL);
            mGradeLinear.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
        }
        int needAdd = mSelectorHelper.getGradeSize() - mGradeLinear.getChildCount();
        for (int i = 0; i < needAdd; i++) {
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
                // The grade number is stored as a string tag, which the dropdown click handler
                // reads back into mGradeNum.
                textView.setTag(String.valueOf(gradeInfo.grade));
            }
        }
    }

    private TextView initGradeText() {
        TextView textView = new TextView(this);
        // 10dp padding on every side of each grade row.
        int padding = DisplayUtil.dip2px(10.0f);
        textView.setBackgroundColor(0xFFFFFFFF);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(0xFF000000);
        return textView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // The grade label opens the dropdown, and the rank button opens a web page at mRootUrl.
        if (i == R.id.tv_challenge_grade) {
            showGradePop();
        } else if (i == R.id.iv_challenge_rankBtn) {
            CommonWebViewActivity.start(this, "积分夺宝", mRootUrl);
        }
    }

    /**
     * The popup is 10dp wider than the grade label and shifted 8dp up. Click listeners are
     * attached in onLoad to every child, including hidden ones.
     */
    private void showGradePop() {
        new XLPopup.Builder(this, mTvChallengeGrade)
                .setLayout(mGradeLinear)
                .setWidth(mTvChallengeGrade.getMeasuredWidth() + DisplayUtil.dip2px(10.0f))
                .setShiftY(DisplayUtil.dip2px(-8.0f))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tag set in initGradeLinear becomes the selected grade before
                                // the popup closes and the selection change is reported.
                                mSelectorHelper.mGradeNum = (String) view.getTag();
                                mTvChallengeGrade.setText(((TextView) view).getText());
                                popupWindow.dismiss();
                                onSelectionChange(false, true);
                            }
                        };
                        for (int i = 0; i < mGradeLinear.getChildCount(); i++) {
                            mGradeLinear.getChildAt(i).setOnClickListener(listener);
                        }
                    }
                }).build()
                .showAsDropDown();
    }
}

/*
 * Shows the student challenge leaderboard for the chosen subject as three swipeable pages
 * (national, area and school), with a bar for the viewer's own rank, name, score and badge. The
 * pages are bound only after onComplete fills the title and range arrays. Switching pages, or the
 * current page reporting its data, refreshes the bar from that page's user info. A bus
 * subscription updates the remaining challenge count when reduce-count events arrive, and is
 * removed in onDestroy. Tapping either challenge button starts a new challenge while any attempts
 * remain.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import android.graphics.drawable.GradientDrawable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.commons.manager.LoginManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.constant.Constant;
import net.fenrezo.xuelets.ui.fragment.ChallengeStudentRankingFragment;
import net.fenrezo.xuelets.ui.model.ChallengeUserInfo;
import net.fenrezo.xuelets.ui.widget.event.ChallengeReduceCountEvent;
import net.fenrezo.xuelets.utils.helper.ChallengeParamHelper;

import rx.Observable;

public class ChallengeStudentRankActivity extends ChallengeRankActivity {
    private ChallengeUserInfo userInfo;
    private Observable<ChallengeReduceCountEvent> mObservable;

    @Override
    protected void initParams() {
        super.initParams();
        // The grade is cleared, so the selector helper passed to every ranking page carries an
        // empty grade.
        mSelectorHelper.mGradeNum = "";
    }

    @Override
    void initViewpagerAdapter() {
        mXLFragmentPagerAdapter = new XLFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mPageTitleArr.length;
            }

            @Override
            protected XLBaseFragment getFragmentItem(int position) {
                // Each page gets the shared selector helper and the range key at its own index in
                // mRankRangeArr.
                return ChallengeStudentRankingFragment.newInstance(mSelectorHelper, mRankRangeArr[position]);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitleArr[position];
            }
        };
        mVpChallengeRankViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a page change the self bar switches to the user info held by the newly shown
                // ranking page.
                Fragment fragment = mXLFragmentPagerAdapter.getMyFragment(position);
                if (fragment instanceof ChallengeStudentRankingFragment) {
                    setUserInfo(((ChallengeStudentRankingFragment) fragment).getSelfUserInfo());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();

        mObservable = RxBusManager.getInstance().register(ChallengeReduceCountEvent.class);
        // Events are handled on the main thread because the handler updates views. Events that
        // report isChallengeStudent are ignored here. The per-subject count is reduced only for
        // non-teacher accounts, but the remaining-time display is refreshed in every handled case.
        mObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<ChallengeReduceCountEvent>() {
            @Override
            public void call(ChallengeReduceCountEvent event) {
                if (!event.isChallengeStudent()) {
                    if (mSelectorHelper != null && !LoginManager.getInstance().isTeacher()) {
                        mSelectorHelper.reduceTimes(event.getSubjectId());
                    }
                    updateLeftTime();
                }
            }
        });

        // The floating action button and grade label inherited from the base screen are hidden for
        // the student ranking.
        setStatusBarColor(0xffed6247);
        mFbChallengeAction.setVisibility(View.GONE);
        mTvChallengeGrade.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_challenge_rankCircleBtn:
            case R.id.iv_challenge_rankBtn:
                // A challenge may start while free attempts plus the current subject's remaining
                // count are above 0. Otherwise a toast says that today's attempts for this subject
                // and the free challenges are used up.
                if (mSelectorHelper.leftTimes + mSelectorHelper.getCurrentLeftTime() > 0) {
                    ChallengeParamHelper challengeParamHelper = new ChallengeParamHelper();
                    challengeParamHelper.mHelper = mSelectorHelper;
                    ChallengeQuestionActivity.startAnswer(this, challengeParamHelper);
                } else {
                    ToastUtil.shortShow(this, String.format("今天%s和自由挑战次数都已用完，请挑战其他科目", mSelectorHelper.getCurrentSubjectName()));
                }
            default:
                break;
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // The titles and range keys are parallel arrays: index 0 is the national/"global" page, 1
        // is the area page named from areaName, and 2 is the school page. Both must be set before
        // bindViewPager builds the pages.
        mPageTitleArr = new String[]{"全国排名", mSelectorHelper.areaName + "排名", "本校排名"};
        mRankRangeArr = new String[]{"global", "area", "school"};
        bindViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in initViews so the bus stops delivering to this closed
        // screen.
        RxBusManager.getInstance().unregister(ChallengeReduceCountEvent.class.getName(), mObservable);
    }

    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        //设置背景色
        ((GradientDrawable) mIvChallengeRankBtn.getBackground()).setColor(mSelectorHelper.getBgColor(position));
        ((GradientDrawable) mIvChallengeRankCircleBtn.getBackground()).setColor(mSelectorHelper.getBgColor(position));
        mIvChallengeRankBtn.setText(String.format("挑战%s", mSelectorHelper.getSubjectName(position)));
        AnimUtil.generateScaleAnim(mIvChallengeRankBtn, 1f, 0.8f, 1f, 1f).start();
        // The subject is switched before onSelectionChange, so the reload sees the new subject.
        mSelectorHelper.setSubjectId(position);
        onSelectionChange(false, false);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);
        float scale = 0;
        // The small circle button grows with the header's collapse: hidden at offset 0, full size
        // when fully collapsed, and scaled in between. For a scroll range of 300 and an offset of
        // -150 the scale is 150 / 300 = 0.5.
        if (verticalOffset == 0) {
            mIvChallengeRankCircleBtn.setVisibility(View.GONE);
            scale = 0;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            mIvChallengeRankCircleBtn.setVisibility(View.VISIBLE);
            scale = 1;
        } else {
            scale = Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
            mIvChallengeRankCircleBtn.setVisibility(View.VISIBLE);
        }
        mIvChallengeRankCircleBtn.setScaleX(scale);
        mIvChallengeRankCircleBtn.setScaleY(scale);
    }

    public void setUserInfo(ChallengeUserInfo info) {
        userInfo = info;

        updateSelfBar();
    }

    /**
     * Only the page on screen may update the self bar, so a background page that finishes loading
     * later does not overwrite it.
     */
    public void setUserInfo(ChallengeUserInfo info, Fragment fragment) {
        if (mXLFragmentPagerAdapter.getMyFragment(mVpChallengeRankViewPager.getCurrentItem()) == fragment) {
            setUserInfo(info);
        }
    }

    private void updateSelfBar() {
        if (userInfo != null) {
            ImageManager.bindImage(this, mIvChallengeRankPeopleName, userInfo.getStudentIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());

            mTvChallengeSelfName.setText(userInfo.getStudentName());

            // A zero or missing rank shows the "not yet on the leaderboard" message; ranks above
            // 9999 are capped as "9999+".
            if (CommonUtil.isZero(userInfo.getRank()) || userInfo.getRank() == null) {
                mTvChallengeSelfDescription.setText("你当前还没有进入排行榜");
            } else {
                if (ConvertUtil.toInt(userInfo.getRank()) > 9999) {
                    mTvChallengeSelfDescription.setText("第9999+名");
                } else {
                    mTvChallengeSelfDescription.setText(String.format("第%s名", userInfo.getRank()));
                }

            }

            // An empty score shows as "0".
            mTvChallengeSelfRankScore.setText(TextUtils.isEmpty(userInfo.getScore()) ? "0" : userInfo.getScore());

            // The badge is shown only when an achievement image is present, and hidden otherwise.
            if (!TextUtils.isEmpty(userInfo.getUserAchieve())) {
                ImageManager.bindImage(ChallengeStudentRankActivity.this, mTvItemRankBadgeContainer, userInfo.getUserAchieve(), Constant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
                mTvItemRankBadgeContainer.setVisibility(View.VISIBLE);
            } else {
                mTvItemRankBadgeContainer.setVisibility(View.GONE);
            }
        } else {
            // With no user info the bar is reset to the not-ranked text, a score of 0 and an empty
            // name.
            mTvChallengeSelfDescription.setText("你当前还没有进入排行榜");
            mTvChallengeSelfRankScore.setText("0");
            mTvChallengeSelfName.setText("");
        }

    }
}

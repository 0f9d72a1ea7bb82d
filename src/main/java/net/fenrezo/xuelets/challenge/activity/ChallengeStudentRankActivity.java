/*
 * Student-side challenge ranking screen built on ChallengeRankActivity. Once the parent's
 * onComplete succeeds, it builds one ranking fragment per range: national, area and school. The
 * header is repainted from the user's own ranking entry, which comes either from a page selection
 * or from the visible fragment calling setUserInfo. onRankTypeChange switches between class mode
 * and personal mode, which changes the labels and the header layout. Sticky-layout scrolling shows
 * or hides the action button, pull-to-refresh is forwarded to the current fragment, and a bus
 * event for a reduced challenge count reloads the data through callMerge.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import rx.Observable;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.event.ChallengeReduceCountEvent;
import net.fenrezo.xuelets.challenge.fragment.ChallengeStudentRankingFragment;
import net.fenrezo.xuelets.challenge.model.ChallengeUserInfo;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeRedPoint;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;

@Route(value = {"challenge/studentRank"})
public class ChallengeStudentRankActivity extends ChallengeRankActivity {
    private VerticalTitleTextView mVTScore;
    private VerticalTitleTextView mVTRank;
    private VerticalTitleTextView mVTCount;
    private View mCircleView;
    private TextView mTvChallengeDescSubject;
    private TextView mTvChallengeDescClassMate;

    private ImageView mIvHeader;

    private TextView mTvAchievementCheck;
    private ImageView mIvAchievement;
    private ImageView mIvAchievementSmall;
    private TextView mTvAchievement; //班级名称

    // Starts as an empty object, so bindScoreRank and the share click have a value before any
    // fragment reports. setUserInfo replaces it but keeps the isClassType flag.
    private ChallengeUserInfo userInfo = new ChallengeUserInfo();

    // Rank label shown under the rank value and passed to the share screen. onPageSelected
    // rewrites it for the chosen page.
    @SaveInstance
    private String mRankTittle = "全国排行";
    private String mPreTittle = "";// 类型前缀 选定全国排行榜/本市排行榜/本校排行榜 时为“” 选定班级排行榜时为班级
    private Observable<ChallengeReduceCountEvent> mObservable;
    // Zero means the threshold has not been measured yet. toggleShowFab computes it once and
    // caches it, so later changes to the layout height do not move the threshold.
    private int mTriggerHeight;
    private LinearLayout mLlBtContainer;
    private FrameLayout mFrameLayout;
    private TextView mTvSubject;
    private ImageButton mIvShare;

    // Scores of zero or less display as "-". Ranks of zero or less display as "-", and ranks above
    // 9999 are capped through HtmlUtil.addPlus("9999"); for example, 12000 shows as the capped
    // form and 0 shows as "-". In class mode mPreTittle is "班级", so the score label becomes
    // "班级积分".
    private void bindScoreRank() {
        mVTScore.setText(userInfo.getScore() <= 0 ? "-" : userInfo.getScore() + "", mPreTittle + "积分");
        mVTRank.setText(Html.fromHtml(userInfo.getRank() <= 0 ?
                "-" : userInfo.getRank() > 9999 ?
                HtmlUtil.addPlus("9999") : userInfo.getRank() + ""), mPreTittle + mRankTittle);

        if (userInfo.isClassType) {
            mVTCount.setVisibility(View.GONE);
            mVTScore.setText(userInfo.getScore() > 0 ? userInfo.getScore() + "" : "-", mPreTittle + "积分");
        } else {
            mVTCount.setVisibility(View.VISIBLE);
            mVTScore.setText(userInfo.getScore() > 0 ? userInfo.getScore() + "" : "-", mPreTittle + "积分");
            updateChallengeInformation();
        }
    }

    // Undoes what onRefresh shows: hides the progress bar and brings back the right title.
    @Override
    public void challengeRefreshComplete() {
        mProgressBar.setVisibility(View.GONE);
        mTvTittleRight.setVisibility(View.VISIBLE);
    }

    // Asks for the red-point flag of the current subject. The circle is shown only when
    // result.wrapper is true, and any request failure hides it. onResume calls this, so the flag
    // is fetched again each time the screen returns.
    private void showGreenPoint() {
        ChallengeApi.ready.redPointOfDefend(mSubjectId)
                .requestV2(this, new ReqCallBackV2<RE_ChallengeRedPoint>() {
                    @Override
                    public void onReqSuccess(RE_ChallengeRedPoint result) {
                        mCircleView.setVisibility(result.wrapper ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mCircleView.setVisibility(View.GONE);
                    }
                });
    }

    // The threshold is the container height minus the subject description and button row heights.
    // For example, 800 - 40 - 120 = 640, so a scroll offset of 650 shows the button and 600 hides
    // it.
    private void toggleShowFab(int height) {
        if (mTriggerHeight == 0) {
            mTriggerHeight = mFrameLayout.getHeight() - mTvChallengeDescSubject.getHeight() - mLlBtContainer.getHeight();
        }

        if (height >= mTriggerHeight) {
            mFbChallengeAction.show();
        } else {
            mFbChallengeAction.hide();
        }
    }

    // The remaining-times text is always refreshed. The monthly challenge count is written only
    // when rankType is 0; in other modes mVTCount keeps its earlier text.
    private void updateChallengeInformation() {
        updateLeftTimes();
        if (mSelectorHelper.rankType == 0) {
            mVTCount.setText(mSelectorHelper.attackCount <= 0 ? "-" : mSelectorHelper.attackCount + "", "月挑战次数");
        }
    }

    // The page count is fixed from mRankRangeArr.length, so that array must be filled before this
    // runs. Each page creates a ranking fragment for its range key.
    @Override
    void initViewpagerAdapter() {
        mXLFragmentPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mRankRangeArr.length) {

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

        mVpChallengeRankViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // Position 1 always uses the fixed city label instead of its page title. Other
                // positions append "排行" to the title, so position 0 gives "全国排行".
                mRankTittle = position == 1 ? "本市排行" : (mPageTitleArr[position] + "排行");
                // Only a fragment that already exists can supply the user's entry. If it has not
                // been created yet, the header keeps the old values until the fragment calls
                // setUserInfo(userInfo, fragment).
                Fragment existFragment = mXLFragmentPagerAdapter.getExistFragment(position);
                if (existFragment instanceof ChallengeStudentRankingFragment) {
                    setUserInfo(((ChallengeStudentRankingFragment) existFragment).getSelfUserInfo());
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
        mFrameLayout = bindView(R.id.ll_challengeContainer);
        bindViewWithClick(R.id.tv_challenge_history);
        bindViewWithClick(R.id.tv_defence_history);
        mCircleView = bindView(R.id.view_defence_circle);

        mStickyNavLayout.bindKeyViewId(R.id.ll_challengeContainer_header, R.id.table_layout_challenge_rank, R.id.vp_challenge_rankViewPager, R.id.ll_challengeContainer);
        mStickyNavLayout.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutListener() {
            @Override
            public void onHeadScroll(StickyNavLayout stickyNavLayout, int dy) {
                toggleShowFab(dy);
            }

            @Override
            public void onTotalScrollStop(StickyNavLayout stickyNavLayout, int dy) {
                toggleShowFab(dy);
            }

            @Override
            public void onTotalScrollDy(StickyNavLayout stickyNavLayout, int dy) {
            }
        });

        // The callback returns false on every path. With no adapter or no existing fragment,
        // nothing is refreshed and the progress bar stays hidden.
        mStickyNavLayout.addRefreshListener(new StickyRefreshListenerHelper.OnRefreshListener() {
            @Override
            public boolean onRefresh(StickyRefreshListenerHelper helper) {
                BaseFragmentPagerAdapter adapter = mXLFragmentPagerAdapter;
                if (adapter != null) {
                    XLBaseFragment existFragment = (XLBaseFragment) adapter.getExistFragment(mCurrentPosition);
                    if (existFragment != null) {
                        // The current page is refreshed through an action code. The progress bar
                        // stays visible until challengeRefreshComplete.
                        existFragment.doAction("CODE_REFRESH", "");
                        mProgressBar.setVisibility(View.VISIBLE);
                        mTvTittleRight.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });

        mTvTimeSubject = bindView(R.id.tv_challengeTime_subject);

        mTvAchievement = bindView(R.id.tv_challengeAchievement);

        mTvAchievementCheck = bindViewWithClick(R.id.tv_challengeAchievement_check);

        mTvChallengeDescSubject = bindView(R.id.tv_challengeDesc_subject);
        mTvChallengeDescClassMate = bindView(R.id.tv_challengeDesc_classMate);

        mIvHeader = bindView(R.id.iv_challengeHeader);

        mIvAchievement = bindView(R.id.iv_challengeAchievement);
        mIvShare = bindViewWithClick(R.id.iv_challengeShare);
        mIvAchievementSmall = bindView(R.id.iv_small_challengeAchievement);
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, mTvAchievementCheck, mIvShare);

        // The share button stays hidden when the user is limited under this key.
        if (UserLimitManager.getInstance().isUserLimit("302020")) {
            mIvShare.setVisibility(View.GONE);
        } else {
            mIvShare.setVisibility(View.VISIBLE);
        }

        mVTScore = bindView(R.id.ll_challengeScores);
        mVTCount = bindView(R.id.ll_challengeCount);
        mVTRank = bindView(R.id.ll_challengeRank);

        bindViewWithClick(R.id.tv_challengeStudent);
        mTvSubject = bindViewWithClick(R.id.tv_challengeSubject);
        mLlBtContainer = bindView(R.id.ll_challengeItems);
        // This same observable instance is passed to unregister in onDestroy, so it must be kept
        // in the field.
        mObservable = RxBusManager.getInstance().register(ChallengeReduceCountEvent.class);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChallengeReduceCountEvent>() {
            @Override
            public void call(ChallengeReduceCountEvent challengeReduceCountEvent) {
                // Events are ignored before the selector helper exists and for teacher accounts;
                // otherwise the data is reloaded.
                if (mSelectorHelper == null || LoginManager.getInstance().isTeacher()) {
                    return;
                }
                callMerge(false);
            }
        });

        setStatusBarColor(getResources().getColor(R.color.bg_challenge_student));

        // Starts hidden; toggleShowFab shows it once the scroll passes the threshold.
        mFbChallengeAction.hide();

        mTvChallengeGrade.setVisibility(View.GONE);
        mTvSubject.setText("普通挑战");

        updateSubject();

        // After recreation with a restored range array, the pager is bound here. onComplete then
        // skips rebuilding the arrays.
        if (mSaveInstanceState != null && mRankRangeArr != null) {
            bindViewPager();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int viewId = v.getId();
        if (viewId == R.id.tv_challengeSubject) {
            if (needUpGrade(v)) {
                return;
            }
            goChallengeSubject();
        } else if (viewId == R.id.tv_challengeStudent) {
            if (needUpGrade(v)) {
                return;
            }
            goChallengeStudent();
        } else if (viewId == R.id.tv_challengeAchievement_check) {
            // Only rankType 0 navigates. In class mode the view is visible, but a click does
            // nothing.
            if (mSelectorHelper.rankType == 0) {
                XLRouteHelper.want(XLRouteConfig.getPath("400")).by(this).go();
            }
        } else if (viewId == R.id.iv_challengeShare) {
            // The current subject time, rank label and monthly count are copied into userInfo
            // before it is handed to the share screen.
            userInfo.setSubjectTime(mSubjectTime);
            userInfo.setRankTittle(mRankTittle);
            userInfo.setMouthCount(mSelectorHelper.attackCount);
            ChallengeShareUserInfoActivity.show(this, userInfo);
        } else if (viewId == R.id.tv_challenge_history) {
            ChallengeStudentRecordActivity.startAttackRecord(this, initParamHelper());
        } else if (viewId == R.id.tv_defence_history) {
            ChallengeStudentRecordActivity.startDefenseRecord(this, initParamHelper());
        }
    }

    @Override
    public void onComplete(boolean isSuccess) {
        super.onComplete(isSuccess);
        // Pages are built only when they were not restored. updateChallengeInformation runs
        // whether or not the load succeeded.
        if (isSuccess && (mSaveInstanceState == null || mRankRangeArr == null)) {
            // Both arrays are indexed by page position and must stay aligned. Index 1 is the area
            // page, which is what the position 1 check in onPageSelected relies on.
            mPageTitleArr = new String[]{"全国", mSelectorHelper.areaName, "本校"};
            mRankRangeArr = new String[]{
                    "global",
                    "area",
                    "school"
            };
            bindViewPager();
        }
        updateChallengeInformation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBusManager.getInstance().unregister(ChallengeReduceCountEvent.class, mObservable);
    }

    @Override
    protected void initHeadView() {
        super.initHeadView();

        View view = View.inflate(this, R.layout.header_challenge_student, null);
        // Inserting at index 0 places the student header above the container's existing children.
        mLlChallengeContainer.addView(view, 0);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void onRankTypeChange() {
        // rankType 1 is class mode. This only sets the flag and the label prefix; the labels
        // change on the next bindScoreRank.
        userInfo.isClassType = mSelectorHelper.rankType == 1;
        if (userInfo.isClassType) {
            mPreTittle = "班级";
        } else {
            mPreTittle = "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showGreenPoint();
    }

    @Override
    protected void onSelectionChange(boolean firstTime, boolean nameChanged) {
        super.onSelectionChange(firstTime, nameChanged);
        // Every selection change reloads the data, including the first one.
        callMerge(false);
    }

    // Accepts the entry only from the fragment currently shown, so a page that finishes loading in
    // the background cannot overwrite the header.
    public void setUserInfo(ChallengeUserInfo userInfo, Fragment fragment) {
        Fragment currentFragment = mXLFragmentPagerAdapter.getExistFragment(mVpChallengeRankViewPager.getCurrentItem());
        if (currentFragment == fragment) {
            setUserInfo(userInfo);
        }
    }

    public void setUserInfo(ChallengeUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // isClassType on the activity's object is set by onRankTypeChange. It is copied onto the
        // incoming object so the mode survives the replacement. A null entry is ignored, and the
        // old values stay.
        userInfo.isClassType = this.userInfo.isClassType;
        this.userInfo = userInfo;

        updateChallengeDesc();
    }

    // Class mode shows the class name, the champion's avatar at 40dp and a champion message.
    // Personal mode shows the user's own avatar and an achievement badge at wrap-content size.
    // Both end by refreshing the score and rank.
    protected void updateChallengeDesc() {
        ViewGroup.LayoutParams layoutParams = mIvAchievement.getLayoutParams();
        if (userInfo.isClassType) {
            mTvAchievement.setVisibility(View.VISIBLE);
            mIvHeader.setVisibility(View.INVISIBLE);
            mTvAchievementCheck.setVisibility(View.VISIBLE);
            mTvAchievementCheck.setTextColor(Color.parseColor("#b2ffffff"));

            // Falls back to the logged-in class name when the entry has no class name.
            mTvAchievement.setText(TextUtils.isEmpty(userInfo.getClassName()) ? LoginManager.getInstance().getClassName() : userInfo.getClassName());
            //班级头像大小为40
            layoutParams.width = DisplayUtil.dip2px(40);
            layoutParams.height = DisplayUtil.dip2px(40);
            if (TextUtils.isEmpty(userInfo.getUserAchieve())) {
                mIvAchievementSmall.setVisibility(View.INVISIBLE);
                ImageManager.bindImage(mIvAchievement, "", ImageManager.getCommonProvider().getCircleAvatarOption());
            } else {
                mIvAchievementSmall.setVisibility(View.VISIBLE);
                ImageManager.bindImage(mIvAchievementSmall, userInfo.getUserAchieve(), ImageManager.getCommonProvider().getCircleAvatarOption());
            }
            // The champion's student icon is bound to the large image whether or not an
            // achievement image exists.
            ImageManager.bindImage(mIvAchievement, userInfo.getStudentIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());

            if (TextUtils.isEmpty(userInfo.getStudentName())) {
                mTvAchievementCheck.setText("暂无人挑战");
            } else {
                // Only the student's name is wrapped in color; the rest of the sentence keeps the
                // view's color.
                mTvAchievementCheck.setText(HtmlUtil.fromHtml(String.format("%s %s", HtmlUtil.wrapColor(userInfo.getStudentName(), "#fcdb07"), "获得了班级昨日冠军")));
            }
        } else {
            mTvAchievement.setVisibility(View.GONE);
            mIvAchievementSmall.setVisibility(View.INVISIBLE);
            mIvHeader.setVisibility(View.VISIBLE);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            if (!TextUtils.isEmpty(userInfo.getUserAchieve())) {
                // The un-achieved image serves as the option's resource while the achievement URL
                // is bound.
                ImageOption imageOption = new ImageOption(R.mipmap.ic_un_achievement);
                ImageManager.bindImage(mIvAchievement, userInfo.getUserAchieve(), imageOption);
            } else {
                mIvAchievement.setImageResource(R.mipmap.ic_un_achievement);
            }
            // Parent accounts see their child's icon, and other accounts see their own.
            ImageManager.bindImage(mIvHeader, LoginManager.getInstance().isParent() ?
                    LoginManager.getInstance().getChildrenStudentIcon() : LoginManager.getInstance().getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            if (TextUtils.isEmpty(userInfo.getAchieveName())) {
                mTvAchievementCheck.setVisibility(View.INVISIBLE);
            } else {
                mTvAchievementCheck.setTextColor(Color.parseColor("#fcdb07"));
                mTvAchievementCheck.setText("查看成就");
                mTvAchievementCheck.setVisibility(View.VISIBLE);
            }
        }
        // Reapplied because the width and height were changed in place, to either 40dp or wrap
        // content.
        mIvAchievement.setLayoutParams(layoutParams);

        bindScoreRank();
    }

    // Each count is formatted as "剩余次数:N次", so 3 gives "剩余次数:3次", then passed through
    // HtmlUtil.fromHtml before being set on the subject and classmate views.
    public void updateLeftTimes() {
        String subjectContent = String.format("剩余次数:%s", mSelectorHelper.challengeSubjectTime + "次");
        CharSequence spanned = HtmlUtil.fromHtml(subjectContent);

        String classContent = String.format("剩余次数:%s", mSelectorHelper.challengeClassmateTime + "次");
        CharSequence spanned2 = HtmlUtil.fromHtml(classContent);

        mTvChallengeDescSubject.setText(spanned);
        mTvChallengeDescClassMate.setText(spanned2);
    }
}

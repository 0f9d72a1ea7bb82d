/*
 * Hosts a two-page ViewPager of space screens: page 0 is the user's own or organisation space and
 * page 1 the shared space, with both the fragments and the page-0 title chosen from the login
 * role. Selecting a page updates mCurrentPosition, which drives the parent's action bar and
 * floating button and decides which child fragment receives actions forwarded by doAction. A
 * user-limit flag, read at setup and again on each SocialLimitChangeEvent, swaps the pager for a
 * closed-space view and is reported to the host activity. The slideTo methods may run before the
 * views exist, in which case they only record the wanted page for initViews to apply.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.event.SocialLimitChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_Reward;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.SpaceForbiddenView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class MainCircleFragment extends BaseMainFragment {

    /**
     * Action name sent to the host activity, together with the closed flag, on every run of
     * checkSpaceClose.
     */
    public static final String ACTION_SPACE_VISIBLE_CHANGE = "ACTION_SPACE_VISIBLE_CHANGE";

    /**
     * Page indexes of the pager, whose adapter is built with a fixed count of 2.
     */
    private static final int MY_SPACE = 0;
    private static final int SPACE_RENREN = 1;

    /**
     * Last selected page, and also the page initViews restores when a slideTo method ran before
     * the pager existed.
     */
    private int mCurrentPosition = 0;
    /**
     * True when the user limit checked in initParams is set; it hides the pager and makes the FAB
     * actions return false.
     */
    protected boolean mIsSpaceClose = false;

    protected ViewPager mViewPager;
    protected XLTabLayoutV2 mTabLayout;
    protected FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;
    private SpaceForbiddenView mSpaceForbiddenView;

    private String[] mPageTitleArray;
    private View mSpaceCloseView;
    /**
     * Set only when slideToMySpaceGuidance runs before initViews; initViews clears it after using
     * it once.
     */
    private boolean mIsNeedSlideGuidance;

    public static MainCircleFragment newInstance() {
        return new MainCircleFragment();
    }

    /**
     * Only page 0's fragment is touched, and only when it exists as a CircleFragment. With stopAll
     * false nothing happens while page 0 is current, so leaving page 0 stops its audio but
     * returning to it does not. onPause passes true to stop playback regardless of the page.
     */
    private void stopAudio(boolean stopAll) {
        if (mCurrentPosition == 0 && !stopAll) {
            return;
        }
        Fragment fragment = mPagerAdapter.getExistFragment(0);
        if (!(fragment instanceof CircleFragment)) {
            return;
        }
        ((CircleFragment) fragment).stopAudio();
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Read before the views are built so that checkSpaceClose, reached from initViews, sees
        // the current limit.
        mIsSpaceClose = UserLimitManager.getInstance().isUserLimit("400010");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_circle;
    }

    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.vp_main_circle);
        mSpaceForbiddenView = bindView(R.id.spv_main_circle);
        mSpaceCloseView = bindView(R.id.ll_space_close);
        // Only the page-0 title depends on the role, checked education manager first, then school
        // manager, then everyone else; the page-1 title is the same for all.
        if (LoginManager.getInstance().isEducationManager()) {
            mPageTitleArray = new String[]{"机构空间", "人人通空间"};
        } else if (LoginManager.getInstance().isSchoolManager()) {
            mPageTitleArray = new String[]{"学校空间", "人人通空间"};
        } else {
            mPageTitleArray = new String[]{"我的空间", "人人通空间"};
        }

        // The adapter creates each page lazily through getFragment and reads titles from
        // mPageTitleArray, so the array has to be filled before this point.
        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), 2) {

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitleArray[position];
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                return getFragment(position);
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping to page 1 sets mCurrentPosition to 1, lets the parent switch
                // its action bar and FAB to page 1, then stopAudio(false) stops page 0's audio.
                mCurrentPosition = position;
                if (mParent != null) {
                    mParent.setActionBarLayout(mCurrentPosition);
                    mParent.getFab(MainCircleFragment.this).changeFab(mCurrentPosition, MainCircleFragment.this);
                }
                stopAudio(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The tab layout belongs to the parent; without a parent no tabs are bound and
        // ACTION_RESET_VIEWPAGER later returns false.
        if (mTabLayout == null) {
            if (mParent != null) {
                mTabLayout = mParent.getTabLayout();
            }
        }

        if (mTabLayout != null) {
            mTabLayout.bindViewPager(mViewPager);
        }

        // Applies a page recorded before the views existed; page 0 is already the pager default,
        // so it needs no call.
        if (mCurrentPosition != 0) {
            mViewPager.setCurrentItem(mCurrentPosition);
        }

        // Posted so that it runs after the pager has laid out and created page 0; the flag is
        // cleared first so the guidance scroll runs once.
        if (mIsNeedSlideGuidance) {
            mIsNeedSlideGuidance = false;
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    Fragment fragment = mPagerAdapter.getExistFragment(0);
                    if (fragment instanceof MySpaceFragment) {
                        ((MySpaceFragment) fragment).slideToGuidance();
                    }
                }
            });
        }
        // The reward request is made only for teacher logins.
        if (LoginManager.getInstance().isTeacher()) {
            getReward();
        }

        checkSocialLimit();
    }

    /**
     * The forbidden view reports through the callback whether posting is forbidden; data is cast
     * to boolean and the parent's FAB is made unclickable when it is true. The closed-space layout
     * is then applied.
     */
    private void checkSocialLimit() {
        mSpaceForbiddenView.check(new IAction() {
            @Override
            public void doCommand(String action, Object data) {
                if (mParent != null) {
                    boolean isForbidden = (boolean) data;
                    mParent.getFab(MainCircleFragment.this).setFabClickable(!isForbidden);
                }
            }
        });

        checkSpaceClose();
    }

    private void checkSpaceClose() {
        // When closed, the closed view replaces both the pager and the forbidden view; when open,
        // the pager is shown but the forbidden view keeps whatever visibility its own check set.
        if (mIsSpaceClose) {
            mSpaceCloseView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            mSpaceForbiddenView.setVisibility(View.GONE);
        } else {
            mSpaceCloseView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
        }
        // The host activity is told the closed state in both branches, as long as it is an
        // XLBaseActivity.
        if (getActivity() instanceof XLBaseActivity) {
            ((XLBaseActivity) getActivity()).doAction(ACTION_SPACE_VISIBLE_CHANGE, mIsSpaceClose);
        }

    }

    /**
     * Page 0 is a SpaceFragment when isEducationSchoolManager is true, otherwise a
     * MySpaceFragment. Page 1 tests student first, then education manager, then school manager,
     * and falls back to the teacher page, so a login matching several roles gets the first match.
     */
    private XLBaseFragment getFragment(int position) {
        if (position == MY_SPACE) {
            if (LoginManager.getInstance().isEducationSchoolManager()) {
                return SpaceFragment.newInstance();
            }
            return MySpaceFragment.newInstance();
        } else {
            if (LoginManager.getInstance().isStudent()) {
                return PersonalStudentFragment.newInstance();
            } else if (LoginManager.getInstance().isEducationManager()) {
                return new PersonalEducationalFragment();
            } else if (LoginManager.getInstance().isSchoolManager()) {
                return new PersonalSchoolFragment();
            }
            return PersonalTeacherFragment.newInstance();
        }
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 获取现金券
     */
    private void getReward() {
        // The popup appears only when the response carries a wrapper; failures are ignored without
        // a message.
        Api.ready.getReward().requestV2(this, new ReqCallBackV2<RE_Reward>() {
            @Override
            public void onReqSuccess(RE_Reward result) {
                if (result.wrapper != null) {
                    showReward(result);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * 弹出现金券
     */
    private void showReward(final RE_Reward result) {
        // The popup is not shown once the activity is finishing.
        if (getActivity().isFinishing()) {
            return;
        }
        XLPopup.Builder builder = new XLPopup.Builder(getActivity(), getView())
                .setLayout(R.layout.pop_reward_card)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        ImageView headImage = view.findViewById(R.id.iv_reward_head);
                        TextView readTV = view.findViewById(R.id.tv_reward_read);
                        TextView nameTV = view.findViewById(R.id.tv_reward_name);
                        TextView teacherTV = view.findViewById(R.id.tv_reward_teacher);
                        TextView descTV = view.findViewById(R.id.tv_reward_desc);
                        TextView contentTV = view.findViewById(R.id.tv_reward_content);
                        Button rewarbBT = view.findViewById(R.id.bt_reward);
                        ImageView goImage = view.findViewById(R.id.iv_reward_go);

                        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray, readTV, goImage);

                        ImageManager.bindImage(MainCircleFragment.this, headImage, result.wrapper.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
                        nameTV.setText(result.wrapper.studentName);
                        teacherTV.setText(result.wrapper.teacherName);
                        descTV.setText(result.wrapper.studentNameDesc);
                        contentTV.setText(result.wrapper.wish);

                        // One listener serves three views, and every click dismisses the popup.
                        // The read text marks the reward read; the button opens the post detail
                        // with notifyId set to the postId and does not mark it read; the arrow
                        // marks it read and opens the wallet.
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                if (id == R.id.tv_reward_read) {
                                    readReward(result.wrapper.id);
                                } else if (id == R.id.bt_reward) {
                                    HashMap<String, String> params = new HashMap<>(1);
                                    params.put("notifyId", result.wrapper.postId);
                                    XLRouteHelper.want("circle/circleDetail", params).by(MainCircleFragment.this).go();
                                } else if (id == R.id.iv_reward_go) {
                                    readReward(result.wrapper.id);
                                    XLRouteHelper.want("user/myWallet").by(MainCircleFragment.this).go();
                                }
                                popupWindow.dismiss();
                            }
                        };

                        readTV.setOnClickListener(listener);
                        rewarbBT.setOnClickListener(listener);
                        goImage.setOnClickListener(listener);
                    }
                });
        builder.build().showFullScreen();
    }

    /**
     * 阅读w点奖励
     */
    private void readReward(String id) {
        // The request's result is not used; only a failure is shown, as a toast with the server
        // message.
        Api.ready.readReward(id).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {

            }

            @Override
            public void onReqFailed(String errorMessage) {
                ToastUtil.xToast(errorMessage);
            }
        });
    }

    /**
     * With the pager present, the switch to page 0 is posted without animation, and page 0 then
     * scrolls to its new post if it is a MySpaceFragment or SpaceFragment. Before the views exist
     * only the page is recorded, and initViews keeps page 0 because it is already the default.
     */
    public void slideToMySpaceNewPost() {
        if (mPagerAdapter != null && mViewPager != null) {
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(MY_SPACE, false);

                    Fragment fragment = mPagerAdapter.getExistFragment(0);
                    if (fragment instanceof MySpaceFragment) {
                        ((MySpaceFragment) fragment).slideToNewPost();
                    } else if (fragment instanceof SpaceFragment) {
                        ((SpaceFragment) fragment).slideToNewPost();
                    }
                }
            });
        } else {
            mCurrentPosition = MY_SPACE;
        }
    }

    /**
     * Same as slideToMySpaceNewPost, except that before the views exist it also sets
     * mIsNeedSlideGuidance, so initViews later posts the guidance scroll.
     */
    public void slideToMySpaceGuidance() {
        if (mPagerAdapter != null && mViewPager != null) {
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(MY_SPACE, false);
                    Fragment fragment = mPagerAdapter.getExistFragment(0);
                    if (fragment instanceof MySpaceFragment) {
                        ((MySpaceFragment) fragment).slideToGuidance();
                    }
                }
            });
        } else {
            mIsNeedSlideGuidance = true;
            mCurrentPosition = MY_SPACE;
        }
    }


    /**
     * Before the views exist, the recorded page 1 makes initViews call setCurrentItem(1).
     */
    public void slideToSpaceRenRen() {
        if (mPagerAdapter != null && mViewPager != null) {
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(SPACE_RENREN, false);
                }
            });
        } else {
            mCurrentPosition = SPACE_RENREN;
        }
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Override
    public void scrollToTop() {
        // Forwards to the pager's current primary item, so the adapter must already exist when
        // this is called.
        dispatchScrollToTop(mPagerAdapter.getCurrentPrimaryItem());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes true so that audio stops even while page 0 is the page being shown.
        stopAudio(true);
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Actions not handled here go to the fragment on the current page, and a missing adapter
        // makes them return false.
        switch (action) {

            // Runs after the parent has set up its action bar: while closed, the bar and its top
            // shadow are hidden. The action always counts as handled.
            case "ACTION_AFTER_SET_ACTIONBAR":
                if (mIsSpaceClose && mParent != null) {
                    View actionBarView = mParent.getXLActionbarLayout();
                    if (actionBarView != null) {
                        actionBarView.setVisibility(View.GONE);
                    }
                    View shadowView = mParent.getShadowTopView();
                    if (shadowView != null) {
                        shadowView.setVisibility(View.GONE);
                    }
                }
                return true;
            // FAB queries and clicks reach the current page's fragment only while the space is
            // open; when it is closed both return false.
            case "ACTION_IS_SHOW_FAB":
                return !mIsSpaceClose && mPagerAdapter != null &&
                        XLBaseFragment.doAction(mPagerAdapter.getExistFragment(mCurrentPosition), action, data);
            case "ACTION_ON_FAB_CLICK":
                return !mIsSpaceClose && mPagerAdapter != null &&
                        XLBaseFragment.doAction(mPagerAdapter.getExistFragment(mCurrentPosition), action, data);
            // Rebinds the parent's tabs to this pager, returning false when either one is missing.
            case "ACTION_RESET_VIEWPAGER":
                if (mTabLayout != null && mViewPager != null) {
                    mTabLayout.bindViewPager(mViewPager);
                    return true;
                }
                return false;
            default:
                return mPagerAdapter != null &&
                        XLBaseFragment.doAction(mPagerAdapter.getExistFragment(mCurrentPosition), action, data);
        }

    }

    /**
     * Delivered on the main thread; re-reads the limit and reapplies both the forbidden check and
     * the closed-space layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialLimitChangeEvent(SocialLimitChangeEvent event) {
        mIsSpaceClose = UserLimitManager.getInstance().isUserLimit("400010");
        checkSocialLimit();
    }
}

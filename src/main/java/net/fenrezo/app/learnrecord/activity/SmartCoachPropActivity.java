/*
 * Hosts three tabs (challenge, prop bag, prop shop) in a non-swipeable pager and runs the
 * first-visit onboarding. Tab clicks set the pager item, and page changes set the selected tab, so
 * the two stay in step. When the cloud entry animation ends, the avatar helper is allowed to open
 * role selection and alertPop is tried. alertPop is also retried after role selection returns OK
 * and when an ObtainImageSuccessEvent arrives. The tip shows once per user, and dismissing it
 * requests the first-time award, displays it in a popup and posts a refresh event.
 */
package net.fenrezo.app.learnrecord.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.PropBagFragment;
import net.fenrezo.app.learnrecord.fragment.PropShopFragment;
import net.fenrezo.app.learnrecord.fragment.SubjectIslandFragment;
import net.fenrezo.app.learnrecord.model.RE_FirstAward;
import net.fenrezo.app.learnrecord.model.RefreshPropertyCountEvent;
import net.fenrezo.app.learnrecord.model.SmartCoachSelectBean;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.UserImageHelper;
import net.fenrezo.app.learnrecord.util.XLTipPopupHelper;
import net.fenrezo.app.learnrecord.view.BonusCardView;
import net.fenrezo.app.learnrecord.view.CloudEntryAnimLayout;
import net.fenrezo.app.learnrecord.view.ObtainImageSuccessEvent;
import net.fenrezo.app.learnrecord.view.SmartCoachSelectLayout;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import fenrezo.android.ui.ProgressLoadingButton;

@Route({"smartCoach/endLessLand/firstPage"})
public class SmartCoachPropActivity extends XLBaseNotifySwipeBackActivity implements SubjectIslandFragment.GoChallengeListener, SmartCoachSelectLayout.IOnTableClickListener, PropBagFragment.IPropListListener {
    // Tab beans in pager order, so index 0, 1 and 2 match the POSITION_ constants and the tip
    // anchors in alertPop.
    private ArrayList<SmartCoachSelectBean> mArrayList;
    private SmartCoachSelectLayout mSelectLayout;
    private NoScrollViewPager mViewPager;
    public static final int POSITION_CHALLENGE = 0;
    public static final int POSITION_PROP_BAG = 1;
    public static final int POSITION_PROP_SHOP = 2;
    // Fixed at three pages. createFragment maps each position to its fragment.
    FixCountFragmentPagerAdapter<XLBaseFragment> mAdapter;
    // The user id is appended to this prefix, so the "tip shown" flag is kept separately for each
    // account.
    private static final String ENDLESS_CONTINENT_PROP = "ENDLESS_CONTINENT_PROP";

    private UserImageHelper mUserImageHelper;
    // Stays false until the cloud entry animation ends. Until then alertPop never shows the tip.
    private boolean isCloudAnimEnd = false;
    // The user id is appended to this prefix. The flag defaults to true, meaning the first-time
    // award has not been requested yet.
    public static final String FIRST_RECEIVE_REWARD = "FIRST_RECEIVE_REWARD";

    private void alertPop() {
        // alertPop is reached from an animation callback, an activity result and an event
        // subscriber, so it first checks that the activity is still alive.
        if (!isAlive()) {
            return;
        }
        // All three conditions must hold. For example, if the animation has ended and the flag is
        // unset but no avatar URL is stored yet, nothing happens until role selection succeeds and
        // calls alertPop again.
        boolean canPop = isCloudAnimEnd && !SettingUtil.getBoolean(ENDLESS_CONTINENT_PROP + LoginManager.getInstance().getUserId(), false) && !TextUtils.isEmpty(LearnHelper.getUserImage());
        if (canPop) {
            // The three steps anchor to the icons of tabs 0, 1 and 2, so mSelectLayout must
            // already hold the three views built from mArrayList in bindDatas. Dismissing the tip
            // starts getFirstReward.
            XLTipPopupHelper.showTip(this, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    getFirstReward();
                }
            }, XLTipPopupHelper.createParam(mSelectLayout.getViewArray().get(0).getIvSelect(), "挑战科目岛和无尽大陆可\n以获得道具和云朵奖励"), XLTipPopupHelper.createParam(mSelectLayout.getViewArray().get(1).getIvSelect(), "奖励的道具和商店中购买\n的道具都可以在这里查看"), XLTipPopupHelper.createParam(mSelectLayout.getViewArray().get(2).getIvSelect(), "购买道具帮助自己在挑\n战无尽大陆中获得优势"));
            // The flag is set as soon as the tip is shown, so a later retry from the event or from
            // onActivityResult does not show it twice.
            SettingUtil.setBoolean(ENDLESS_CONTINENT_PROP + LoginManager.getInstance().getUserId(), true);
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SmartCoachPropActivity.class);
        activity.startActivity(intent);
        // Entering uses no transition, while finish uses a fade pair.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_coach_prop);
        StatusBarUtil.setTranslucent(this);
        // Registered here and unregistered in onDestroy, so onObtainImageSuccess only fires while
        // the activity exists.
        EventBusManager.register(this);

    }

    @Override
    protected void initParams() {
        super.initParams();
        mArrayList = new ArrayList<>(3);
        mArrayList.add(new SmartCoachSelectBean("挑战", R.mipmap.lr_ic_sword_fight, R.mipmap.lr_ic_two_sword, 0xfffe8c8c, 0xfffeb4ab));
        mArrayList.add(new SmartCoachSelectBean("背包", R.mipmap.lr_ic_green_bag_open, R.mipmap.lr_ic_green_bag, 0xff85de00, 0xffa9f851));
        mArrayList.add(new SmartCoachSelectBean("商店", R.mipmap.lr_yellow_open_shop, R.mipmap.lr_yellow_shop, 0xfffeaa50, 0xffffcc9d));
    }

    @Override
    protected void initViews() {
        TextView rightText = bindView(R.id.title_text);
        rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_font_wenhao), null);
        rightText.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        UIUtils.trySetRippleBg(rightText);

        mSelectLayout = bindView(R.id.ll_smartCoach_container);
        mViewPager = bindView(R.id.vp_scroll_view);
        CloudEntryAnimLayout cloudEntryAnimLayout = (CloudEntryAnimLayout) findViewById(R.id.view_cloud_entry);
        mSelectLayout.setIOnTableClickListener(this);
        mViewPager.setNoScroll(true);
        mSwipeBackHelper.addScrollViews(mViewPager);
        // Any position outside 0 to 2 falls back to a new challenge fragment instead of returning
        // null.
        mAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), 3) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                switch (position) {
                    case POSITION_CHALLENGE:
                        return SubjectIslandFragment.newInstance();
                    case POSITION_PROP_BAG:
                        return PropBagFragment.newInstance();
                    case POSITION_PROP_SHOP:
                        return PropShopFragment.newInstance();
                }
                return SubjectIslandFragment.newInstance();
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Keeps the tab strip in sync when the page changes through setCurrentItem from goShop or
        // onTableClick.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mSelectLayout.setSelect(position);
            }
        });
        cloudEntryAnimLayout.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is set before alertPop so its canPop check can pass. This relies on
                // mUserImageHelper having already been created in bindDatas.
                isCloudAnimEnd = true;
                mUserImageHelper.allowGoToSelectRole();
                alertPop();
            }
        });

    }

    @Override
    public void bindDatas() {
        mSelectLayout.bindData(mArrayList);
        // Both isCanGoChallenge and the animation listener dereference this helper.
        mUserImageHelper = new UserImageHelper(this, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_text) {
            // The title text carries a question-mark icon, and tapping it opens a help web page.
            CommonWebViewActivity.start(this, HtmlUrlProvider.getInstance().getZnfd(), true);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public boolean isCanGoChallenge() {
        // The challenge fragment asks through this listener, and the answer comes from the avatar
        // helper.
        return mUserImageHelper.canGoChallenge();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from role selection is handled. It tells the helper that an
        // avatar was set and retries the tip.
        if (requestCode == SelectRoleActivity.SET_USER_IMAGE && resultCode == RESULT_OK) {
            mUserImageHelper.setRoleImageSuccess();
            alertPop();
        }
    }

    @Override
    public void onTableClick(int position) {
        mViewPager.setCurrentItem(position);
    }

    // Called from the prop bag fragment through IPropListListener, and jumps to the shop tab.
    @Override
    public void goShop() {
        mViewPager.setCurrentItem(POSITION_PROP_SHOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    // Delivered on the main thread, so alertPop can touch views directly.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObtainImageSuccess(ObtainImageSuccessEvent event) {
        alertPop();
    }

    public void getFirstReward() {
        // With the default of true, the first call for each user sends the request. The flag is
        // cleared right after sending, whatever the outcome, so a failed request is not retried
        // later.
        if (SettingUtil.getBoolean(FIRST_RECEIVE_REWARD + LoginManager.getInstance().getUserId(), true)) {
            LearnRecordApi.ready.getFirstAward().requestV2(this, new ReqCallBackV2<RE_FirstAward>() {
                @Override
                public void onReqSuccess(RE_FirstAward result) {
                    RE_FirstAward.Wrapper wrapper = result.wrapper;
                    // A null wrapper or an empty award list goes to onReqFailed, which does
                    // nothing, so no popup appears.
                    if (wrapper != null && !CommonUtil.isEmpty(wrapper.awardList)) {
                        showReward(wrapper.awardList);
                        // Posted only after awards were actually shown, so listeners refresh their
                        // counts only when items were granted.
                        EventBusManager.post(new RefreshPropertyCountEvent());
                    } else {
                        onReqFailed("", "");
                    }
                }

                @Override
                public void onReqFailed(String errCode, String errMessage) {

                }
            });
            SettingUtil.setBoolean(FIRST_RECEIVE_REWARD + LoginManager.getInstance().getUserId(), false);
        }
    }

    public void showReward(final ArrayList<RE_FirstAward.AwardListBean> awardList) {
        // getView supplies a fresh 280 by 180 dp centered content view, which is filled in onLoad.
        LearnHelper.alertBonus(this, getRootView(), getView(), "新手奖励", "领取奖励", new XLPopup.IPopupCallback() {
            @Override
            public void onLoad(View view, final PopupWindow popupWindow) {
                // With no view there is no container to fill, so the popup gets no award cards.
                if (view == null) {
                    return;
                }
                LinearLayout ll_firstReward_container = (LinearLayout) view.findViewById(R.id.ll_firstReward_container);
                ProgressLoadingButton progressLoadingButton = (ProgressLoadingButton) view.findViewById(R.id.tv_getBonus);
                progressLoadingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button only closes the popup, because the awards were already
                        // granted by the request.
                        popupWindow.dismiss();
                    }
                });

                // One card is added per award. Casting to LinearLayout.LayoutParams works because
                // addView into the LinearLayout gives the card that type of params before the 5 dp
                // side margins are set.
                for (RE_FirstAward.AwardListBean awardListBean : awardList) {
                    BonusCardView bonusCardView = new BonusCardView(SmartCoachPropActivity.this);
                    bonusCardView.bindData(awardListBean.icon, awardListBean.number, awardListBean.contents);
                    ll_firstReward_container.addView(bonusCardView);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bonusCardView.getLayoutParams();
                    layoutParams.setMargins(DisplayUtil.dip2px(5), 0, DisplayUtil.dip2px(5), 0);
                    bonusCardView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    public View getView() {
        LinearLayout parent = (LinearLayout) View.inflate(this, R.layout.layout_first_reward, null);
        parent.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.dip2px(280), DisplayUtil.dip2px(180)));
        parent.setGravity(Gravity.CENTER);
        return parent;
    }
}

/*
 * Builds the user's "my info" tab: a RecyclerView whose adapter holds two header views above a
 * list of vertical items. The first header is the user summary with the scan button and pay hint
 * bar, and the second is a horizontal row of items. initViews creates the views and wires clicks,
 * and bindDatas then fills them from LoginManager and, for students, asks the server whether to
 * show a ranking entry. Later changes arrive through EventBus subscribers, an RxBus avatar stream
 * and LoginManager's onUpdate callback. Clicks from both item lists go through onItemClickActual,
 * and results from activities started for a result come back through onActivityResult.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.event.EyeProtectTimeChangeEvent;
import net.fenrezo.android.common.event.UserNameChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.URLUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.barscanner.activity.BarScanActivity;
import net.fenrezo.android.extension.barscanner.activity.WebViewPromptActivity;
import net.fenrezo.android.ui.widget.custom.TextNotifyBarLayout;
import net.fenrezo.app.learnrecord.activity.RankingActivity;
import net.fenrezo.app.learnrecord.model.RE_IntWrapper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.oa.activity.CheckOnActivity;
import net.fenrezo.app.oa.activity.CheckOnManageStudentActivity;
import net.fenrezo.app.oa.activity.LogMainPageActivity;
import net.fenrezo.app.oa.activity.NewCheckOnActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.educationvip.activity.EducationVipBuyActivity;
import net.fenrezo.xuelets.app.user.educationvip.util.EducationVipHelper;
import net.fenrezo.xuelets.app.user.personinfo.activity.MyCloudActivity;
import net.fenrezo.xuelets.app.user.personinfo.adapter.MainMyInfoAdapter;
import net.fenrezo.xuelets.app.user.personinfo.event.REIsVipEvent;
import net.fenrezo.xuelets.app.user.personinfo.view.UserInfoSummaryLayout;
import net.fenrezo.xuelets.app.user.util.MainMyInfoHelper;
import net.fenrezo.xuelets.app.user.vip.model.RE_IsVip;
import net.fenrezo.xuelets.constant.BusinessHelper;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.activity.education.SelectCourseStuActivity;
import net.fenrezo.xuelets.ui.activity.newclass.ChangeSchoolActivity;
import net.fenrezo.xuelets.ui.activity.newclass.NewClassNoAccountActivity;
import net.fenrezo.xuelets.ui.activity.setting.ChangeRoleActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * 功能:用户信息界面
 */
public class MainMyInfoFragment extends XLBaseFragment
        implements View.OnClickListener, LoginManager.OnUserUpdateListener {

    /**
     * Key accepted by doAction; its value is expected to be the list of accounts the user can
     * switch to.
     */
    public static final String DO_ACTION_SHOW_CHANGE_ROLES = "do_action_show_change_roles";

    /**
     * Summary header; it stays null until initViews runs, so the event handlers and helpers check
     * it before use.
     */
    private UserInfoSummaryLayout mUserInfoSummaryLayout;
    @BindView(R.id.rv_container)
    RecyclerView mRvContainer;
    /**
     * Horizontal shortcut row, added as the second adapter header; bindDatas adds or removes the
     * "20" ranking entry on it.
     */
    private MainMyInfoHelper.HorizontalItemLayoutHelper mHorizontalItemHelper;
    private MainMyInfoAdapter mMainMyInfoAdapter;

    /**
     * Switchable accounts, set once by doAction and read by the switch click listener in
     * initViews.
     */
    private ArrayList<M_User> mUserList;
    /**
     * Kept so that unRegister can give the same stream instance back to RxBusManager.
     */
    private Observable<ChangeIconEvent> observable;

    /**
     * Request codes for activities started for a result; onActivityResult matches
     * REQUEST_JOIN_CLASS and REQUEST_SCAN.
     */
    private static final int REQUEST_JOIN_CLASS = 0x01;
    private static final int REQUEST_SCAN = 0x02;
    private static final int REQUEST_SCAN_TO_LOGIN = 0x03;
    private static final int CROP_RESULT_CODE = 0x03;

    public static MainMyInfoFragment newInstance() {
        return new MainMyInfoFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.user_main_my_info;
    }

    @Override
    public void bindDatas() {
        // Passes this fragment as the OnUserUpdateListener, so onUpdate can later reload the name
        // and, for teachers, the horizontal items.
        LoginManager.getInstance().updateUserInfo(this);
        loadUserName();
        setSchoolName(LoginManager.getInstance().getRelativeName());
        mMainMyInfoAdapter.clearAndAddAll(MainMyInfoHelper.getVerticalItems());

        // Only students query the rank-area flag; the entry uses id "20", which onItemClickActual
        // maps to RankingActivity.
        if (LoginManager.getInstance().isStudent()) {
            LearnRecordApi.ready.isInRankArea()
                    .requestV2(this, new ReqCallBackV2<RE_IntWrapper>() {
                        @Override
                        public void onReqSuccess(RE_IntWrapper data) {
                            // A wrapper value of one adds the entry and any other value removes
                            // it, so the row follows the latest server answer.
                            if (CommonUtil.isOne(data.wrapper)) {
                                mHorizontalItemHelper.addItem(new MainMyInfoHelper.Item("20",
                                        "排行榜",
                                        R.drawable.user_ic_rank_student));
                            } else {
                                mHorizontalItemHelper.deleteItem("20");
                            }
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            ToastUtil.toastOnError(errorCode, errorMessage);
                        }
                    });
        }
    }

    @Override
    public boolean doAction(String key, Object value) {
        // Takes effect only once: if mUserList is already set, or initViews has not yet created
        // the summary, the value is dropped and false is returned.
        if (mUserList == null
                && mUserInfoSummaryLayout != null
                && CommonUtil.equals(key, DO_ACTION_SHOW_CHANGE_ROLES)
                && value instanceof ArrayList) {
            mUserList = ((ArrayList) value);
            // The switch control is shown only for teachers and students, the two roles the switch
            // listener handles.
            if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isStudent()) {
                mUserInfoSummaryLayout.getViewChangeRole().setVisibility(View.VISIBLE);
            }

            return true;
        }
        return false;
    }


    @Override
    protected void initViews() {
        mMainMyInfoAdapter = new MainMyInfoAdapter();
        mMainMyInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions that resolve to no item are ignored.
                MainMyInfoHelper.Item item = mMainMyInfoAdapter.getItem(position);
                if (item == null) {
                    return;
                }

                onItemClickActual(item);

            }
        });

        // Inflated with the RecyclerView as parent for its layout params but not attached;
        // addHeaderView attaches it below.
        View headView = LayoutInflater.from(getContext())
                .inflate(R.layout.user_header_main_my_info_head, mRvContainer, false);

        // refreshPayHint returns early until this assignment has run.
        mRlMessagePayHint = headView.findViewById(R.id.rl_message_pay_hint);

        mUserInfoSummaryLayout = headView.findViewById(R.id.fl_teacherStudentUserInfo_summary);
        mUserInfoSummaryLayout.setHostFragment(this);

        mUserInfoSummaryLayout.setEyeProtectTime(((XLApplication) XLApp.get()).getStudentTimeCountMinuteValue());

        // Shared by the change-role view and the description text. It does nothing until doAction
        // supplies a non-empty list, then sends teachers to role switching and students to school
        // switching.
        View.OnClickListener onSwitchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isEmpty(mUserList)) {
                    return;
                }
                if (LoginManager.getInstance().isTeacher()) {
                    ChangeRoleActivity.start(getActivity(), mUserList);
                } else if (LoginManager.getInstance().isStudent()) {
                    ChangeSchoolActivity.start(getActivity(), mUserList);
                }
            }
        };

        mUserInfoSummaryLayout.getViewChangeRole().setOnClickListener(onSwitchClickListener);
        mUserInfoSummaryLayout.getTvUserDescription().setOnClickListener(onSwitchClickListener);


        // The positive button opens the VIP purchase screen; a default click does nothing.
        mRlMessagePayHint.setClickCallBack(new TextNotifyBarLayout.IClickCallBack() {
            @Override
            public void onPositiveClick() {
                EducationVipBuyActivity.start(getActivity(), 2, true);
            }

            @Override
            public void onDefaultClick() {
            }
        });


        // Scan clicks go through onClick, and the button's top margin equals the status bar height
        // so it sits below the status bar.
        ImageView ivScan = headView.findViewById(R.id.iv_scan);
        ivScan.setOnClickListener(this);
        UIUtils.trySetRippleBg(ivScan);
        ((ViewGroup.MarginLayoutParams) ivScan.getLayoutParams()).topMargin = StatusBarUtil.getStatusBarHeight();

        // Header order decides layout: the summary head goes first and the horizontal row is
        // rendered beneath it.
        mMainMyInfoAdapter.addHeaderView(headView);

        mHorizontalItemHelper = new MainMyInfoHelper.HorizontalItemLayoutHelper(getContext());
        mHorizontalItemHelper.setOnItemClickListener(new MainMyInfoHelper.OnItemClickListener() {
            @Override
            public void onItemClick(MainMyInfoHelper.Item item) {
                if (item == null) {
                    return;
                }
                onItemClickActual(item);
            }
        });
        mHorizontalItemHelper.bindData(MainMyInfoHelper.getHorizontalItems());

        mMainMyInfoAdapter.addHeaderView(mHorizontalItemHelper.getRootView());

        mRvContainer.setAdapter(mMainMyInfoAdapter);

        ImageView ivStatusBgView = (ImageView) bindView(R.id.iv_statusBar_bg);
        MainMyInfoHelper.addPageScrollListener(mRvContainer, headView, ivStatusBgView);
    }

    // Items handled here by id; any other item handles its own click
    private void onItemClickActual(@NonNull MainMyInfoHelper.Item item) {
        // Item ids are strings. "18" opens student check-on management for students, new check-on
        // for head teachers, and nothing for other roles. "8" and "9" start activities for a
        // result that return to onActivityResult.
        switch (item.id) {
            case "15":
                SelectCourseStuActivity.start(getActivity());
                break;
            case "16":
                CheckOnActivity.start(getActivity());
                break;
            case "10":
                LogMainPageActivity.start(getActivity());
                break;
            case "14":
                MyCloudActivity.show(getActivity());
                break;
            case "20":
                RankingActivity.start(getMyContext());
                break;
            case "18":
                if (LoginManager.getInstance().isStudent()) {
                    CheckOnManageStudentActivity.start(getContext());
                } else if (LoginManager.getInstance().isHeadMasterTeacher()) {
                    NewCheckOnActivity.start(getContext());
                }

                break;
            case "8":
                NewClassNoAccountActivity.start(this, REQUEST_JOIN_CLASS);
                break;
            case "9":
                BarScanActivity.startScan(this, REQUEST_SCAN);
                break;
            default:
                // Items without a case here run their own click handling with this fragment.
                item.onItemClick(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the scan button uses this listener, and it starts the same scan flow as item "9".
        switch (v.getId()) {
            case R.id.iv_scan:
                BarScanActivity.startScan(this, REQUEST_SCAN);
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscriptions start before the views exist, so every handler null-checks the views;
        // unRegister in onDestroy releases them.
        registerObservable();
        EventBusManager.register(this);
    }

    @Override
    public void onDestroy() {
        unRegister();
        super.onDestroy();
    }

    @Subscribe
    public void onUserNameChangeEvent(UserNameChangeEvent event) {
        // Events can arrive before initViews or after the views are gone, hence the guard.
        if (mUserInfoSummaryLayout != null) {
            loadUserName();
        }
    }

    @Subscribe
    public void onEyeProtectTimeChanged(EyeProtectTimeChangeEvent event) {
        if (mUserInfoSummaryLayout != null) {
            mUserInfoSummaryLayout.setEyeProtectTime(event.timeValue);
        }
    }

    @Subscribe
    public void onReIsVipEvent(REIsVipEvent event) {
        // Events that arrive before the adapter exists, or that carry no VIP data, are ignored.
        if (mMainMyInfoAdapter == null || event.mReIsVip == null) {
            return;
        }
        // Days left are the remaining milliseconds truncated by toDays; for example, 90,000,000 ms
        // ahead gives 1 day, and an endTime already past gives zero or less.
        mMainMyInfoAdapter.setVip(CommonUtil.isOne(event.mReIsVip.isVIP),
                (int) TimeUnit.MILLISECONDS.toDays(event.mReIsVip.endTime - System.currentTimeMillis()));
    }

    private void loadUserName() {
        loadUserName(LoginManager.getInstance().getUser());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs each time the tab resumes, so VIP state, the cloud flower task, the pay hint and
        // red points are refreshed on every return.
        if (mUserInfoSummaryLayout != null) {
            mUserInfoSummaryLayout.refreshUserVip(this);
            mUserInfoSummaryLayout.refreshCloudFlowerTask(this);
        }

        refreshPayHint();

        RedPointManager.getInstance().updateFromServer();
    }

    private void refreshHead(String imageUrl) {
        if (mUserInfoSummaryLayout != null) {
            mUserInfoSummaryLayout.setUserHead(imageUrl);
        }
    }

    private void refreshPayHint() {
        if (mRlMessagePayHint == null) {
            return;
        }

        // Exactly one of paddingTop and topMargin ends up non-zero. A visible bar takes the status
        // bar height as padding so its content clears the status bar, with no margin on the
        // summary. A hidden bar leaves the summary offset by the dimen margin instead.
        boolean needShowPayHint = EducationVipHelper.isNeedShowPayHint();
        int paddingTop = 0;
        int topMargin = 0;

        if (needShowPayHint) {
            mRlMessagePayHint.setVisibility(View.VISIBLE);
            mRlMessagePayHint.setContent(EducationVipHelper.getReEiVIP().getOnTryContent());
            mRlMessagePayHint.setPositiveBtn(EducationVipHelper.getPayBtnText());
            paddingTop = StatusBarUtil.getStatusBarHeight();
        } else {
            topMargin = getResources().getDimensionPixelSize(R.dimen.user_info_summary_top_padding);
            mRlMessagePayHint.setVisibility(View.GONE);
        }

        // Padding is set on every call so that values from an earlier state never remain.
        mRlMessagePayHint.setPadding(0, paddingTop, 0, 0);

        ((ViewGroup.MarginLayoutParams) mUserInfoSummaryLayout.getLayoutParams()).topMargin = topMargin;
    }

    private TextNotifyBarLayout mRlMessagePayHint;


    private void registerObservable() {
        observable = RxBusManager.getInstance().register(ChangeIconEvent.class);
        // Observed on the main thread because refreshHead changes views; an empty head string
        // keeps the current avatar.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChangeIconEvent>() {
                    @Override
                    public void call(ChangeIconEvent event) {
                        if (!TextUtils.isEmpty(event.head)) {
                            refreshHead(event.head);
                        }
                    }
                });
    }

    /**
     * Called from onDestroy. It releases the same observable instance that was registered and
     * removes the EventBus subscriber.
     */
    public void unRegister() {
        if (observable != null) {
            RxBusManager.getInstance().unregister(ChangeIconEvent.class, observable);
        }
        EventBusManager.unregister(this);
    }

    @Override
    public void onUpdate(M_User user) {
        loadUserName(user);
        if (LoginManager.getInstance().isTeacher()) {
            // The callback can fire before initViews has created the helper, so the rebind is
            // skipped in that case.
            if (mHorizontalItemHelper != null) {
                mHorizontalItemHelper.bindData(MainMyInfoHelper.getHorizontalItems());
            }
        }
    }

    public void setSchoolName(String name) {
        if (mUserInfoSummaryLayout == null) {
            return;
        }
        mUserInfoSummaryLayout.setDescription(name);
    }

    /**
     * A null user clears the name. For teachers with a position name the label becomes "position -
     * username", for example "Math - user01". The avatar is replaced only when the user's head URL
     * is non-empty.
     */
    private void loadUserName(M_User user) {
        if (mUserInfoSummaryLayout == null) {
            return;
        }
        if (user == null) {
            mUserInfoSummaryLayout.setUserName("");
        } else {
            String name = user.getUsername();
            if (LoginManager.getInstance().isTeacher() && !TextUtils.isEmpty(user.getPositionName())) {
                name = String.format("%s - %s", user.getPositionName(), user.getUsername());
            }
            mUserInfoSummaryLayout.setUserName(name);
            if (!TextUtils.isEmpty(user.getUserhead())) {
                refreshHead(user.getUserhead());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (mUserInfoSummaryLayout != null) {
            // Every result is offered to the summary layout first, before the request codes
            // handled here.
            mUserInfoSummaryLayout.handleActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case REQUEST_JOIN_CLASS:
                // The PARAM_IS_SUCCESS extra, when true, means the class was joined at once, and
                // any click on the popup logs the user out so they sign in again. When false, the
                // request is still waiting on the head teacher.
                if (resultCode == Activity.RESULT_OK) {
                    boolean isSuccess = data.getBooleanExtra("PARAM_IS_SUCCESS", false);
                    if (isSuccess) {
                        new XLAlertPopup.Builder(getActivity(), rootView)
                                .setTitle("加入成功")
                                .setContent("你已经加入新班级，请重新登录学校平台")
                                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View view, boolean withCancel) {
                                        BusinessHelper.logOut(getActivity());
                                    }
                                })
                                .build()
                                .show();
                    } else {
                        new XLAlertPopup.Builder(getActivity(), rootView)
                                .setTitle("已申请加入")
                                .setContent("申请已发送给新班级的班主任，请耐心等待回复")
                                .build()
                                .show();
                    }
                }
                break;

            case REQUEST_SCAN:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String result = data.getStringExtra("result");
                    // URLs for the platform open in the in-app web view. Because of short-circuit
                    // evaluation, strings starting with "http" go straight to the prompt screen
                    // and never reach the router, and other strings go there only if the router
                    // does not handle them.
                    if (URLUtils.isFenreZoYunUrl(result)) {
                        CommonWebViewActivity.start(this, REQUEST_SCAN_TO_LOGIN, "扫一扫", result);
                    } else if (result.startsWith("http") || !XLRouteHelper.want(result).go(this)) {
                        WebViewPromptActivity.show(getActivity(), result);
                    }
                }
                break;
        }


    }

}

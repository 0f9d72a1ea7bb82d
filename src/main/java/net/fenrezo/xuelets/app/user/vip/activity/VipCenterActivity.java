/*
 * Shows a member-service screen: a list of services with a header summarizing the user's status,
 * plus an action bar that turns opaque as the list scrolls. bindDatas loads the service list
 * through XLRecyclerViewHelper. On a non-empty result it stores the status and asId, fills the
 * header, and starts a second, independent price request. Tapping a row opens
 * VipServiceIntroActivity with whatever price data has arrived so far. finish always reports
 * RESULT_OK and attaches the status and a payment flag, which is set when a child screen returns
 * OK.
 */
package net.fenrezo.xuelets.app.user.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.BaseRecyclerScrollHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.vip.ServiceDetailListDTO;
import net.fenrezo.android.common.vip.ServicePriceDTO;
import net.fenrezo.android.common.vip.VipApi;
import net.fenrezo.android.common.vip.VipConstant;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.vip.adpter.VipFunctionAdapter;

/**
 * 会员中心
 */

@Route("user/vipCenter")
public class VipCenterActivity extends XLBaseNotifySwipeBackActivity implements ILoadingIndicatorImp.IListener {

    //status bar
    private View mViewShadow;
    private XLActionbarLayout mXLActionbarLayout;

    //help
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    /**
     * Row click handler reads mAsId, mVipDesc, mServiceDTOs and mVipType at tap time, so taps
     * before the price request succeeds pass their earlier values (null at first, type 1).
     */
    private VipFunctionAdapter mVipFunctionAdapter;
    private String mVipStatus;
    private String mVipDesc;
    private ArrayList<ServicePriceDTO.PriceDTO> mServiceDTOs;
    private String mAsId;
    /**
     * Defaults to 1 until getPriceDetail maps result.appType through VipConstant.
     */
    protected int mVipType = 1;
    private View headView;

    /**
     * Set only by an OK result from a child screen; finish turns it into the KEY_PAY_STATUS extra.
     */
    private boolean mIsPaySuccess;

    public static final int REQ_VIP_CENTER = 98;
    public static final String KEY_VIP_STATUS = "KEY_VIP_STATUS";
    private BaseRecyclerScrollHelper baseRecyclerScrollHelper;
    public static final int REQ_SERVICE_INTRO = 99;

    /**
     * The result comes back to the fragment under REQ_VIP_CENTER, carrying the extras that finish
     * puts in.
     */
    public static void showVIPDetail(Fragment fragment) {
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), VipCenterActivity.class);
        fragment.startActivityForResult(intent, REQ_VIP_CENTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is ignored, so a cancelled child screen neither reloads nor marks
        // payment.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQ_SERVICE_INTRO:
                mIsPaySuccess = true;
                // Reloads so the header and list reflect the new state after the intro screen
                // reports success.
                bindDatas();
                break;
            case 120:
                // opened from a notification: close with the result instead of reloading
                if (mIsFromNotification) {
                    mIsPaySuccess = true;
                    finish();
                    return;
                }
                bindDatas();
                break;
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
        BJDotServiceHelper.dotMemberPreviousPage("3100004");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_upgrade);

    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = ((XLActionbarLayout) bindView(R.id.actionBar_vip));
        // Stays 0 below KITKAT, where the bar is not made transparent, so no top padding is added
        // there.
        int statusHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            StatusBarUtil.setTransparent(this);
            statusHeight = StatusBarUtil.getStatusBarHeight();
        }
        mXLActionbarLayout.setPadding(0, statusHeight, 0, 0);
        mViewShadow = bindView(R.id.shadow_vipCenter);
        // Recycler
        XLRecyclerView recyclerView = (XLRecyclerView) bindView(R.id.rv_vip);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mVipFunctionAdapter = new VipFunctionAdapter();
        recyclerView.setAdapter(mVipFunctionAdapter);
        mVipFunctionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Skips positions for which the adapter returns no item.
                if(mVipFunctionAdapter.getItem(position)==null){
                    return;
                }
                VipServiceIntroActivity.start(VipCenterActivity.this, mVipFunctionAdapter.getItem(position).asdId, mVipFunctionAdapter.getItem(position).topContent, "", mAsId, mVipDesc, mServiceDTOs, mVipType, REQ_SERVICE_INTRO);
            }
        });
        recyclerView.setErrorReloadListener(this);

        // head
        headView = View.inflate(this, R.layout.header_vip_center, null);
        // The header sits above the adapter's data rows and is filled later by
        // refreshUserVipStatus.
        mVipFunctionAdapter.addHeaderView(headView);
        ImageManager.bindImage((ImageView) headView.findViewById(R.id.iv_vipHead), LoginManager.getInstance().getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());

        // Threshold is the background height minus the status bar and title bar heights. For
        // example, 200px - 24px - 48px gives 128px of scroll before the bar is switched.
        baseRecyclerScrollHelper = new BaseRecyclerScrollHelper(recyclerView.getRecyclerView(),
                getResources().getDimensionPixelOffset(R.dimen.vip_center_bg_height) - statusHeight - getResources().getDimensionPixelOffset(R.dimen.md_title_bar_height));
        baseRecyclerScrollHelper.setStateChangeReplier(new BaseRecyclerScrollHelper.IStateChangeReplier() {
            @Override
            public void onChangeToReplace() {
                // Past the threshold the bar becomes opaque with its shadow shown. Scrolling back
                // calls transparentBar to restore the see-through look.
                dismissTransparentBar();
            }

            @Override
            public void onChangeToSource() {
                transparentBar();
            }
        });

        mXLRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, mVipFunctionAdapter, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void finish() {

        Intent intent = new Intent();
        // Each extra is added only when set, yet RESULT_OK is always returned, so callers must
        // check for the extras themselves.
        if (!TextUtils.isEmpty(mVipStatus)) {
            intent.putExtra(KEY_VIP_STATUS, mVipStatus);
        }

        if (mIsPaySuccess) {
            intent.putExtra("KEY_PAY_STATUS", mIsPaySuccess);
        }
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void bindDatas() {
        // vip 信息
        mXLRecyclerViewHelper.query(VipApi.ready.serviceDetail(LoginManager.getInstance().getSchoolId(),
                0, LoginManager.getInstance().getChildrenStudentIdOrUserId(), null), new ReqCallBackV2<ServiceDetailListDTO>() {
            @Override
            public void onReqFailed(String errorMsg, String retCode) {
                ToastUtil.xToast(errorMsg);
                mXLRecyclerViewHelper.handleDataFail(errorMsg, retCode);
            }

            @Override
            public void onReqSuccess(ServiceDetailListDTO result) {
                // The helper is told about success before the emptiness check, so an empty list
                // still updates its state. Status, asId, header and bar are then left unchanged.
                mXLRecyclerViewHelper.handleDataSuccess(result.memberServiceList);

                if (CommonUtil.isEmpty(result.memberServiceList)) {
                    return;
                }

                mVipStatus = result.isVIP;
                mAsId = result.asId;
                // Starts the price request only after asId and appType are known from this result.
                getPriceDetail(result);
                refreshUserVipStatus(result);
                transparentBar();
            }
        });
    }

    private void refreshUserVipStatus(ServiceDetailListDTO result) {
        if (headView == null) {
            return;
        }
        // endTime is formatted even for non-members, but date is shown only when isVip is true.
        String date = DateTimeUtil.chineseYearMonthDay(result.endTime);
        // The isVIP string from the response is interpreted through CommonUtil.isOne.
        boolean isVip = CommonUtil.isOne(result.isVIP);
        TextView serviceName = headView.findViewById(R.id.tv_vipIntro_headServiceName);
        TextView normalUser = headView.findViewById(R.id.tv_vipIntro_headNormalUser);
        TextView vipUser = headView.findViewById(R.id.tv_vipIntro_headVipUser);
        String desc;
        // Education-type results relabel the header and keep the tag image untouched. Other
        // results show the tag with a member or normal icon chosen by isVip.
        if (result.isAppTypeEducationVip()) {
            serviceName.setText("教育信息化功能");
            normalUser.setText("未开通");
            vipUser.setText("开通");
            desc = isVip ? "教育信息化到期时间：" + date : "请及时开通教育信息化服务";
        } else {
            serviceName.setText("会员功能");
            normalUser.setText("普通用户");
            vipUser.setText("会员");
            desc = isVip ? "会员期限至：" + date : "开通会员享有更多服务，目前本校暂未开通会员服务";
            ImageView vipTag = headView.findViewById(R.id.iv_vipTag);
            vipTag.setVisibility(View.VISIBLE);
            vipTag.setImageResource(isVip ? R.mipmap.us_vip_vip : R.mipmap.us_vip_normal);
        }
        ((TextView) headView.findViewById(R.id.tv_vipDesc)).setText(desc);
    }


    private void getPriceDetail(final ServiceDetailListDTO result) {
        // The mapped type is stored before the request, so it is passed to the intro screen even
        // if the price call fails.
        mVipType = VipConstant.getVipServiceByAppType(result.appType);
        VipApi.ready.servicePrice(result.asId, mVipType, LoginManager.getInstance().getSchoolId(),
                LoginManager.getInstance().getChildrenStudentIdOrUserId(), null)
                .requestV2(this, new ReqCallBackV2<ServicePriceDTO>() {
                    @Override
                    public void onReqSuccess(ServicePriceDTO result) {
                        // Replaces both cached fields only on success. On failure they keep their
                        // previous values.
                        mServiceDTOs = result.priceList;
                        mVipDesc = result.content;
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards against the helper not having been created by initViews. Listening runs only
        // while the screen is resumed.
        if (baseRecyclerScrollHelper != null) {
            baseRecyclerScrollHelper.startListen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baseRecyclerScrollHelper != null) {
            baseRecyclerScrollHelper.stopListen();
        }
    }

    private void transparentBar() {
        mViewShadow.setVisibility(View.GONE);
        // Hides the shadow so the header image shows through the bar. This is also called after
        // each successful load to reset the bar.
        mXLActionbarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void dismissTransparentBar() {
        mViewShadow.setVisibility(View.VISIBLE);
        mXLActionbarLayout.setBackgroundColor(getResources().getColor(R.color.color507CDA));
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the recycler's error view repeats the full load.
        bindDatas();
    }


    /**
     * Inner, non-static debounce listener: subclasses implement singleClick, which runs at most
     * once per interval.
     */
    public abstract class SingleClickListener implements View.OnClickListener {
        public static final int CLICK_INTERVAL_TIME = 1000;
        private long preClickTime = 0;

        protected abstract void singleClick(View v);

        @Override
        public void onClick(View v) {
            long currentClickTime = Calendar.getInstance().getTimeInMillis();
            // preClickTime starts at 0, so the first click always passes. For clicks at 5000ms and
            // 5800ms, the second is dropped (800 ≤ 1000) and does not update preClickTime. A click
            // at 6100ms then passes (1100 > 1000).
            if ((currentClickTime - preClickTime) > CLICK_INTERVAL_TIME) {
                preClickTime = currentClickTime;
                singleClick(v);
            }
        }
    }
}

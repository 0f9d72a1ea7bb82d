/*
 * Shows the user's wallet: the balance, any frozen amount and a paged list of wallet records, plus
 * a withdrawal entry guarded by phone and pay-password checks. Records come from walletDetails,
 * paged by the createTime of the last loaded row, and land in mDataList, which the adapter
 * displays. Reloads come from pull-to-refresh, the error reload button, an OK result from the
 * red-packet screen and PickMoneyEvent posts on the bus. Withdrawal and password management first
 * ask the server what is bound, then lead the user through binding a phone and setting a pay
 * password, using activity results to continue the chain.
 */
package net.fenrezo.xuelets.ui.activity.briberymoney;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenrezo.commons.adapter.EfficientAdapter;
import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.bean.KeyValuePair;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.tools.common.ConvertUtil;
import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.pickmoney.BindPhoneActivity;
import net.fenrezo.xuelets.ui.activity.pickmoney.ChargePhoneDetailActivity;
import net.fenrezo.xuelets.ui.activity.pickmoney.PayPasswordManageActivity;
import net.fenrezo.xuelets.ui.activity.pickmoney.PickMoneyActivity;
import net.fenrezo.xuelets.ui.activity.pickmoney.PickMoneyDetailActivity;
import net.fenrezo.xuelets.ui.activity.pickmoney.SetPayPasswordActivity;
import net.fenrezo.xuelets.ui.adapters.MyWalletAdapter;
import net.fenrezo.xuelets.ui.model.M_WalletDetail;
import net.fenrezo.xuelets.ui.model.re.RE_UserHasPhoneAndPayPassword;
import net.fenrezo.xuelets.ui.model.re.RE_WalletDetail;
import net.fenrezo.xuelets.ui.model.re.RE_WalletIsShowIcon;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.event.PickMoneyEvent;
import net.fenrezo.xuelets.utils.Api;

import rx.Observable;

/**
 * 我的钱包
 */
public class MyWalletActivity extends XLBaseActivity implements PopWindowUtils.IMenuOptionListener, LoadingIndicatorView.IListener {

    @BindView(R.id.tv_frozen_amount_my_wallet)
    TextView mTvFrozenAmount;
    @BindView(R.id.bt_hongyun)
    ImageButton btnGoodLuck;
    @BindView(R.id.title_right_image)
    View mTitleRightImageView;
    /**
     * Request codes that onActivityResult matches to continue the bind-phone and set-password
     * chain.
     */
    private static final int REQUEST_BIND_PHONE = 1001;
    private static final int REQUEST_BIND_PASSWORD = 1002;
    /**
     * Filled from the server in getUserPhoneAndPasswordInfo, and set true locally when a bind
     * screen returns RESULT_OK.
     */
    private boolean mIsBindPayPassword;//是否绑定了支付密码
    private boolean mIsBindPhone;//是否绑定了电话
    //标识最后一条数据的时间
    private String lastCreateTime = "";
    private MyWalletAdapter mAdapter;
    private TextView tvAmount;//钱包总额

    private static final String OPTION_PICK_MONEY = "OPTION_PICK_MONEY";
    private static final String OPTION_EDIT_PAY_PASSWORD = "OPTION_EDIT_PAY_PASSWORD";
    /**
     * Entries for the title-right dropdown; the keys are matched in onMenuClick and the values are
     * the shown labels.
     */
    private List<KeyValuePair> mOptionList = new ArrayList<>(2);


    /**
     * Values of M_WalletDetail.relateType; the item click switch acts only on 2 and 3.
     */
    private static final int ITEM_LUCKY_MONEY = 1;
    private static final int ITEM_PICK_MONEY = 2;
    //充话费事件
    private static final int ITEM_CHARGE_PHONE = 3;
    //特殊报销
    private static final int ITEM_REIMBURSE = 4;

    private LoadingIndicatorView mLoadingIndicatorView;
    private XRecyclerView mRecyclerView;
    /**
     * Raw amount from the last successful load, passed as a float to PickMoneyActivity.
     */
    private double mBalance;
    private List<M_WalletDetail> mDataList;


    /**
     * Kept so that onDestroy can unregister this same observable from the bus.
     */
    private Observable<PickMoneyEvent> mPickMoneyObservable;

    @Override
    protected void initParams() {
        mDataList = new ArrayList<>();
        mOptionList.add(new KeyValuePair(OPTION_PICK_MONEY, "提现"));
        mOptionList.add(new KeyValuePair(OPTION_EDIT_PAY_PASSWORD, "支付密码管理"));
    }

    @Override
    protected void initViews() {
        tvAmount = bindView(R.id.tv_amount);
        mRecyclerView = bindView(R.id.rv_my_wallet);
        btnGoodLuck.setOnClickListener(this);
        mLoadingIndicatorView = bindView(R.id.loadingIndicator_my_wallet);
        // Links the indicator to the recycler view; this activity receives its reload callback in
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mRecyclerView);

        View headerView = LayoutInflater.from(this).inflate(R.layout.item_header_wallet_detail, null);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addHeaderView(headerView);
        // The adapter gets the mDataList instance itself, so the clear and addAll calls in
        // getWalletDetail change what it shows once notified.
        mAdapter = new MyWalletAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                getWalletDetail(true);
            }
        });
        mRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                getWalletDetail(false);
            }
        });

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_WalletDetail>() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, M_WalletDetail data, int position) {
                // Pick-money and charge-phone records open a detail screen by relateId;
                // reimbursement and any other type do nothing.
                switch (data.relateType) {
                    case ITEM_PICK_MONEY:
                        PickMoneyDetailActivity.start(MyWalletActivity.this, ITEM_PICK_MONEY, data.relateId);
                        break;
                    case ITEM_CHARGE_PHONE:
                        ChargePhoneDetailActivity.start(MyWalletActivity.this, ITEM_PICK_MONEY, data.relateId);
                        break;
                    case ITEM_REIMBURSE:
                        //特殊报销不响应点击事件
                        break;
                }

            }
        });
        mRecyclerView.refresh();
        isShowIcon();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves the flags and the list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 0 is the red-packet screen opened from bt_hongyun; an OK return reloads from
            // the first page.
            case 0:
                getWalletDetail(true);
                break;
            // After a phone is bound, the chain moves on to setting a pay password only if none is
            // known.
            case REQUEST_BIND_PHONE:
                mIsBindPhone = true;
                if (!mIsBindPayPassword) {
                    startSetPassword();
                }
                break;
            // With both bound, withdrawal opens with the cached balance.
            case REQUEST_BIND_PASSWORD:
                mIsBindPayPassword = true;
                PickMoneyActivity.start(this, (float) mBalance);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.bt_hongyun:
                Intent intent = new Intent(MyWalletActivity.this, BriberyMoneySchoolSituationActivity.class);
                startActivityForResult(intent, 0);
                break;

            case R.id.title_right_image:
                // Dropdown anchored to the right title image; the chosen entry comes back through
                // onMenuClick.
                PopWindowUtils.showDropDownWindowMenuOption(this, mTitleRightImageView, mOptionList, this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
        // Registered here and unregistered in onDestroy, so events reach the screen for its whole
        // lifetime.
        registerObservable();
    }


    private void registerObservable() {
        mPickMoneyObservable = RxBusManager.getInstance().register(PickMoneyEvent.class);
        // Each PickMoneyEvent causes a first-page reload one second later, delivered on the main
        // thread because the callback updates views.
        mPickMoneyObservable.delay(1, TimeUnit.SECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<PickMoneyEvent>() {
                    @Override
                    public void call(PickMoneyEvent pickMoneyEvent) {
                        getWalletDetail(true);
                    }
                });
    }

    private void unRegisterObservable() {
        if (mPickMoneyObservable != null) {
            RxBusManager.getInstance().unregister(PickMoneyEvent.class.getName(), mPickMoneyObservable);
        }
    }

    private void getWalletDetail(boolean isRefresh) {
        // The full-screen loading state shows only while the list is empty, so a pull-to-refresh
        // over existing rows keeps them visible.
        if (CommonUtil.isEmpty(mDataList)) {
            mLoadingIndicatorView.loading();
        }
        if (isRefresh) {
            // An empty cursor asks for the first page; load-more sends the createTime of the last
            // row held.
            lastCreateTime = "";
        }
        Api.ready().walletDetails(lastCreateTime, new ReqCallBack<RE_WalletDetail>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // Ends whichever spinner started this request, refresh or load-more.
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
                mLoadingIndicatorView.error();
                showOpenApiErrorToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_WalletDetail result) {
                if (result.accountDTO != null) {
                    // Amounts are shown with two decimals after ConvertUtil conversion, while
                    // mBalance keeps the raw double.
                    tvAmount.setText(String.format("%.2f", ConvertUtil.toFloatWithPoint((float) result.accountDTO.amount)));
                    mBalance = result.accountDTO.amount;
                    // Frozen text appears only for a positive frozen amount; an amount of 0 hides
                    // it.
                    if (result.accountDTO.frozenAmount > 0) {
                        mTvFrozenAmount.setText(String.format("冻结金额：%.2f", ConvertUtil.toFloatWithPoint((float) result.accountDTO.frozenAmount)));
                        mTvFrozenAmount.setVisibility(View.VISIBLE);
                    } else {
                        mTvFrozenAmount.setVisibility(View.GONE);
                    }
                }

                List<M_WalletDetail> data = result.walletDetailsDTOList;
                if (isRefresh) {
                    // A refresh empties the list before appending, so the new first page replaces
                    // the old rows instead of being added after them.
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                if (data != null && data.size() > 0) {
                    mDataList.addAll(data);
                    // The last record's createTime becomes the cursor: a page ending with
                    // createTime 1500 makes the next load-more send "1500".
                    lastCreateTime = "" + data.get(data.size() - 1).createTime;
                    mAdapter.notifyDataSetChanged();
                    mLoadingIndicatorView.success();
                }
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
                // A missing page or one shorter than 10 rows is taken as the end; a page of 7 rows
                // turns off further load-more.
                if (data == null || data.size() < 10) {
                    mRecyclerView.noMoreLoading();
                }
                // After appending, an empty list means nothing was returned, so the empty state
                // replaces the list.
                if (mDataList.size() == 0) {
                    mLoadingIndicatorView.empty();
                }
            }
        });
    }

    /**
     * 判断显示图标
     */
    private void isShowIcon() {
        Api.ready().isShowIcon(new ReqCallBack<RE_WalletIsShowIcon>() {
            @Override
            public void onReqFailed(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(MyWalletActivity.this, errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_WalletIsShowIcon result) {
                // The server flag alone decides whether the red-packet button is shown.
                if (result.show) {
                    btnGoodLuck.setVisibility(View.VISIBLE);
                } else {
                    btnGoodLuck.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * toEdit is true from the password menu entry and false from withdrawal; after the checks it
     * selects the password screen or the withdrawal screen.
     */
    private void getUserPhoneAndPasswordInfo(boolean toEdit) {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready().userHasPhoneAndPayPassword(new ReqCallBack<RE_UserHasPhoneAndPayPassword>() {
            @Override
            public void onReqFailed(String errorMsg) {
                showOpenApiErrorToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_UserHasPhoneAndPayPassword result) {
                dismissLoadingDlg();
                // Each flag arrives as a string, and only "1" counts as bound, so null or any
                // other value means not bound.
                mIsBindPhone = "1".equals(result.isExistPhone);
                mIsBindPayPassword = "1".equals(result.isExistPassword);

                // Checks run in order: phone first, then pay password, then the target screen.
                if (!mIsBindPhone) {
                    //未绑定手机号码
                    showBindPhoneAlert(toEdit);
                } else if (!mIsBindPayPassword) {
                    // When editing, a missing password goes straight to setting it; for withdrawal
                    // the user is asked first in an alert.
                    if (toEdit) {
                        startSetPassword();
                    } else {
                        showBindPayPasswordAlert();
                    }
                } else {
                    if (toEdit) {
                        PayPasswordManageActivity.show(MyWalletActivity.this);
                    } else {
                        PickMoneyActivity.start(MyWalletActivity.this, (float) mBalance);
                    }
                }
            }
        });
    }

    private void showBindPayPasswordAlert() {
        PopWindowUtils.alert(MyWalletActivity.this,
                tvAmount,
                "提醒",
                "您的账户存在风险，请先设置支付密码，再进行提现",
                "取消",
                "去设置",
                new PopWindowUtils.IDialogClickCallback() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            startSetPassword();
                        }
                    }
                });
    }

    private void showBindPhoneAlert(boolean canSetPassword) {
        // On the withdrawal path (canSetPassword false) the message adds the suffix about
        // withdrawing afterwards; the edit path leaves it off.
        String message = "您的账户存在风险，请先绑定手机号码" + (canSetPassword ? "" : "，再进行提现");
        PopWindowUtils.alert(MyWalletActivity.this,
                tvAmount,
                "提醒",
                message,
                "取消",
                "去绑定",
                new PopWindowUtils.IDialogClickCallback() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            // A successful bind returns as REQUEST_BIND_PHONE in onActivityResult.
                            BindPhoneActivity.start(MyWalletActivity.this, REQUEST_BIND_PHONE);
                        }
                    }
                });
    }

    private void startSetPassword() {
        // Passes the phone verify code held by SettingUtil; an OK result returns as
        // REQUEST_BIND_PASSWORD, which then opens withdrawal.
        SetPayPasswordActivity.startSetPassword(MyWalletActivity.this,
                SettingUtil.getPhoneVerifyCode(),
                REQUEST_BIND_PASSWORD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from triggering reloads after the screen is destroyed.
        unRegisterObservable();
    }


    @Override
    public void onMenuClick(String menuKey, String menuValue) {
        switch (menuKey) {
            case OPTION_PICK_MONEY:
                getUserPhoneAndPasswordInfo(false);
                break;

            case OPTION_EDIT_PAY_PASSWORD:
                getUserPhoneAndPasswordInfo(true);
                break;

        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retrying after an error restarts from the first page.
        getWalletDetail(true);
    }
}

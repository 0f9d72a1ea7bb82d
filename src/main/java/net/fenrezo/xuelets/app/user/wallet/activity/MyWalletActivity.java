/*
 * Shows the wallet balance, an optional frozen amount and a paged list of wallet records, and
 * leads the user into withdrawal or pay-password screens. Pages are fetched by getWalletDetail,
 * which sends the last loaded record's createTime as a cursor. A refresh clears that cursor, and
 * pull-to-refresh, error reload, an OK return from the request-code-0 screen and every
 * PickMoneyEvent all restart from the first page. The title-bar menu asks the server whether a
 * phone and a pay password are bound, then shows an alert, opens a bind or setup screen for a
 * result, or opens the target screen. onActivityResult continues that chain when a bind step
 * returns RESULT_OK, and mBalance carries the last fetched amount into PickMoneyActivity.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.adapter.MyWalletAdapter;
import net.fenrezo.xuelets.app.user.wallet.event.PickMoneyEvent;
import net.fenrezo.xuelets.app.user.wallet.model.M_WalletDetail;
import net.fenrezo.xuelets.app.user.wallet.model.RE_UserHasPhoneAndPayPassword;
import net.fenrezo.xuelets.app.user.wallet.model.RE_WalletDetail;
import net.fenrezo.xuelets.app.user.wallet.model.RE_WalletIsShowIcon;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@Route("user/myWallet")
public class MyWalletActivity extends XLBaseSwipeBackActivity implements ILoadingIndicatorImp.IListener, XLMenuPopup.IMenuOptionListener {
    /**
     * Keys stored in mOptionList and matched in onMenuClick; each key maps to a different
     * isManagePassword value for getUserPhoneAndPasswordInfo.
     */
    private static final String OPTION_PICK_MONEY = "OPTION_PICK_MONEY";
    private static final String OPTION_EDIT_PAY_PASSWORD = "OPTION_EDIT_PAY_PASSWORD";

    /**
     * Values of a record's relateType; onItemClick opens a detail screen only for ITEM_PICK_MONEY
     * and ITEM_CHARGE_PHONE, so clicking a record of any other type does nothing.
     */
    private static final int ITEM_LUCKY_MONEY = 1;
    private static final int ITEM_PICK_MONEY = 2;
    private static final int ITEM_CHARGE_PHONE = 3;
    private static final int ITEM_REIMBURSE = 4;
    /**
     * Passed to BindPhoneActivity and SetPayPasswordActivity so that their OK results reach
     * onActivityResult; the literal 0 used for the lucky-money screen is a third code handled
     * there.
     */
    private static final int REQUEST_BIND_PHONE = 1001;
    private static final int REQUEST_BIND_PASSWORD = 1002;  // 跳转到设置支付密码界面

    /**
     * Filled from the server reply in getUserPhoneAndPasswordInfo and set true when a bind screen
     * returns OK; onActivityResult reads mIsBindPayPassword to decide whether password setup is
     * still needed.
     */
    private boolean mIsBindPhone;
    private boolean mIsBindPayPassword;

    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private MyWalletAdapter mAdapter;
    /**
     * Kept so that unRegisterObservable can hand the same instance back to RxBusManager.
     */
    private Observable<PickMoneyEvent> mPickMoneyObservable;

    /**
     * Paging cursor: empty means the first page, otherwise it holds the createTime of the last
     * record already shown.
     */
    private String lastCreateTime = "";
    /**
     * Raw amount from the last successful fetch that carried accountDTO; it stays 0 until then and
     * is narrowed to float when passed to PickMoneyActivity.
     */
    private double mBalance;

    TextView mTvFrozenAmount;
    private TextView tvAmount;
    ImageButton btnGoodLuck;
    View mTitleRightImageView;

    /**
     * Capacity 2 matches the two options added in initParams, whose order is the order of the
     * popup menu.
     */
    private List<KeyValuePair> mOptionList = new ArrayList<>(2);

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Loads the first page and checks whether the lucky-money button should be shown.
        getWalletDetail(true);
        isShowIcon();
    }

    @Override
    protected void initParams() {
        mOptionList.add(new KeyValuePair(OPTION_PICK_MONEY, "提现"));
        mOptionList.add(new KeyValuePair(OPTION_EDIT_PAY_PASSWORD, "支付密码管理"));
    }

    @Override
    protected void initViews() {
        tvAmount = bindView(R.id.tv_amount);
        mRecyclerView = bindView(R.id.rv_my_wallet);
        mTvFrozenAmount = bindView(R.id.tv_frozen_amount_my_wallet);
        btnGoodLuck = bindView(R.id.bt_hongyun);
        mTitleRightImageView = bindView(R.id.title_right_image);

        // Clicks on this button go to onClick, which compares view ids.
        btnGoodLuck.setOnClickListener(this);

        View headerView = LayoutInflater.from(this).inflate(R.layout.item_header_wallet_detail, null);
        mAdapter = new MyWalletAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addHeaderView(headerView);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getWalletDetail(true);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getWalletDetail(false);
            }
        });

        // The error view's reload action calls onErrorReLoadData, which restarts from the first
        // page.
        mRecyclerView.setErrorReloadListener(this);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (mAdapter.getItem(position).relateType) {
                    case ITEM_PICK_MONEY:
                        // TITLE_RIGHT_TEXT makes the detail screen hide its right title text view.
                        PickMoneyDetailActivity.start(MyWalletActivity.this, PickMoneyDetailActivity.TITLE_RIGHT_TEXT, mAdapter.getItem(position).relateId);
                        break;
                    case ITEM_CHARGE_PHONE:
                        ChargePhoneDetailActivity.start(MyWalletActivity.this, 2,
                                mAdapter.getItem(position).relateId);
                        break;
                }
            }
        });

        // getWalletDetail and onErrorReLoadData use mHelper, so no fetch may run before this line
        // has created it.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_hongyun) {
            // Request code 0 matches the first case in onActivityResult, which refreshes the
            // wallet when this screen returns RESULT_OK.
            startActivityForResult(new Intent(this, BriberyMoneySchoolSituationActivity.class), 0);
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            // The popup is anchored to the title's right view, and the chosen option arrives in
            // onMenuClick.
            new XLMenuPopup.Builder(this, mTitleRightImageView)
                    .setOptionList(mOptionList)
                    .setMenuOptionListener(this)
                    .build()
                    .show();
        }

    }

    private void isShowIcon() {
        Api.ready.isShowIcon().requestV2(this, new ReqCallBackV2<RE_WalletIsShowIcon>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Only the error code is shown, and the button keeps the visibility it already
                // had.
                ToastUtil.xToast(errorCode);
            }

            @Override
            public void onReqSuccess(RE_WalletIsShowIcon result) {
                if (result.show) {
                    btnGoodLuck.setVisibility(View.VISIBLE);
                } else {
                    btnGoodLuck.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getWalletDetail(final boolean isRefresh) {
        if (isRefresh) {
            // Clearing the cursor makes the request return the newest page instead of continuing
            // after the last loaded record.
            lastCreateTime = "";
        }
        // The helper is told whether this query is a refresh before the query is issued.
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(Api.ready.walletDetails(lastCreateTime), new ReqCallBackV2<RE_WalletDetail>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_WalletDetail result) {
                // Balance text, frozen line and mBalance change only when accountDTO is present;
                // otherwise they keep their earlier values.
                if (result.accountDTO != null) {
                    // The amount is cast to float and printed with two decimals.
                    tvAmount.setText(String.format("%.2f", ConvertUtil.toFloatWithPoint((float) result.accountDTO.amount)));
                    mBalance = result.accountDTO.amount;
                    double frozenAmount = result.accountDTO.frozenAmount;
                    // The frozen line appears only for a positive amount; zero or a negative value
                    // hides it.
                    if (frozenAmount > 0) {
                        mTvFrozenAmount.setText(String.format("冻结金额：%.2f", ConvertUtil.toFloatWithPoint((float) frozenAmount)));
                        mTvFrozenAmount.setVisibility(View.VISIBLE);
                    } else {
                        mTvFrozenAmount.setVisibility(View.GONE);
                    }
                }
                List<M_WalletDetail> resultList = result.walletDetailsDTOList;
                // The list goes to the helper even when it is null or empty.
                mHelper.handleDataSuccess(resultList);
                // The cursor moves only when records arrived; for example, if the last record's
                // createTime is 500, the next load-more sends "500", while an empty page leaves
                // the cursor unchanged.
                if (resultList != null && resultList.size() > 0) {
                    lastCreateTime = resultList.get(resultList.size() - 1).createTime + "";
                }
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        // Reloading after an error always starts again from the first page.
        getWalletDetail(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
        // Registration here is paired with unRegisterObservable in onDestroy.
        registerObservable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                getWalletDetail(true);
                break;
            case REQUEST_BIND_PHONE:    // 绑定手机号码
                // mIsBindPayPassword still holds the value from the last server check; if a
                // password already exists, nothing further happens after the phone is bound.
                mIsBindPhone = true;
                if (!mIsBindPayPassword) {
                    startSetPassword();
                }
                break;
            case REQUEST_BIND_PASSWORD: // 成功设置完支付密码，直接提现
                // Withdrawal opens with the cached balance whichever menu option started the
                // chain.
                mIsBindPayPassword = true;
                PickMoneyActivity.start(this, (float) mBalance);
                break;
        }
    }

    private void registerObservable() {
        mPickMoneyObservable = RxBusManager.getInstance().register(PickMoneyEvent.class);
        // Each event refreshes the wallet one second later, with the refresh run on the main
        // thread.
        mPickMoneyObservable.delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PickMoneyEvent>() {
                    @Override
                    public void call(PickMoneyEvent event) {
                        getWalletDetail(true);
                    }
                });
    }

    private void unRegisterObservable() {
        // Guards against the observable never having been assigned.
        if (mPickMoneyObservable != null) {
            RxBusManager.getInstance().unregister(PickMoneyEvent.class, mPickMoneyObservable);
        }
    }

    private void startSetPassword() {
        // The request code sends the outcome back to onActivityResult, which opens withdrawal on
        // RESULT_OK.
        SetPayPasswordActivity.startSetPassword(this, REQUEST_BIND_PASSWORD);
    }

    @Override
    public void onMenuClick(String key, String tag) {
        switch (key) {
            case OPTION_PICK_MONEY:
                getUserPhoneAndPasswordInfo(false);
                break;
            case OPTION_EDIT_PAY_PASSWORD:
                getUserPhoneAndPasswordInfo(true);
                break;
        }
    }

    private void getUserPhoneAndPasswordInfo(final boolean isManagePassword) {
        // The loading dialog is dismissed in onReqSuccess and onReqFailed.
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.userHasPhoneAndPayPassword().requestV2(this, new ReqCallBackV2<RE_UserHasPhoneAndPayPassword>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, R.string.alert_load_fail);
            }

            @Override
            public void onReqSuccess(RE_UserHasPhoneAndPayPassword result) {
                dismissLoadingDlg();
                // Only the exact string "1" counts as bound, so null or any other value is treated
                // as not bound.
                mIsBindPhone = "1".equals(result.isExistPhone);
                mIsBindPayPassword = "1".equals(result.isExistPassword);

                // The phone check comes first; for example, a reply with isExistPhone "0" and
                // isExistPassword "1" shows the bind-phone alert and goes no further.
                if (!mIsBindPhone) {
                    showBindPhoneAlert(isManagePassword);
                    return;
                }

                if (!mIsBindPayPassword) {
                    // Password management goes straight to setup, while withdrawal first asks
                    // through an alert.
                    if (isManagePassword) {
                        startSetPassword();
                    } else {
                        showBindPayPasswordAlert();
                    }
                    return;
                }

                // Reached only when both phone and pay password are bound.
                if (isManagePassword) {
                    PayPasswordManageActivity.show(MyWalletActivity.this);
                } else {
                    PickMoneyActivity.start(MyWalletActivity.this, (float) mBalance);
                }
            }
        });
    }

    private void showBindPayPasswordAlert() {
        new XLAlertPopup.Builder(this, tvAmount)
                .setTitle("提醒")
                .setContent("您的账户存在风险，请先设置支付密码，再进行提现")
                .setNegativeText("取消")
                .setPositiveText("去设置")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        // The negative button only closes the alert.
                        if (isPositive) {
                            startSetPassword();
                        }
                    }
                }).build().show();
    }

    private void showBindPhoneAlert(boolean isManagePassword) {
        // The withdrawal variant appends a clause about withdrawing, and the password-management
        // variant leaves it off.
        String betweenStr = isManagePassword ? "" : "，再进行提现";
        String content = String.format("您的账户存在风险，请先绑定手机号码%s", betweenStr);
        new XLAlertPopup.Builder(this, tvAmount)
                .setTitle("提醒")
                .setContent(content)
                .setNegativeText("取消")
                .setPositiveText("去绑定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            // The result comes back under REQUEST_BIND_PHONE, where password setup
                            // may continue the chain.
                            BindPhoneActivity.start(MyWalletActivity.this, REQUEST_BIND_PHONE);
                        }
                    }
                }).build().show();
    }
}

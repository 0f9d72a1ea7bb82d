/*
 * Shows a bottom sheet of VIP price options that slides up over the screen, lets the user pick a
 * product, apply a voucher code and create an order. Parameters come either from notification
 * params or from intent extras; when no product list arrives, prices are fetched from the server
 * behind a loading indicator before rendering. The chosen product (mCurrentPrice) and the last
 * successful voucher query (mDiscountQueryInfo) are the shared state that refreshPromotionDetail,
 * showVoucherResult and doBuyAction all read. Closing always runs the slide-down animation, whose
 * end calls finish().
 */
package net.fenrezo.xuelets.app.user.vip.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import route.compiler.annotation.Route;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.vip.Re_QueryVoucher;
import net.fenrezo.android.common.vip.ServicePriceDTO;
import net.fenrezo.android.common.vip.VipApi;
import net.fenrezo.android.common.vip.VipConstant;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.pay.api.PayApi;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.vip.view.LeftRightTextViewLayout;
import net.fenrezo.xuelets.app.user.vip.view.ProductSelectLayout;

@Route("user/vipProductSelect")
public class VipSelectProductActivity extends XLBaseNotifyActivity implements ProductSelectLayout.ISelectItemListener, LoadingIndicatorView.IListener {

    /**
     * Extra keys shared by start and initParams; the vip type key is written as a literal in both
     * places, and the notification path reads the description under "VIP_DESC" rather than this
     * key.
     */
    private static final String PARAM_ASID = "PARAM_ASID";
    private static final String PARAM_PRODUCT_LIST = "PARAM_PRODUCT_LIST";
    private static final String PARAM_VIP_DESC = "PARAM_VIP_DESC";
    /**
     * Four HTML non-breaking spaces placed between the payable label and the amount in the text
     * built by refreshPromotionDetail.
     */
    public static final String SPACE_STRING = "&nbsp;&nbsp;&nbsp;&nbsp;";

    private View mViewContainer;
    private ProductSelectLayout mProductSelectLayout;
    private TextView mTvPayPrice;
    private LoadingIndicatorView mLoadingIndicatorView;


    private View mViewDiscountTitleContainer;
    private TextView mTvDiscountSaveMoney;
    private View mViewDiscountError;
    private View mViewDiscountContentContainer;
    private View mViewQueryDiscountCode;
    private View mViewDiscountArrow;
    private EditText mEtDiscountCode;
    private TextView mTvDiscountTitle;
    /**
     * Whether the voucher input panel is expanded; starts false and is flipped only by
     * switchDiscountContent.
     */
    private boolean mIsDiscountContentShow;

    //bizData
    private List<ServicePriceDTO.PriceDTO> mProductList;
    private String mAsID;

    private ServicePriceDTO.PriceDTO mCurrentPrice;
    /**
     * Non-null only after a voucher query whose items matched at least one product;
     * findVoucherItem, refreshPromotionDetail and doBuyAction treat null as no voucher applied.
     */
    private Re_QueryVoucher.VoucherWrapper mDiscountQueryInfo;
    /**
     * Code text captured when the query was sent, so later edits in the field do not change what
     * an order sends.
     */
    private String mDiscountCode;

    /**
     * Defaults to 1; a notification value that converts to 0 is also replaced by 1.
     */
    protected int mVipType = 1;
    private String mVipDesc = "";

    /**
     * The list is cast to ArrayList so it travels as a Serializable extra, so callers must pass an
     * ArrayList or the cast throws. The caller gets the outcome through onActivityResult with
     * requestCode.
     */
    public static void start(Activity activity, String asID, String vipDesc, List<ServicePriceDTO.PriceDTO> priceList, int vipType, int requestCode) {
        Intent intent = new Intent(activity, VipSelectProductActivity.class);
        intent.putExtra(PARAM_ASID, asID);
        intent.putExtra("PARAM_VIP_TYPE", vipType);
        intent.putExtra(PARAM_VIP_DESC, vipDesc);
        intent.putExtra(PARAM_PRODUCT_LIST, (ArrayList<ServicePriceDTO.PriceDTO>) priceList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the closing window uses the fade animations instead of the
        // default transition.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void initParams() {
        super.initParams();

        // Notification params are all strings, so the product list arrives as JSON and is parsed
        // here; an empty string leaves mProductList null, which later triggers a server query.
        if (mIsFromNotification) {
            mAsID = getNotifyId();
            String productListString = getNotifyParam(PARAM_PRODUCT_LIST);
            mVipDesc = getNotifyParam("VIP_DESC");
            mVipType = ConvertUtil.toInt(getNotifyParam("PARAM_VIP_TYPE"));
            if (mVipType == 0) {
                mVipType = 1;
            }
            if (!TextUtils.isEmpty(productListString)) {
                mProductList = JsonUtil.jsonToArray(productListString, ServicePriceDTO.PriceDTO.class);
            }
        } else {
            mAsID = getIntent().getStringExtra(PARAM_ASID);
            mVipDesc = getIntent().getStringExtra(PARAM_VIP_DESC);
            mVipType = getIntent().getIntExtra("PARAM_VIP_TYPE", 1);
            // Unchecked cast; a missing extra yields null and initViews then fetches prices
            // instead.
            mProductList = (List<ServicePriceDTO.PriceDTO>) getIntent().getSerializableExtra(PARAM_PRODUCT_LIST);
        }

    }

    @Override
    protected void initViews() {
        mViewDiscountTitleContainer = bindViewWithClick(R.id.rl_pay_discountTitleContainer);
        // The voucher title row starts hidden.
        mViewDiscountTitleContainer.setVisibility(View.GONE);

        mViewQueryDiscountCode = bindViewWithClick(R.id.tv_pay_queryDiscountCode);
        mTvDiscountTitle = (TextView) bindView(R.id.tv_pay_discountText);
        mViewDiscountArrow = bindView(R.id.iv_pay_discountArrow);
        mTvDiscountSaveMoney = (TextView) bindView(R.id.tv_pay_discountMoney);
        mViewDiscountError = bindView(R.id.tv_pay_discountCodeError);
        mViewDiscountContentContainer = bindView(R.id.rl_pay_discountContentContainer);
        mEtDiscountCode = (EditText) bindView(R.id.et_pay_discountCode);


        UIUtils.trySetRippleBg(bindViewWithClick(R.id.iv_pay_close));
        bindViewWithClick(R.id.bt_buyService);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.ll_pay_loading);

        mProductSelectLayout = (ProductSelectLayout) bindView(R.id.ll_pay_productContainer);
        mProductSelectLayout.setItemListener(this);
        mTvPayPrice = (TextView) bindView(R.id.tv_pay_payPrice);
        mViewContainer = bindView(R.id.ll_pay_windowContainer);
        // A null or empty list means prices must be fetched first; otherwise the sheet is rendered
        // straight away.
        if (CommonUtil.isEmpty(mProductList)) {
            renderByQuery();
        } else {
            renderByProduct();
        }
        bindViewWithClick(R.id.fl_pay_outerWindow);

        // Registers this activity as the indicator's listener, which is how a retry reaches
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mViewContainer, findViewById(R.id.fl_pay_buyBtnContainer));
    }

    void renderByQuery() {
        mLoadingIndicatorView.loading();

        // On success the server's description and price list replace the local ones before
        // rendering; on failure the indicator shows the error, and its retry calls this method
        // again.
        VipApi.ready.servicePrice(mAsID, mVipType,
                LoginManager.getInstance().getSchoolId(),
                LoginManager.getInstance().getChildrenStudentIdOrUserId(),
                null).requestV2(this, new ReqCallBackV2<ServicePriceDTO>() {
            @Override
            public void onReqSuccess(ServicePriceDTO servicePriceRE) {
                mLoadingIndicatorView.success();

                VipSelectProductActivity.this.mVipDesc = servicePriceRE.content;
                mProductList = servicePriceRE.priceList;

                renderByProduct();
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mLoadingIndicatorView.error(errorMsg, errorCode);
            }
        });
    }

    void renderByProduct() {
        // Reports a page-tracking event each time the products are rendered.
        BJDotServiceHelper.dotServicePreviousPage("3100005");

        mProductSelectLayout.bindData(mProductList, 65, true);
        // Preselects the first product, then slides the sheet in.
        mProductSelectLayout.selectItem(0);
        showOrHiddenPop(true);
    }

    /**
     * Linear scan with a case-insensitive id comparison that returns the first match; returns null
     * when no voucher was applied or its list is empty.
     */
    private Re_QueryVoucher.VoucherItem findVoucherItem(String priceId) {
        if (mDiscountQueryInfo == null || CommonUtil.isEmpty(mDiscountQueryInfo.list)) {
            return null;
        }
        for (Re_QueryVoucher.VoucherItem discountCodeInfo : mDiscountQueryInfo.list) {
            if (CommonUtil.equalsIgnoreCase(priceId, discountCodeInfo.priceId)) {
                return discountCodeInfo;
            }
        }

        return null;
    }

    /**
     * @param isShowPop true入场动画,false出场动画
     */
    private void showOrHiddenPop(final boolean isShowPop) {

        // Before the first layout pass the height is 0 and the slide would not move, so the
        // animation is posted to run after layout.
        if (mViewContainer.getHeight() > 0) {
            animScroll(isShowPop);
        } else {
            mViewContainer.post(new Runnable() {
                @Override
                public void run() {
                    animScroll(isShowPop);
                }
            });
        }
    }

    private ObjectAnimator mProductAnimator;

    /**
     * A request that arrives while an animation runs is dropped, so repeated close taps do not
     * stack, and a close during the opening slide is ignored. Showing translates from the full
     * height to 0 (from below up into place); hiding goes from 0 to the height and then finishes
     * the activity.
     */
    private void animScroll(final boolean isShowPop) {
        if (mProductAnimator != null && mProductAnimator.isRunning()) {
            return;
        }

        final int height = mViewContainer.getHeight();
        if (isShowPop) {
            mProductAnimator = AnimUtil.generateTranslationYAnim(mViewContainer, height, 0);
        } else {
            mProductAnimator = AnimUtil.generateTranslationYAnim(mViewContainer, 0, height);
        }
        mProductAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShowPop) {
                    finish();
                }
            }
        });
        mProductAnimator.start();
    }

    //region 优惠码

    private void switchDiscountContent() {
        // Expanding rotates the arrow to 180 degrees, shows the panel and changes the title color;
        // collapsing reverses these and also hides the keyboard.
        mIsDiscountContentShow = !mIsDiscountContentShow;
        mViewDiscountArrow.animate().rotation(mIsDiscountContentShow ? 180 : 0).start();
        mViewDiscountContentContainer.setVisibility(mIsDiscountContentShow ? View.VISIBLE : View.GONE);
        mViewDiscountContentContainer.animate().alpha(mIsDiscountContentShow ? 1 : 0).start();
        mTvDiscountTitle.setTextColor(getResources().getColor(mIsDiscountContentShow ? R.color.color757575 : R.color.color_549dff));

        if (!mIsDiscountContentShow) {
            SoftKeyboardUtil.hideSoftKeyboard(this, mEtDiscountCode);
        }
    }

    /**
     * An empty code shows a toast and sends no request. The query button stays disabled while a
     * request is pending to prevent duplicate queries, and both callbacks enable it again.
     */
    void queryDiscountCode() {
        mDiscountCode = mEtDiscountCode.getText().toString();

        if (TextUtils.isEmpty(mDiscountCode)) {
            ToastUtil.toastBottom(this, "请输入优惠码");
            return;
        }

        SoftKeyboardUtil.hideSoftKeyboard(this, mEtDiscountCode);
        displayLoadingDlg();
        mViewQueryDiscountCode.setEnabled(false);
        VipApi.ready.queryVoucher(mDiscountCode)
                .requestV2(new ReqCallBackV2<Re_QueryVoucher>() {
                    @Override
                    public void onReqSuccess(Re_QueryVoucher queryVoucher) {
                        dismissLoadingDlg();
                        mViewQueryDiscountCode.setEnabled(true);

                        Re_QueryVoucher.VoucherWrapper voucherWrapper = queryVoucher.wrapper;
                        // A response without a wrapper goes through the failure path with empty
                        // text, so the user sees the generic fallback message.
                        if (voucherWrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        showVoucherResult(voucherWrapper);

                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        dismissLoadingDlg();
                        mViewQueryDiscountCode.setEnabled(true);

                        // Any failure drops a previously applied voucher, so the next order is
                        // sent without a code.
                        mDiscountQueryInfo = null;

                        // Network error codes replace the server message with the localized
                        // network text; an empty message then falls back to a fixed text.
                        if (CommonUtil.isNetworkError(errorCode)) {
                            errorMsg = getResources().getString(R.string.notify_network_error);
                        }

                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "信息获取失败";
                        }
                        ToastUtil.toastBottom(XLApp.get(), errorMsg);
                    }
                });
    }

    /**
     * Formats a saving as a negative amount with two decimals, e.g. "5" becomes "—¥5.00".
     */
    private String wrapSaveMoney(String money) {
        return String.format("—%s%.2f", "¥", ConvertUtil.toFloat(money));
    }

    //endregion

    void showVoucherResult(Re_QueryVoucher.VoucherWrapper wrapper) {
        // Cleared first so that each rejection path leaves no voucher applied. The voucher is kept
        // only if the response has a result, both lists are non-empty and at least one product id
        // matches; each rejection shows the error view.
        mDiscountQueryInfo = null;

        if (!wrapper.haveRes) {
            mViewDiscountError.setVisibility(View.VISIBLE);
            return;
        }

        mDiscountQueryInfo = wrapper;
        mViewDiscountError.setVisibility(View.GONE);
        if (CommonUtil.isEmpty(mProductList) || CommonUtil.isEmpty(mDiscountQueryInfo.list)) {
            mDiscountQueryInfo = null;
            mViewDiscountError.setVisibility(View.VISIBLE);
            return;
        }

        // Builds one (product name, saving) row per product with a matching voucher item; e.g. for
        // products A and B where only B's id appears in the voucher list, a single row for B is
        // produced.
        List<Pair<String, String>> pair2List = new ArrayList<>(mProductList.size());
        for (ServicePriceDTO.PriceDTO product : mProductList) {
            Re_QueryVoucher.VoucherItem discountCodeInfo = findVoucherItem(product.getActiveOrOriginalId());
            if (discountCodeInfo == null) {
                continue;
            }
            pair2List.add(new Pair<>(product.displayName, wrapSaveMoney(discountCodeInfo.money)));
        }
        if (CommonUtil.isEmpty(pair2List)) {
            mDiscountQueryInfo = null;
            mViewDiscountError.setVisibility(View.VISIBLE);
            return;
        }
        // Removing the listener locks the panel closed once a code has been applied, and the arrow
        // is hidden to match.
        mViewDiscountTitleContainer.setOnClickListener(null);
        //收起优惠码输入区,显示优惠码Dialog

        mViewDiscountContentContainer.setVisibility(View.GONE);
        mViewDiscountArrow.setVisibility(View.GONE);
        mTvDiscountTitle.setText("已使用优惠码");
        // Updates the saving and payable price for the product already selected.
        refreshPromotionDetail();

        LeftRightTextViewLayout layout = new LeftRightTextViewLayout(this);
        layout.bindData(pair2List, 25);

        AlertDialog useCodeDialog = DialogUtils.createAlert(this, "优惠码使用成功", null);
        useCodeDialog.setView(layout);
        // A null listener means the button only dismisses the dialog.
        useCodeDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
        useCodeDialog.show();
    }

    /**
     * Pending order request; both callbacks reset it to null.
     */
    private XLCall mXLCall;

    /**
     * Does nothing when no request is pending or it is already cancelled.
     */
    private void cancelLastCall() {
        if (mXLCall == null || mXLCall.isCanceled()) {
            return;
        }
        mXLCall.cancel();
        mXLCall = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the activity started with request code 120 returns OK, that result is passed to
        // this activity's caller and the sheet closes.
        if (requestCode == 120 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void doBuyAction() {
        // Any order request still pending is cancelled before a new one is made.
        cancelLastCall();

        // No product is selected yet, so there is nothing to buy.
        if (mCurrentPrice == null) {
            return;
        }
        displayLoadingDlg();

        // The code is sent only while a voucher query result is applied; otherwise an empty string
        // is sent.
        final String discountCode = mDiscountQueryInfo == null ? "" : mDiscountCode;
        mXLCall = PayApi.ready.createOrder(LoginManager.getInstance().getChildrenStudentIdOrUserId(),
                mAsID,
                "" + VipConstant.transServiceTypeToCreateOrder(2),
                mCurrentPrice.getActiveOrOriginalId(),
                discountCode, null)
                .request(new ReqCallBack<RE_CreateOrderInfo>() {
                    @Override
                    public void onReqSuccess(RE_CreateOrderInfo reCreateOrderInfo) {
                        mXLCall = null;
                        dismissLoadingDlg();
                        // A success without a payCode is handled as a failure.
                        if (TextUtils.isEmpty(reCreateOrderInfo.payCode)) {
                            onReqFailed("服务器错误");
                            return;
                        }
                        // Uses the discountCode captured when the order was made, so a later
                        // voucher change does not affect this result.
                        VipPayResultActivity.show(VipSelectProductActivity.this,
                                mVipType,
                                mCurrentPrice.displayName,
                                reCreateOrderInfo,
                                mVipDesc,
                                discountCode);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mXLCall = null;
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorMsg);
                    }
                });
    }


    //region click

    @Override
    public void onBackPressed() {
        // Back runs the slide-down animation, which finishes the activity when it ends.
        showOrHiddenPop(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product_item);

        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        // Tapping outside the sheet and the close icon both dismiss it with the animation.
        if (id == R.id.fl_pay_outerWindow) {
            showOrHiddenPop(false);
        } else if (id == R.id.iv_pay_close) {
            showOrHiddenPop(false);
        } else if (id == R.id.rl_pay_discountTitleContainer) {
            switchDiscountContent();
        } else if (id == R.id.tv_pay_queryDiscountCode) {
            queryDiscountCode();
        } else if (id == R.id.bt_buyService) {
            doBuyAction();
        }
    }

    //endregion

    //region callback

    @Override
    public void onErrorReLoadData() {
        // Retry from the loading error state fetches the prices again.
        renderByQuery();
    }

    @Override
    public void onSelect(ServicePriceDTO.PriceDTO priceDTO) {
        // Stores the chosen product so the buy action uses it, and recomputes the price shown.
        mCurrentPrice = priceDTO;
        refreshPromotionDetail();
    }

    /**
     * With no voucher applied, the saving is hidden and the full price is shown. With a voucher
     * that has no item for this product, the saving reads "—¥0.00". Example: price "30" with a
     * matching voucher of "5" shows "—¥5.00" and a payable price of 25.00.
     */
    void refreshPromotionDetail() {
        if (mCurrentPrice == null) {
            return;
        }
        String voucherMoney = "0";
        if (mDiscountQueryInfo == null) {
            mTvDiscountSaveMoney.setVisibility(View.GONE);
        } else {
            mTvDiscountSaveMoney.setVisibility(View.VISIBLE);
            Re_QueryVoucher.VoucherItem discountCodeInfo = findVoucherItem(mCurrentPrice.getActiveOrOriginalId());
            voucherMoney = discountCodeInfo == null ? "0" : discountCodeInfo.money;
            mTvDiscountSaveMoney.setText(wrapSaveMoney(voucherMoney));
        }

        final float payPrice = ConvertUtil.toFloat(mCurrentPrice.getActiveOrOriginalPrice()) - ConvertUtil.toFloat(voucherMoney);
        // The amount is shown enlarged and colored, after the label and the spacing.
        final String html = String.format("应付总额：%s <big><big><font color='#fe802c'>%s %.2f</font></big></big>", SPACE_STRING, "¥", payPrice);
        // Html.fromHtml turns the &nbsp; spacing, <big> and the font color into styled text.
        mTvPayPrice.setText(Html.fromHtml(html));
    }

    //endregion
}

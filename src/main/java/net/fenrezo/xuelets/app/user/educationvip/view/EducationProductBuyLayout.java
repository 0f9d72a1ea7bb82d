/*
 * Slide-up panel inside a BasePayActivity where the user picks an education service package and
 * pays for it with Alipay or WeChat. bindData either renders a given price list or queries prices
 * for the service id, then preselects the first package and slides the panel in. Choosing a
 * package updates the original, saved and payable prices, and the buy button moves the panel from
 * the package step to the pay-type step. Tapping a pay option creates an order for the chosen
 * price and hands it to IPayCallBack. The panel then fetches that provider's pay parameters and
 * passes them to the activity's alipay or wxPay, showing the activity's loading dialog around each
 * request.
 */
package net.fenrezo.xuelets.app.user.educationvip.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.component.AutoSingleClickListener;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.vip.ServicePriceDTO;
import net.fenrezo.android.common.vip.VipApi;
import net.fenrezo.android.common.vip.VipConstant;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.pay.BasePayActivity;
import net.fenrezo.android.extension.pay.api.PayApi;
import net.fenrezo.xuelets.ui.model.re.RE_AlipayInfo;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.android.extension.pay.model.RE_WXPayInfo;
import net.fenrezo.android.extension.pay.wxpay.WXPayModel;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.vip.view.ProductSelectLayout;
import net.fenrezo.xuelets.app.user.vip.view.VipPayView;

public class EducationProductBuyLayout extends FrameLayout implements LoadingIndicatorView.IListener, ProductSelectLayout.ISelectItemListener,
        View.OnClickListener {
    private ViewGroup mVgProductSelect;
    private ViewGroup mVgChoosePayType;
    private ProductSelectLayout mProductSelectLayout;
    private ViewGroup mViewContainer;
    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView mTvOriginalPrice;
    private TextView mTvSavePrice;
    private TextView mTvPayPrice;
    private TextView mTvPayNotifyPrice;
    VipPayView mRlAliPay;
    VipPayView mRlWeChatPay;
    /**
     * Null until bindData receives a list or the price query succeeds.
     */
    private List<ServicePriceDTO.PriceDTO> mProductList;
    /**
     * Package chosen in ProductSelectLayout; while it is null, createOrder returns at once and the
     * buy button only shows a message.
     */
    private ServicePriceDTO.PriceDTO mCurrentPrice;
    /**
     * Service id from bindData, sent with both the price query and the order.
     */
    private String mAsID;
    /**
     * Passing this value to show(int) opens the panel at the pay-type step; any other value opens
     * it at package selection.
     */
    public static final int POS_CHOOSE_PAY_TYPE = 1;
    /**
     * Latest created order; doAliPay and doWXPay send its payCode, so they must run only after
     * createOrder succeeds.
     */
    private RE_CreateOrderInfo mOrderInfo;
    private BasePayActivity mPayActivity;
    private IPayCallBack mPayCallBack;

    public EducationProductBuyLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public EducationProductBuyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EducationProductBuyLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // The panel needs its host activity for the loading dialog and for starting payment, so
        // any other Context fails at construction.
        if (!(context instanceof BasePayActivity)) {
            throw new IllegalArgumentException("EducationProductBuyLayout只支持BasePayActivity的载体");
        }
        mPayActivity = (BasePayActivity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.education_product_buy_layout, this, true);
        mVgProductSelect = root.findViewById(R.id.fl_education_productSelectContainer);
        mVgChoosePayType = root.findViewById(R.id.fl_education_choosePayType);
        mProductSelectLayout = root.findViewById(R.id.ll_education_productContainer);
        mProductSelectLayout.setItemListener(this);

        mViewContainer = root.findViewById(R.id.ll_education_windowContainer);
        mLoadingIndicatorView = root.findViewById(R.id.ll_education_loading);
        // Registers this layout as the indicator's listener, so a retry from the error state
        // reaches onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mViewContainer, root.findViewById(R.id.fl_education_buyBtnContainer));

        mTvOriginalPrice = root.findViewById(R.id.tv_educationBuy_originalPrice);
        mTvSavePrice = root.findViewById(R.id.tv_educationBuy_savePrice);
        mTvPayPrice = root.findViewById(R.id.tv_educationBuy_payPrice);
        mTvPayNotifyPrice = root.findViewById(R.id.tv_education_payNotifyPrice);

        mRlAliPay = root.findViewById(R.id.rl_education_aliPay);
        mRlWeChatPay = root.findViewById(R.id.rl_education_weChatPay);

        // The two pay rows use this listener, not onClick; it maps each row id to createOrder with
        // the matching provider.
        AutoSingleClickListener singleClickListener = new AutoSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                int id = view.getId();
                if (id == R.id.rl_education_aliPay) {
                    createOrder(true);
                } else if (id == R.id.rl_education_weChatPay) {
                    createOrder(false);
                }
            }
        };

        mRlAliPay.bindData(R.mipmap.ic_alipay, "支付宝付款");
        mRlWeChatPay.bindData(R.mipmap.ic_wx_pay, "微信付款");
        mRlAliPay.setOnClickListener(singleClickListener);
        mRlWeChatPay.setOnClickListener(singleClickListener);

        root.findViewById(R.id.bt_education_buyService).setOnClickListener(this);
        // A click on the layout itself reaches onClick with v == this and hides the panel.
        setOnClickListener(this);
    }

    private void createOrder(final boolean isAliPay) {
        // With no package chosen no order is made, and unlike the buy button no message is shown.
        if (mCurrentPrice == null) {
            return;
        }
        callLoadingDialog(true);
        PayApi.ready.createOrder(
                LoginManager.getInstance().getChildrenStudentId(),
                mAsID,
                "" + VipConstant.transServiceTypeToCreateOrder(2),
                mCurrentPrice.getActiveOrOriginalId(),
                "",
                null)
        .request(new ReqCallBack<RE_CreateOrderInfo>() {
            @Override
            public void onReqSuccess(RE_CreateOrderInfo result) {
                callLoadingDialog(false);
                mOrderInfo = result;
                // An order without a payCode cannot be paid, so it takes the failure path with the
                // generic message, even though mOrderInfo already holds it.
                if (TextUtils.isEmpty(result.payCode)) {
                    onReqFailed("");
                    return;
                }
                // The host receives the order before any provider request is made.
                if (mPayCallBack != null) {
                    mPayCallBack.setOrderInfo(mOrderInfo);
                }
                if (isAliPay) {
                    doAliPay();
                } else {
                    doWXPay();
                }
            }

            @Override
            public void onReqFailed(String errMsg) {
                callLoadingDialog(false);
                errMsg = TextUtils.isEmpty(errMsg) ? "操作失败" : errMsg;
                ToastUtil.toastBottom(XLApp.get(), errMsg);
            }
        });

    }

    private void doWXPay() {
        callLoadingDialog(true);
        PayApi.ready.getWXPayInfo(mOrderInfo.payCode, "").requestV2(mPayActivity, new ReqCallBackV2<RE_WXPayInfo>() {

            @Override
            public void onReqFailed(String errCode, String errorMessage) {
                callLoadingDialog(false);
                ToastUtil.toastOnError(errCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_WXPayInfo reWXPayInfo) {
                callLoadingDialog(false);
                // A response without WeChat parameters goes through the failure path with a null
                // code and message.
                if (reWXPayInfo.orderInfoJson == null) {
                    onReqFailed(null, null);
                    return;
                }
                if (mPayActivity != null) {
                    WXPayModel orderInfoJson = reWXPayInfo.orderInfoJson;
                    mPayActivity.wxPay(orderInfoJson.appid, orderInfoJson.partnerid,
                            orderInfoJson.prepayid, orderInfoJson.noncestr,
                            orderInfoJson.timestamp, orderInfoJson.packageValue,
                            orderInfoJson.sign, "");
                }
            }
        });
    }

    private void doAliPay() {
        callLoadingDialog(true);
        PayApi.ready.getAlipayInfo(mOrderInfo.payCode, "").requestV2(mPayActivity, new ReqCallBackV2<RE_AlipayInfo>() {

            @Override
            public void onReqFailed(String errCode, String errorMessage) {
                callLoadingDialog(false);
                ToastUtil.toastOnError(errCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_AlipayInfo reAliPayInfo) {
                callLoadingDialog(false);
                if (TextUtils.isEmpty(reAliPayInfo.orderInfo)) {
                    onReqFailed(null, null);
                    return;
                }
                // Strips every backslash from the order string before it goes to the Alipay call,
                // so for example a\=b becomes a=b.
                String orderInfo = reAliPayInfo.orderInfo.replace("\\", "");
                if (mPayActivity != null) {
                    mPayActivity.alipay(orderInfo);
                }
            }
        });
    }

    /**
     * Does nothing without a host; each request here shows the dialog before it starts and hides
     * it first thing in both callbacks.
     */
    private void callLoadingDialog(boolean show) {
        if (mPayActivity == null) {
            return;
        }
        if (show) {
            mPayActivity.displayLoadingDlg();
        } else {
            mPayActivity.dismissLoadingDlg();
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the layout's own area hides it at once, with no slide-out.
        if (v == this) {
            hide();
            return;
        }

        int id = v.getId();
        if (id == R.id.bt_education_buyService) {
            if (mCurrentPrice == null) {
                ToastUtil.toastBottom(XLApp.get(), "请选择套餐");
                return;
            }
            // Copies the payable price of the chosen package onto the pay-type step before
            // switching steps.
            mTvPayNotifyPrice.setText(mTvPayPrice.getText());
            mVgProductSelect.setVisibility(GONE);
            mVgChoosePayType.setVisibility(VISIBLE);
        } else if (id == R.id.rl_education_aliPay) {
            createOrder(true);
        } else if (id == R.id.rl_education_weChatPay) {
            createOrder(false);
        }
    }

    public void bindData(String asId, List<ServicePriceDTO.PriceDTO> priceDTOList) {
        // A null list starts a server price query; any non-null list, even an empty one, is
        // rendered directly.
        mProductList = priceDTOList;
        mAsID = asId;
        if (priceDTOList == null) {
            renderByQuery();
        } else {
            renderByProduct();
        }
    }


    private void renderByProduct() {
        mProductSelectLayout.bindData(mProductList, 0x41);
        // Preselects position 0 and then slides the panel in.
        mProductSelectLayout.selectItem(0);
        showOrHiddenPop(true);
    }

    private void renderByQuery() {
        // Shows loading and fetches prices for the service id, school and child or user; success
        // renders them, while failure puts the indicator in its error state with the code and
        // message.
        mLoadingIndicatorView.loading();
        VipApi.ready.servicePrice(mAsID, 2, LoginManager.getInstance().getSchoolId(),
                LoginManager.getInstance().getChildrenStudentIdOrUserId(), null)
        .requestV2(ContextUtil.getLifeCircleOwner(this.getContext()), new ReqCallBackV2<ServicePriceDTO>() {
            @Override
            public void onReqFailed(String code, String msg) {
                mLoadingIndicatorView.error(code, msg);
            }

            @Override
            public void onReqSuccess(ServicePriceDTO result) {
                mLoadingIndicatorView.success();
                mProductList = result.priceList;
                renderByProduct();
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        // A retry from the indicator's error state repeats the price query.
        renderByQuery();
    }

    /**
     * @param isShowPop false 执行消失
     */
    private void showOrHiddenPop(final boolean isShowPop) {
        // A height above 0 means the container is laid out, so the animation starts now; otherwise
        // it waits for UIUtils to report a size.
        if (mViewContainer.getHeight() > 0) {
            animScroll(isShowPop);
            return;
        }

        UIUtils.getViewSize(mViewContainer, new UIUtils.IViewSizeListener() {
            @Override
            public void getSize(int width, int height) {
                animScroll(isShowPop);
            }
        });
    }

    private void animScroll(final boolean isShow) {
        // Moves the container along Y by its own height: showing runs from height to 0, hiding
        // from 0 to height. For example, a 600 px panel starts 600 px down and ends at its
        // laid-out place.
        int height = mViewContainer.getHeight();
        ObjectAnimator objectAnimator;
        if (isShow) {
            objectAnimator = AnimUtil.generateTranslationYAnim(mViewContainer, height, 0);
        } else {
            objectAnimator = AnimUtil.generateTranslationYAnim(mViewContainer, 0, height);
        }
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the hide direction sets the whole layout to GONE when the animation ends.
                if (!isShow) {
                    setVisibility(GONE);
                }
            }
        });
        objectAnimator.start();
    }

    @Override
    public void onSelect(ServicePriceDTO.PriceDTO item) {
        mCurrentPrice = item;
        refreshPromotionDetail();
    }

    void refreshPromotionDetail() {
        if (mCurrentPrice == null) {
            return;
        }
        // Prices arrive as strings; the saving is original minus active price, so 199 and 149 show
        // a saving of 50.
        float originPrice = ConvertUtil.toFloat(mCurrentPrice.originalPrice);
        float currentPrice = ConvertUtil.toFloat(mCurrentPrice.getActiveOrOriginalPrice());

        mTvOriginalPrice.setText(FormatUtils.formatWithMoney(originPrice, ""));
        mTvSavePrice.setText(FormatUtils.formatWithMoney(originPrice - currentPrice, "—"));
        mTvPayPrice.setText(FormatUtils.formatWithMoney(currentPrice, ""));
    }

    public void show() {
        // Before the first layout pass the height is 0, so the offset is set in a task posted to
        // run after layout; otherwise it is set now, so the panel starts below its final position.
        if (mViewContainer.getHeight() == 0) {
            mViewContainer.post(new Runnable() {
                @Override
                public void run() {
                    mViewContainer.setY(mViewContainer.getHeight());
                }
            });
        } else {
            mViewContainer.setY(mViewContainer.getHeight());
        }
        // 0 is not POS_CHOOSE_PAY_TYPE, so the public show always opens at package selection.
        show(0);
    }

    private void show(int defaultPos) {
        setVisibility(VISIBLE);

        if (defaultPos == POS_CHOOSE_PAY_TYPE) {
            mVgProductSelect.setVisibility(GONE);
            mVgChoosePayType.setVisibility(VISIBLE);
        } else {
            mVgProductSelect.setVisibility(VISIBLE);
            mVgChoosePayType.setVisibility(GONE);
        }
        animScroll(true);
    }

    public void hide() {
        // Hides at once, without the slide-out animation.
        setVisibility(GONE);
    }

    public void setPayCallBack(IPayCallBack payCallBack) {
        mPayCallBack = payCallBack;
    }

    /**
     * Host hook that receives each order with a non-empty payCode, before its pay parameters are
     * requested.
     */
    public interface IPayCallBack {
        void setOrderInfo(RE_CreateOrderInfo orderInfo);
    }

}

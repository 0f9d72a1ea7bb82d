/*
 * Loads the user's balance, VIP flag and one purchasable prop from the server, then shows a popup
 * where the user picks a quantity and exchanges balance for that prop. The constructor starts a
 * silent prefetch. buyTicket opens the popup at once when mPropBean is set; otherwise it requests
 * the data and opens the popup when the data arrives. Inside the popup, a text watcher clamps the
 * quantity and redraws the total, and the confirm button calls endlessBuy, which charges the
 * server, lowers the local balance and posts refresh events. Every step reads mFlowerCount, mIsVip
 * and mPropBean, and only getTicketInfo replaces all three.
 */
package net.fenrezo.app.learnrecord.util;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.ui.widget.custom.VerticalAnimateTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.event.BuyTicketSuccessEvent;
import net.fenrezo.app.learnrecord.model.PropBean;
import net.fenrezo.app.learnrecord.model.RE_TicketInfo;
import net.fenrezo.app.learnrecord.model.RefreshPropertyCountEvent;

import fenrezo.android.ui.ProgressLoadingButton;

public class BuyTicketHelper {

    /**
     * Used to inflate the popup layout, read colors and host the popup.
     */
    private XLBaseActivity mActivity;
    private LifecycleOwner mLifecycleOwner;
    /**
     * Passed to LearnHelper.alertBonus together with the popup content.
     */
    private View mAnyView;
    /**
     * Balance taken from cloudNum. It is divided by the unit price to get the affordable maximum,
     * and lowered locally after each successful purchase so that reopening the popup needs no
     * refetch.
     */
    private int mFlowerCount;

    private boolean mIsVip;
    /**
     * Stays null until the first successful getTicketInfo, and buyTicket uses that to decide
     * whether to fetch first.
     */
    private PropBean mPropBean;

    /**
     * Non-null only while a getTicketInfo request is pending, and serves as the in-flight guard.
     */
    private XLCall mGetTicketCall;
    /**
     * Set when a popup is requested while a request is already pending, so that the pending
     * request's callback opens it.
     */
    private boolean mShowPopWhenLoaded;
    private ImageOption mImageOption;

    /**
     * Prefetches without a popup so a later buyTicket can usually open the popup immediately.
     */
    public BuyTicketHelper(XLBaseActivity activity, LifecycleOwner lifecycleOwner, View anyView) {
        mActivity = activity;
        mLifecycleOwner = lifecycleOwner;
        mAnyView = anyView;
        mImageOption = LearnHelper.getPropImageOption();
        getTicketInfo(false);
    }

    /**
     * Reads mPropBean without a null check, so it may only run after a prop is stored; buyTicket
     * and the success callback both ensure that.
     */
    private void alterBuyPop() {
        LearnHelper.alertBonus(mActivity, mAnyView, getBuyPopView(), "兑换道具", "确定兑换", new XLPopup.IPopupCallback() {
            @Override
            public void onLoad(View contentView, final PopupWindow popupWindow) {

                final VerticalAnimateTextView tvTotalCount = contentView.findViewById(R.id.tv_buyProp_totalPrice);
                final EditText etCount = contentView.findViewById(R.id.et_buyProp_count);
                final TextView tvFlowerCount = contentView.findViewById(R.id.tv_buyProp_flowerCount);
                final ProgressLoadingButton progressLoadingButton = contentView.findViewById(R.id.tv_getBonus);

                final String price = mIsVip ? mPropBean.priceVip : mPropBean.price;
                // Same string as price under a second name, because afterTextChanged declares its
                // own int named price that hides the outer one inside the watcher.
                final String priceValue = price;
                etCount.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

                    }

                    @Override
                    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int count = ConvertUtil.toInt(s.toString());
                        int price = ConvertUtil.toInt(priceValue);
                        // Recomputed on every edit and never below 1, even when the balance cannot
                        // cover one unit. Example: balance 25 and price 10 give max 2.
                        int max = Math.max(mFlowerCount / price, 1);

                        // Out-of-range text and text with a leading zero are rewritten, and the
                        // method returns. The setText fires this watcher again with the corrected
                        // value, which then reaches the total below. Example with max 2: typing 5
                        // becomes 2, and a parsed count of 0 becomes 1.
                        if (count > max || count < 1 || s.toString().startsWith("0")) {
                            count = Math.max(Math.min(count, max), 1);
                            etCount.setText(count + "");
                            return;
                        }
                        int price2 = count * price;
                        tvTotalCount.bindDataWithAnim(price2);
                        // The total exceeds the balance only when max was forced up to 1. Example:
                        // balance 5 and price 10 give total 10, so the button turns grey and the
                        // balance text turns red.
                        if (price2 > mFlowerCount) {
                            progressLoadingButton.setDefaultBackgroundColor(0xFFC7C7C7);
                            tvFlowerCount.setTextColor(0xFFFF3A3A);
                        } else {
                            progressLoadingButton.setDefaultBackgroundColor(0xFFFEA407);
                            tvFlowerCount.setTextColor(mActivity.getResources().getColor(R.color.color999999));
                        }

                        // Programmatic setText from the clamp or the +/- buttons moves the cursor,
                        // so it is put back after the last digit.
                        etCount.setSelection(etCount.getText().length());
                    }
                });

                progressLoadingButton.setLoadingText("兑换中...");
                progressLoadingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int count = ConvertUtil.toInt(etCount.getText().toString());
                        final int totalPrice = count * ConvertUtil.toInt(priceValue);
                        // The grey button still receives clicks, so the affordability check is
                        // repeated here and taps that would overspend are ignored.
                        if (totalPrice > mFlowerCount) {
                            return;
                        }

                        endlessBuy(progressLoadingButton, popupWindow, mPropBean.goodsId, count, totalPrice);
                    }
                });
                // Set after the watcher is attached, so the watcher runs once and fills in the
                // total and colors for a quantity of 1.
                etCount.setText("1");
                tvFlowerCount.setText(String.format("拥有 %s云朵", mFlowerCount));
            }
        });
    }

    /**
     * Sends the purchase with the quantity and total price. On success it lowers mFlowerCount by
     * totalPrice, posts a balance refresh and a purchase event, and closes the popup. On failure
     * the popup stays open with its button reset, so the user can retry.
     */
    private void endlessBuy(final ProgressLoadingButton progressLoadingButton,
                            final PopupWindow popupWindow,
                            String goodsId,
                            int count,
                            final int totalPrice) {

        progressLoadingButton.startLoading();
        LearnRecordApi.ready.endlessBuy(goodsId, count, totalPrice)
                .requestV2(mLifecycleOwner, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        progressLoadingButton.stopLoading();
                        mFlowerCount -= totalPrice;
                        EventBusManager.post(new RefreshPropertyCountEvent());
                        EventBusManager.post(new BuyTicketSuccessEvent());
                        ToastUtil.xToastGreen("购买成功");
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String requestUrl) {
                        progressLoadingButton.stopLoading();
                        ToastUtil.xToast(errorMessage, "购买失败");
                    }
                });
    }

    /**
     * Builds the popup content from mPropBean, so it has the same precondition as alterBuyPop. The
     * popup width is the screen width minus 32dp.
     */
    private View getBuyPopView() {
        final View view = View.inflate(mActivity, R.layout.layout_buy_prop, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(32), ViewGroup.LayoutParams.WRAP_CONTENT));
        View flContainer = view.findViewById(R.id.fl_buyProp_container);
        flContainer.setBackgroundDrawable(XLRoundDrawable.backGroundColor(view.getResources().getColor(R.color.colorb8f8fe))
                .setStrokeWidthDp(2f)
                .setFrameColor(view.getResources().getColor(R.color.colore00cadc))
                .setAllRoundDp(8f).build());

        final TextView tvMost = view.findViewById(R.id.tv_buyProp_most);
        final ImageView ivReduce = view.findViewById(R.id.iv_buyProp_reduce);
        final ImageView ivAdd = view.findViewById(R.id.iv_buyProp_add);
        final ImageView ivIcon = view.findViewById(R.id.iv_buyProp_icon);
        final EditText etCount = view.findViewById(R.id.et_buyProp_count);

        ((TextView) view.findViewById(R.id.tv_buyProp_title)).setText(mPropBean.title);
        ((TextView) view.findViewById(R.id.tv_buyProp_content)).setText(mPropBean.content);

        final String price = mIsVip ? mPropBean.priceVip : mPropBean.price;
        ImageManager.bindImage(ivIcon, mPropBean.icon, mImageOption);
        ((TextView) view.findViewById(R.id.tv_buyProp_price)).setText(Html.fromHtml(String.format("价格：%s云朵", HtmlUtil.wrapColor(price, "#ff9a63"))));

        tvMost.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFFE9962).setAllRoundDp(5).build());
        etCount.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFFFFFFF).setFrameColor(0xFFFE9962).setStrokeWidthDp(2).build());
        ivReduce.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFFE9962).setLeftTopDp(5).setLeftBottomDp(5).build());
        ivAdd.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFFE9962).setRightTopDp(5).setRightBottomDp(5).build());

        // The "most" button writes balance / price rounded down, e.g. 25 / 10 gives 2, while
        // reduce and add step the count by one. Each branch enforces only a floor of 1, so
        // reducing from 1 stays at 1; any upper bound is left to a text watcher on the field.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int id = v.getId();
                if (id == R.id.tv_buyProp_most) {
                    int count = mFlowerCount / ConvertUtil.toInt(price);
                    etCount.setText(count > 1 ? count + "" : "1");
                } else if (id == R.id.iv_buyProp_reduce) {
                    int count = ConvertUtil.toInt(etCount.getText().toString()) - 1;
                    etCount.setText(count > 1 ? count + "" : "1");
                } else if (id == R.id.iv_buyProp_add) {
                    int count = ConvertUtil.toInt(etCount.getText().toString()) + 1;
                    etCount.setText(count > 1 ? count + "" : "1");
                }
            }
        };

        // The root's id matches no branch, so taps on it do nothing; the listener only makes the
        // root clickable.
        view.setOnClickListener(onClickListener);
        tvMost.setOnClickListener(onClickListener);
        ivReduce.setOnClickListener(onClickListener);
        ivAdd.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * Opens the popup at once when the prop is cached; otherwise it requests the data with a popup
     * pending.
     */
    public void buyTicket() {
        if (mPropBean == null) {
            getTicketInfo(true);
        } else {
            alterBuyPop();
        }
    }

    public void getTicketInfo(final boolean isNeedShowPop) {
        // Only one request at a time. A call made while another is pending is dropped, but its
        // isNeedShowPop is kept for the pending request.
        if (mGetTicketCall != null) {
            mShowPopWhenLoaded |= isNeedShowPop;
            return;
        }

        mGetTicketCall = LearnRecordApi.ready.getTicketInfo()
                .requestV2(mLifecycleOwner, new ReqCallBackV2<RE_TicketInfo>() {
                    @Override
                    public void onReqSuccess(RE_TicketInfo result) {
                        mFlowerCount = result.cloudNum;
                        mIsVip = result.isVip;
                        mPropBean = result.wrapper;
                        // The popup is shown if this call asked for it or if any call dropped
                        // while this one was pending did. The flag is then cleared so the next
                        // request starts without one.
                        boolean showPop = isNeedShowPop || mShowPopWhenLoaded;
                        mShowPopWhenLoaded = false;
                        if (showPop) {
                            alterBuyPop();
                        }
                        // Clearing the guard lets the next getTicketInfo send a new request.
                        mGetTicketCall = null;
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String requestUrl) {
                        // A failed silent prefetch shows nothing. mPropBean stays null, so the
                        // next buyTicket sends the request again.
                        boolean showPop = isNeedShowPop || mShowPopWhenLoaded;
                        mShowPopWhenLoaded = false;
                        if (showPop) {
                            ToastUtil.xToast(errorMessage, "服务器错误");
                        }
                        mGetTicketCall = null;
                    }
                });
    }
}

/*
 * Shows the props that can be bought for the current subject ids and runs the popup that buys them
 * with the user's cloud balance. Each successful load from endlessShop stores the VIP flag and the
 * balance in mIsVip and mFlowerCount. The buy popup reads both to choose between the VIP and
 * normal price and to limit the quantity. A load is started by a new sticky PopShopSubjectIdEvent,
 * by pull-to-refresh, by the error view's reload, or by a RefreshPropertyCountEvent. endlessBuy
 * posts that event after a purchase, so this fragment reloads its own list as well.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.VerticalAnimateTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.PropBagAdapter;
import net.fenrezo.app.learnrecord.model.PopShopSubjectIdEvent;
import net.fenrezo.app.learnrecord.model.PropBean;
import net.fenrezo.app.learnrecord.model.RE_EndlessBag;
import net.fenrezo.app.learnrecord.model.RefreshPropertyCountEvent;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenrezo.android.ui.ProgressLoadingButton;

/**
 * Acts as the list's pull-to-refresh listener and as its error-view reload listener.
 */
public class PropShopFragment extends XLBaseFragment implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    private LinearLayout mLinearLayout;
    private TextView mTvTitle;
    private XLRecyclerView mXLRecyclerView;
    private FrameLayout mFlContainer;
    private LinearLayout mLlContainer;

    private PropBagAdapter mPropBagAdapter;
    private ImageOption mImageOption;
    /**
     * Null until the first PopShopSubjectIdEvent arrives; it is compared with each new event so
     * that repeated ids do not fetch again.
     */
    private String mSubjectIds;
    /**
     * Cloud balance from the last successful load. endlessBuy lowers it locally, and the buy popup
     * divides it by the price to get the most that can be afforded.
     */
    private int mFlowerCount;
    /**
     * Chooses priceVip over price wherever a price is read, both in the popup and in its quantity
     * math.
     */
    private boolean mIsVip;

    public static PropShopFragment newInstance() {
        Bundle bundle = new Bundle();
        PropShopFragment propShopFragment = new PropShopFragment();
        propShopFragment.setArguments(bundle);
        return propShopFragment;
    }

    @Override
    protected void initViews() {
        mLinearLayout = bindView(R.id.ll_propShop_container);
        mTvTitle = bindView(R.id.tv_propShop_title);
        mXLRecyclerView = bindView(R.id.rv_prop_shop);
        mFlContainer = bindView(R.id.fl_propShop_container);
        mLlContainer = bindView(R.id.ll_propShop_emptyContainer);
        mPropBagAdapter = new PropBagAdapter(true);
        mXLRecyclerView.setAdapter(mPropBagAdapter);

        // This fragment receives both the pull-to-refresh callback and the error-view reload
        // callback.
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);

        mImageOption = LearnHelper.getPropImageOption();

        ((TextView)mXLRecyclerView.getErrorView().findViewById(R.id.tv_reload)).setText("重新加载");
        ((LinearLayout.LayoutParams)(mXLRecyclerView.getErrorView().findViewById(R.id.recycler_error).getLayoutParams())).setMargins(0, DisplayUtil.dip2px(15f), 0,0);
        mXLRecyclerView.getErrorView().findViewById(R.id.tv_reload).setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_00c6ff));
        mLinearLayout.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getResources().getColor(R.color.colore8fcfe))
                .setAllRoundDp(20f).setFrameColor(getResources().getColor(R.color.colore00c7f0)).setStrokeWidthDp(4f).build());
        mTvTitle.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getResources().getColor(R.color.colore3ddeff))
                .setLeftTopDp(18f).setRightTopDp(18f).build());
        // Only the pay button inside an item opens the buy popup; child clicks with any other id
        // are ignored.
        mPropBagAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                PropBean item = mPropBagAdapter.getItem(position);
                if (id == R.id.tv_cropBag_payFlower) {
                    alterBuyPop(view, item);
                }
            }
        });
    }

    /**
     * getBuyPopView builds the static content and the most, minus and plus buttons. The onLoad
     * callback then connects the quantity editor, the running total and the confirm button on that
     * same view.
     */
    private void alterBuyPop(View view, PropBean object) {
        LearnHelper.alertBonus(getActivity(), view, getBuyPopView(object), "兑换道具", "确定兑换", new XLPopup.IPopupCallback() {
            @Override
            public void onLoad(View contentView, PopupWindow popupWindow) {
                VerticalAnimateTextView tvTotalCount = ((VerticalAnimateTextView) contentView.findViewById(R.id.tv_buyProp_totalPrice));
                EditText etCount = ((EditText) contentView.findViewById(R.id.et_buyProp_count));
                TextView tvFlowerCount = ((TextView) contentView.findViewById(R.id.tv_buyProp_flowerCount));
                ProgressLoadingButton progressLoadingButton = contentView.findViewById(R.id.tv_getBonus);
                // The price is captured when the popup opens, so a later change to the VIP flag
                // does not affect an open popup.
                String price = mIsVip ? object.priceVip : object.price;
                etCount.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int aimCount = ConvertUtil.toInt(s.toString());
                        int gemsPrice = ConvertUtil.toInt(price);
                        // Example: a balance of 100 and a price of 30 give a limit of 3. A balance
                        // of 20 gives 20/30 = 0, which is raised to 1, so a quantity of 1 is
                        // always allowed even when the user cannot afford it.
                        int maxCount = Math.max(mFlowerCount / gemsPrice, 1);
                        // keep the amount between 1 and the most that can be afforded
                        if (aimCount > maxCount || aimCount < 1 || s.toString().startsWith("0")) {
                            // Out-of-range input is clamped: typing 5 with a limit of 3 becomes 3,
                            // and 0 becomes 1. setText calls this watcher again with the corrected
                            // text, and that second pass takes the else branch, which updates the
                            // total.
                            aimCount = Math.max((Math.min(aimCount, maxCount)), 1);
                            etCount.setText(aimCount + "");
                        } else {
                            // The total is shown with an animation. When it is larger than the
                            // balance, the confirm button and the balance text change color to
                            // show the amount cannot be paid.
                            int totalCount = gemsPrice * aimCount;
                            tvTotalCount.bindDataWithAnim(totalCount);
                            if (totalCount > mFlowerCount) {
                                progressLoadingButton.setDefaultBackgroundColor(0xffc7c7c7);
                                tvFlowerCount.setTextColor(0xffff3a3a);
                            } else {
                                progressLoadingButton.setDefaultBackgroundColor(0xfffea407);
                                tvFlowerCount.setTextColor(getResources().getColor(R.color.color999999));
                            }

                            // Moves the cursor to the end, because a setText from this code or the
                            // buttons would otherwise leave it at the start.
                            etCount.setSelection(etCount.getText().length());
                        }

                    }
                });

                progressLoadingButton.setLoadingText("兑换中...");
                progressLoadingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recomputes the total from the editor's current text. If it is more than
                        // the balance, the click is ignored with no message and no request is
                        // made.
                        int amountInt = ConvertUtil.toInt(etCount.getText().toString());
                        int totalCount = amountInt * ConvertUtil.toInt(price);
                        if (totalCount > mFlowerCount) {
                            return;
                        }
                        endlessBuy(progressLoadingButton, popupWindow, object.goodsId, amountInt, totalCount);
                    }
                });
                // This must come after addTextChangedListener: setting "1" runs the watcher once,
                // which fills in the first total and the button color.
                etCount.setText("1");
                tvFlowerCount.setText(String.format("拥有 %s云朵", mFlowerCount));
            }
        });
    }

    private void endlessBuy(ProgressLoadingButton progressLoadingButton, PopupWindow popupWindow, String goodsId, int amountInt, int totalCount) {
        // Both callbacks stop the loading state, so the button is usable again whether the
        // purchase succeeds or fails.
        progressLoadingButton.startLoading();
        LearnRecordApi.ready.endlessBuy(goodsId, amountInt, totalCount).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                progressLoadingButton.stopLoading();
                EventBusManager.post(new RefreshPropertyCountEvent());
                ToastUtil.xToastGreen("购买成功");
                // Subtracts the cost locally so that a popup opened next limits the quantity by
                // the new balance. The reload triggered by the event posted above then replaces
                // the value with the one from the server.
                mFlowerCount -= totalCount;
                popupWindow.dismiss();

            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                progressLoadingButton.stopLoading();
                ToastUtil.xToast(errCode, "购买失败");
            }
        });
    }

    /**
     * Inflates the buy popup and fills in the prop's title, content, icon and price. Its button
     * listener changes only the editor text; the limit check is left to the watcher that
     * alterBuyPop adds.
     */
    private View getBuyPopView(PropBean bean) {
        View popContentView = View.inflate(getActivity(), R.layout.layout_buy_prop, null);
        // The popup is the screen width minus 32dp, and wraps its content in height.
        popContentView.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(32), FrameLayout.LayoutParams.WRAP_CONTENT));
        popContentView.findViewById(R.id.fl_buyProp_container)
                .setBackgroundDrawable(XLRoundDrawable.backGroundColor(popContentView.getResources().getColor(R.color.colorb8f8fe))
                .setStrokeWidthDp(2f).setFrameColor(popContentView.getResources().getColor(R.color.colore00cadc)).setAllRoundDp(8f).build());
        TextView tvMost = (TextView) popContentView.findViewById(R.id.tv_buyProp_most);
        ImageView ivReduce = (ImageView) popContentView.findViewById(R.id.iv_buyProp_reduce);
        ImageView ivAdd = (ImageView) popContentView.findViewById(R.id.iv_buyProp_add);
        ImageView ivIcon = (ImageView) popContentView.findViewById(R.id.iv_buyProp_icon);
        EditText etCount = (EditText) popContentView.findViewById(R.id.et_buyProp_count);
        ((TextView) popContentView.findViewById(R.id.tv_buyProp_title)).setText(bean.title);
        ((TextView) popContentView.findViewById(R.id.tv_buyProp_content)).setText(bean.content);
        String price = mIsVip ? bean.priceVip : bean.price;
        ImageManager.bindImage(ivIcon, bean.icon, mImageOption);
        ((TextView) popContentView.findViewById(R.id.tv_buyProp_price)).setText(Html.fromHtml(String.format("价格：%s云朵", HtmlUtil.wrapColor(price, "#ff9a63"))));

        tvMost.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xfffe9962).setAllRoundDp(5f).build());
        etCount.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xffffffff).setFrameColor(0xfffe9962).setStrokeWidthDp(2f).build());
        ivReduce.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xfffe9962).setLeftBottomDp(5).setLeftTopDp(5).build());
        ivAdd.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xfffe9962).setRightTopDp(5).setRightBottomDp(5).build());
        // "Most" sets the largest affordable count, and minus and plus step the count by one; all
        // three never go below 1. Each setText runs the watcher, which enforces the upper limit.
        // Example: with a limit of 3 and a count of 3, plus gives 4, which the watcher resets to
        // 3.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                if (id == R.id.tv_buyProp_most){
                    int aimCount = mFlowerCount / ConvertUtil.toInt(price);
                    etCount.setText(aimCount > 1 ? aimCount + "" : "1");
                } else if (id == R.id.iv_buyProp_reduce) {
                    int aimCount = ConvertUtil.toInt(etCount.getText().toString()) - 1;
                    etCount.setText(aimCount > 1 ? aimCount + "" : "1");
                } else if (id == R.id.iv_buyProp_add) {
                    int aimCount = ConvertUtil.toInt(etCount.getText().toString()) + 1;
                    etCount.setText(aimCount > 1 ? aimCount + "" : "1");
                }
            }
        };
        // The root view also gets this listener, but its id matches no branch, so tapping the
        // blank area does nothing.
        popContentView.setOnClickListener(listener);
        tvMost.setOnClickListener(listener);
        ivReduce.setOnClickListener(listener);
        ivAdd.setOnClickListener(listener);
        return popContentView;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prop_shop;
    }

    @Override
    protected void registerEventSafe() {
        // The subscription for PopShopSubjectIdEvent is sticky, so registering delivers the last
        // posted subject ids at once, and that starts the first load.
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Override
    public void bindDatas() {
        // Shows only the loading indicator here; the actual fetch comes from the sticky subject
        // event or from a refresh.
        mXLRecyclerView.indicatorLoading();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getEndlessShop();
    }

    /**
     * Ignores an event whose ids equal the current ones, so a sticky event that is delivered again
     * does not fetch twice.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getPropShop(PopShopSubjectIdEvent event) {
        if (!CommonUtil.equals(mSubjectIds, event.subjectIds)) {
            mSubjectIds = event.subjectIds;
            getEndlessShop();
        }
    }

    /**
     * Also receives the event posted after this fragment's own purchases, and reloads the list so
     * the counts and balance match the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSmartCompetiton(RefreshPropertyCountEvent event) {
        getEndlessShop();
    }

    /**
     * Fetches the shop for mSubjectIds and replaces the whole list. An empty result shows the
     * empty container and hides the list container. On failure the refresh is ended and the error
     * indicator is shown.
     */
    private void getEndlessShop() {
        LearnRecordApi.ready.endlessShop(mSubjectIds).requestV2(this, new ReqCallBackV2<RE_EndlessBag>() {
            @Override
            public void onReqSuccess(RE_EndlessBag bag) {
                List<PropBean> wrapper = bag.wrapper;
                mXLRecyclerView.refreshComplete();
                // The VIP flag is given to the adapter before addAll, so the new items are bound
                // with the matching price.
                mPropBagAdapter.setIsVip(bag.isVip);
                mIsVip = bag.isVip;
                mFlowerCount = bag.cloudNum;
                mPropBagAdapter.clear();
                if (CommonUtil.isEmpty(wrapper)) {
                    mLlContainer.setVisibility(View.VISIBLE);
                    mFlContainer.setVisibility(View.GONE);
                } else {
                    mLlContainer.setVisibility(View.GONE);
                    mFlContainer.setVisibility(View.VISIBLE);
                    mPropBagAdapter.addAll(wrapper);
                }

            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mXLRecyclerView.refreshComplete();
                mXLRecyclerView.indicatorError(errCode, errMessage);
            }
        });
    }

    @Override
    public boolean doAction(String actionUrl, Object o) {
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.indicatorLoading();
        getEndlessShop();
    }
}

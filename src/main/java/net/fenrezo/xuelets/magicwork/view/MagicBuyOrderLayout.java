/*
 * Purchase panel. bindData writes tracking events, shows a loading state and requests order info
 * for an app id. On success, renderUI fills the title, content, banner and one option row per
 * item; on failure the indicator shows the error, and its retry calls bindData again with the
 * saved id. A tap on the panel itself hides it. A tap on an enabled row also hides it, then routes
 * the row's buy type to the pay callback.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.RE_MagicOrderInfo;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class MagicBuyOrderLayout extends FrameLayout implements View.OnClickListener, LoadingIndicatorView.IListener {
    private TextView mTvTitle;
    private ImageView mIvBanner;
    private TextView mTvContent;
    private ViewGroup mVgBuyOptionContainer;
    private LoadingIndicatorView mLoadingIndicatorView;
    private IMagicOrderPayCallback mPayCallback;

    /**
     * Saved so onErrorReLoadData can repeat the same request.
     */
    private String mAppId;

    public MagicBuyOrderLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public MagicBuyOrderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MagicBuyOrderLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.magic_buy_order_layout, this, true);

        mTvTitle = rootView.findViewById(R.id.tv_magicOrder_windowTitle);
        mIvBanner = rootView.findViewById(R.id.iv_magicOrder_banner);
        mTvContent = rootView.findViewById(R.id.tv_magicOrder_windowContent);
        mVgBuyOptionContainer = rootView.findViewById(R.id.ll_magicOrder_buyContainer);
        mLoadingIndicatorView = rootView.findViewById(R.id.fl_magicOrder_loadingIndicator);
        // Passes this as the listener, whose onErrorReLoadData handles retry, together with the
        // content container.
        mLoadingIndicatorView.readyForWork(this, rootView.findViewById(R.id.ll_magicOrder_container));

        // Taps on the panel outside any row reach onClick with v == this and close it.
        setOnClickListener(this);

        // Checked once at construction; later bindings do not change it.
        if (LoginManager.getInstance().isStudent()) {
            mTvContent.setVisibility(GONE);
        }
    }

    private void renderUI(RE_MagicOrderInfo result) {
        mTvTitle.setText(result.title);
        mTvContent.setText(result.content);
        // orderType 2 selects the trial banner; any other value selects the regular banner.
        mIvBanner.setImageResource(result.orderType == 2 ? R.mipmap.magic_windowbuy_trailbanner : R.mipmap.magic_windowbuy_banner);

        // Old rows are removed first so a reload does not duplicate them; an empty list leaves no
        // options.
        mVgBuyOptionContainer.removeAllViews();
        if (CommonUtil.isEmpty(result.orderDTOList)) {
            return;
        }
        //布局
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(43));
        // All rows share one params object: 43dp high, 13dp side margins, 8dp vertical margins.
        int marginH = DisplayUtil.dip2px(13);
        int marginV = DisplayUtil.dip2px(8);
        layoutParams.leftMargin = marginH;
        layoutParams.topMargin = marginV;
        layoutParams.rightMargin = marginH;
        layoutParams.bottomMargin = marginV;

        for (RE_MagicOrderInfo.MagicOrderItem bean : result.orderDTOList) {
            MagicBuyOrderItemInfoLayout layout = new MagicBuyOrderItemInfoLayout(getContext());
            // Stored under an id key so onClick can route the tap; onClick acts only on an Integer
            // tag.
            layout.setTag(R.id.mw_magicOrder_buyType, bean.type);
            layout.bindData(bean);
            // Rows that bindData disabled get no listener, so tapping them does nothing.
            if (layout.isEnabled()) {
                layout.setOnClickListener(this);
            }

            mVgBuyOptionContainer.addView(layout, layoutParams);
        }
    }

    public void bindData(String appId) {
        // Tracking runs on every call, including retries through onErrorReLoadData.
        BJDotServiceHelper.dotOrderSource("3100010");
        BJDotServiceCluster
                .getInstance()
                .writeDotCluster("3100005", 6);

        setVisibility(VISIBLE);
        mAppId = appId;

        // The indicator enters loading here and leaves it in exactly one of the two callbacks.
        mLoadingIndicatorView.loading();
        MagicApi
                .ready.getMagicOrderInfo(mAppId)
                .requestV2(new ReqCallBackV2<RE_MagicOrderInfo>() {
                    @Override
                    public void onReqSuccess(RE_MagicOrderInfo result) {
                        mLoadingIndicatorView.success();
                        renderUI(result);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            setVisibility(GONE);
            return;
        }

        Object tag = v.getTag(R.id.mw_magicOrder_buyType);
        // Views without an Integer tag are ignored, and the panel stays open.
        if (!(tag instanceof Integer)) {
            return;
        }

        // Hidden before dispatch, even when no callback is set or the type matches no case.
        setVisibility(GONE);
        int buyType = (int) tag;

        if (mPayCallback != null) {
            // 1：购买会员，2：购买书本，3：试用
            switch (buyType) {
                case 1:
                    BJDotServiceCluster
                            .getInstance()
                            .writeDotCluster("3100004", 5);
                    mPayCallback.onPayVip();
                    break;
                case 2:
                    mPayCallback.onPayBook();
                    break;
                case 3:
                    mPayCallback.onTrail();
                    break;
            }
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retries with the id saved by the last bindData call.
        bindData(mAppId);
    }

    public void setPayCallback(IMagicOrderPayCallback payCallback) {
        mPayCallback = payCallback;
    }

    public interface IMagicOrderPayCallback {
        void onPayVip();

        void onPayBook();

        void onTrail();
    }
}

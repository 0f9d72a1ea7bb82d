/*
 * Shows one banner skin in a three-card pager and lets the user use, obtain or buy it. The banner
 * bean and context values come in through intent extras set by show. setBannerBtnStatus turns the
 * bean's view status and origin into mStatusAction, which drives both the bottom button and the
 * card types. A successful buy marks the skin usable and then calls the use request. A successful
 * use posts a BannerChangeEvent and closes the screen with an OK result.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.annotation.ColorInt;
import androidx.viewpager.widget.ViewPager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.BannerChangeEvent;
import net.fenrezo.space.model.re.RE_BannerStore;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.BannerDetailCardView;

public class BannerDetailActivity extends XLBaseActivity {


    public static final String PARAM_BANNER_BEAN = "param_banner_bean";
    public static final String PARAM_ITGNUM = "param_itgnum";
    public static final String PARAM_SPACE_TYPE = "param_space_type";
    public static final String PARAM_SPACEID = "param_spaceid";

    public static final String RESULT_CLOSE = "result_close";

    public static final int RC_DETAIL = 1000;


    private XLActionbarLayout mActionbarLayout;
    private BannerDetailCardAdapter mBannerDetailCardAdapter;
    private RE_BannerStore.WrapperBean.BannersBean mBannersBean;
    private TextView mTvBannerStatus;
    private int mItgNum;
    private String mSpaceType;
    private String mSpaceId;
    private Intent mResultIntent;

    public static final int STATUS_NONE = 0;
    public static final int STATUS_TO_USE = 1;
    public static final int STATUS_TO_GAIN = 2;
    public static final int STATUS_TO_BUY = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusAction {
    }

    @StatusAction
    private int mStatusAction = STATUS_NONE;

    /**
     * Starts the screen for a result under RC_DETAIL, so the caller can read the reply in
     * onActivityResult. The balance goes in as a string and is turned into an int in initParams.
     */
    public static void show(Activity from, RE_BannerStore.WrapperBean.BannersBean data, String itg, String spaceType, String spaceId) {
        Intent intent = new Intent(from, BannerDetailActivity.class);
        intent.putExtra(PARAM_BANNER_BEAN, data);
        intent.putExtra(PARAM_ITGNUM, itg);
        intent.putExtra(PARAM_SPACE_TYPE, spaceType);
        intent.putExtra(PARAM_SPACEID, spaceId);
        from.startActivityForResult(intent, RC_DETAIL);
    }

    @Override
    public void finish() {
        // mResultIntent is created only after a buy or use request succeeds. Without one, the
        // result is left at the platform default.
        if (mResultIntent != null) {
            setResult(RESULT_OK, mResultIntent);
        }
        super.finish();
    }

    @Override
    protected void initParams() {
        // mItgNum is the balance that onClickToBuy compares against the skin price.
        mBannersBean = (RE_BannerStore.WrapperBean.BannersBean) getIntent().getSerializableExtra(PARAM_BANNER_BEAN);
        mItgNum = ConvertUtil.toInt(getIntent().getStringExtra(PARAM_ITGNUM));
        mSpaceType = getIntent().getStringExtra(PARAM_SPACE_TYPE);
        mSpaceId = getIntent().getStringExtra(PARAM_SPACEID);
    }

    @Override
    protected void initViews() {
        // The whole container is tinted with the banner's main color before the pager is built.
        // Everything here reads mBannersBean, so initParams must already have filled it.
        bindView(R.id.fl_container).setBackgroundColor(getMainColor());

        mActionbarLayout = (XLActionbarLayout) bindView(R.id.action_bar_title);
        bindViewWithClick(R.id.title_left_image);
        mActionbarLayout.setTitle(mBannersBean.getBannerName());

        mTvBannerStatus = (TextView) bindViewWithClick(R.id.tv_banner_status);
        // This runs before the adapter is created, because the cards read mStatusAction when they
        // are built.
        setBannerBtnStatus();

        ViewPager vpBanner = (ViewPager) bindView(R.id.vp_banner);
        calculateBannderCardWindow(vpBanner);
        // A limit of 2 keeps all three pages alive from the middle page, so no card is destroyed
        // and rebuilt while swiping.
        vpBanner.setOffscreenPageLimit(2);
        vpBanner.setAdapter(mBannerDetailCardAdapter = new BannerDetailCardAdapter());
        vpBanner.setCurrentItem(1);
        vpBanner.setPageTransformer(false, new ViewPager.PageTransformer() {

            private static final float MAX_SCALE = 1.0f;
            private static final float MAX_ALPHA = 1f;
            private static final float MIN_SCALE = 0.95f;
            private static final float MIN_ALPHA = 0.2f;

            @Override
            public void transformPage(View page, float position) {
                // Pages more than one page away get the smallest size and alpha: scale 0.95 and
                // alpha 0.2.
                if (position > 1 || position < -1) {
                    page.setScaleX(MIN_SCALE);
                    page.setScaleY(MIN_SCALE);
                    page.setAlpha(MIN_ALPHA);
                } else {
                    // Scale and alpha move linearly with distance from the centre. For example, at
                    // position 0.5 the scale is 0.05*0.5+0.95 = 0.975 and the alpha is 0.8*0.5+0.2
                    // = 0.6. The page then shifts 1.95 px toward the centre.
                    float factor = Math.abs(position);
                    float scale = (MAX_SCALE - MIN_SCALE) * (1 - factor) + MIN_SCALE;
                    page.setAlpha((MAX_ALPHA - MIN_ALPHA) * (1 - factor) + MIN_ALPHA);
                    page.setScaleX(scale);
                    if (position > 0) {
                        page.setTranslationX(-scale * 2);
                    } else if (position < 0) {
                        page.setTranslationX(scale * 2);
                    }
                    page.setScaleY(scale);
                }
            }
        });

        // The pager is narrowed by side margins, so touches on the surrounding container are
        // forwarded to it. That lets swipes that start beside the cards still move the pager.
        bindView(R.id.fl_vp_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return vpBanner.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Sets equal left and right margins so the side cards peek in next to the centred one. The
     * formula is screenWidth/4 - itemWidth/4 + itemWidth*0.2/2. For example, a 1080 px screen and
     * a 600 px item give 270 - 150 + 60 = 180 px on each side.
     */
    private static void calculateBannderCardWindow(ViewPager vpBanner) {
        if (!(vpBanner.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vpBanner.getLayoutParams();
        Context context = vpBanner.getContext();
        int screenWidth = DisplayUtil.getScreenWidth();
        int itemWith = context.getResources().getDimensionPixelSize(R.dimen.space_skin_item_width);
        // When the screen is no wider than a card, or its width is unknown, the layout margins are
        // left as they are.
        if (screenWidth > 0 && screenWidth > itemWith) {
            int spaceWidth = (int) (itemWith * 0.2f);
            if (spaceWidth <= 0) {
                return;
            }
            int margin = screenWidth / 4 - itemWith / 4 + spaceWidth / 2;
            margin = margin < 0 ? 0 : margin;
            layoutParams.rightMargin = layoutParams.leftMargin = margin;

            vpBanner.setLayoutParams(layoutParams);
        }
    }

    @ColorInt
    private int getMainColor() {
        // An empty or unparsable color string falls back to the resource color. Color.parseColor
        // throws on formats it does not accept, and the catch logs that error.
        String mainColor = mBannersBean.getMainColor();
        if (!TextUtils.isEmpty(mainColor)) {
            try {
                return Color.parseColor(mainColor);
            } catch (Exception e) {
                LogManager.e("BannerDetailActivity", "getMainColor error", e);
            }
        }
        return ContextCompat.getColor(this, R.color.color4898fc);
    }

    private void setBannerBtnStatus() {
        //2  使用中的皮肤， 1 可使用的皮肤
        String viewStatus = mBannersBean.getViewStatus();
        // Status "2" disables the button so the skin in use cannot be applied again. Any status
        // other than "1" or "2" means the skin is not owned yet.
        if (CommonUtil.equals(viewStatus, "2")) {
            mStatusAction = STATUS_NONE;
            mTvBannerStatus.setEnabled(false);
            mTvBannerStatus.setText("皮肤使用中");
        } else if (CommonUtil.equals(viewStatus, "1")) {
            mStatusAction = STATUS_TO_USE;
            mTvBannerStatus.setEnabled(true);
            mTvBannerStatus.setText("使用该皮肤");
        } else {
            // A skin that is not owned leads to the route to obtain it when origin is "2", and to
            // a purchase otherwise.
            if (CommonUtil.equals(mBannersBean.getOrigin(), "2")) {//按钮名称：前往获取  来源即origin==2
                mStatusAction = STATUS_TO_GAIN;
                mTvBannerStatus.setEnabled(true);
                mTvBannerStatus.setText("前往获取");
            } else {//按钮名称：兑换皮肤
                mStatusAction = STATUS_TO_BUY;
                mTvBannerStatus.setEnabled(true);
                mTvBannerStatus.setText("兑换皮肤");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_banner_status) {
            onBannerStatusClick();
        }
    }

    private void onBannerStatusClick() {
        // STATUS_NONE should not fire, because that state disables the button. If it does, the
        // bean is logged as JSON.
        switch (mStatusAction) {
            case STATUS_TO_GAIN:
                onClickToGain();
                break;
            case STATUS_TO_BUY:
                onClickToBuy();
                break;
            case STATUS_TO_USE:
                requestUseBanner();
                break;
            case STATUS_NONE:
            default:
                LogManager.e("BannerDetailActivity: 使用中的皮肤 兑换按钮被点击：data＝" + JsonUtil.objectToJson(mBannersBean));
                break;
        }
    }


    private void onClickToBuy() {
        // The price is the value of the first entry in the price list, or 0 when the list is
        // empty.
        int price = CommonUtil.isEmpty(mBannersBean.getPrice()) ? 0
                : ConvertUtil.toInt(mBannersBean.getPrice().get(0).getValue());
        // For example, a price of 50 with a balance of 30 shows the not-enough toast and stops.
        // With a balance of 80 it opens the confirmation popup. A price of 0 skips the popup and
        // buys at once.
        if (price != 0 && price > mItgNum) {
            ToastUtil.toastBottom(this, "你当前的云朵不足，快去获取更多云朵再来购买吧");
            return;
        }
        if (price == 0) {
            requestBuyBanner();
        } else {
            new XLAlertPopup.Builder(this, mActionbarLayout)
                    .setTitle("是否决定购买皮肤")
                    .setContent(String.format("你需要消耗%s云朵，确认购买吗？", String.valueOf(price)))
                    .setTouchOutsideCancelable(true)
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View contentView, boolean isPositiveBtn) {
                            if (isPositiveBtn) {
                                // The purchase is sent only from the positive button. Cancelling
                                // or touching outside the popup does nothing.
                                requestBuyBanner();
                            }
                        }
                    }).build().show();
        }

    }

    private void onClickToGain() {
        if (mBannersBean == null) {
            return;
        }
        // Hands the banner's app URL to the router to open wherever the skin can be obtained.
        XLRouteHelper.want(mBannersBean.getAppUrl())
                .by(this)
                .go();
    }

    private void requestBuyBanner() {
        displayLoadingDlg();
        // The same first price entry used for the balance check is sent with the request. It is
        // null when the bean has no prices.
        RE_BannerStore.WrapperBean.BannersBean.PriceBean priceBean = CommonUtil.isEmpty(mBannersBean.getPrice())
                ? null : mBannersBean.getPrice().get(0);
        Api.ready.buyBanner(mBannersBean.getBannerId(), priceBean, mSpaceType)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errMsg, String errCode) {
                        dismissLoadingDlg();
                        ToastUtil.toastBottom(BannerDetailActivity.this, errMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.toastBottom(BannerDetailActivity.this, "兑换成功");
                        // After buying, the local bean is marked usable, so the button switches to
                        // STATUS_TO_USE. Cards with types 2 and 4 are rebuilt through
                        // getItemPosition to show the new state.
                        mBannersBean.setViewStatus("1");
                        setBannerBtnStatus();
                        mBannerDetailCardAdapter.notifyDataSetChanged();
                        // The result intent is created here, so the caller still gets RESULT_OK
                        // even if the use request that follows fails and the screen stays open.
                        mResultIntent = new Intent();
                        requestUseBanner();
                    }
                });
    }


    private void requestUseBanner() {
        displayLoadingDlg();
        Api.ready.useBanner(mBannersBean.getBannerId(), mSpaceType, mSpaceId)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errMsg, String errCode) {
                        dismissLoadingDlg();
                        ToastUtil.toastBottom(BannerDetailActivity.this, errMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();

                        ToastUtil.toastBottom(BannerDetailActivity.this, "使用成功");
                        // Listeners get the space id and both banner images of the new skin. The
                        // empty RESULT_CLOSE extra is only a marker for the caller to check.
                        EventBusManager.post(new BannerChangeEvent(mSpaceId,
                                mBannersBean.getAppBanner1(), mBannersBean.getAppBanner2()));
                        if (mResultIntent == null) {
                            mResultIntent = new Intent();
                        }
                        mResultIntent.putExtra(RESULT_CLOSE, "");
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);
        StatusBarUtil.setTransparent(this, mActionbarLayout);
    }

    /**
     * Builds exactly three cards over the same bean. Each card's type comes from its position:
     * page 0 gets 1, page 2 gets 3, and page 1 gets 4 when origin is "2" and 2 otherwise.
     */
    private class BannerDetailCardAdapter extends androidx.viewpager.widget.PagerAdapter {

        static final int COUNT = 3;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new card view is made on every call. The view itself is the page key, which
            // isViewFromObject relies on.
            BannerDetailCardView bannerView = new BannerDetailCardView(container.getContext());
            if (position == 0) {
                bannerView.bindData(mBannersBean, mStatusAction, 1);
            } else if (position == 1) {
                int origin = CommonUtil.equals(mBannersBean.getOrigin(), "2") ? 4 : 2;
                bannerView.bindData(mBannersBean, mStatusAction, origin);
            } else if (position == 2) {
                bannerView.bindData(mBannersBean, mStatusAction, 3);
            }
            container.addView(bannerView);
            return bannerView;
        }

        @Override
        public int getItemPosition(Object object) {
            if (object instanceof BannerDetailCardView) {
                int type = ((BannerDetailCardView) object).getBannerType();
                //这两种类型的页面刷新时返回-2（POSITION_NONE），强制重建
                if (type == 4 || type == 2) {
                    return -2;
                }
            }
            // Cards of types 1 and 3 keep the default position, so notifyDataSetChanged leaves
            // them in place.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view, since the adapter keeps no other state for a page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

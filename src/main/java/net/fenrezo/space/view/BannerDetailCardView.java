/*
 * Shows a banner card whose layout and content depend on a banner type, and fills it from a banner
 * bean. bindData stores the bean, the status and the type, then rebuilds the card.
 * BannerHolder.create picks one of three holder kinds from the stored type. The chosen holder
 * inflates its own layout into the card and binds it. Holders are inner classes that read the
 * card's stored bean, status and shared image option, so those fields must be set before a holder
 * is created. Until bindData is called the card has no children.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_BannerStore;

public class BannerDetailCardView extends FrameLayout {

    /**
     * Type values read by BannerHolder.create. LEFT shows getAppBanner5, while RIGHT has no case
     * of its own and, like any other unmatched value, takes the default branch that shows
     * getAppBanner6.
     */
    public static final int LEFT = 1;
    public static final int CENTER = 2;
    public static final int RIGHT = 3;
    public static final int CENTER_ACHIEVE = 4;

    @Retention(RetentionPolicy.SOURCE)
    @interface BannerType {
    }

    /**
     * Only bindData assigns these three fields; holders read them inside initView, so they hold
     * the last bound values.
     */
    private RE_BannerStore.WrapperBean.BannersBean mBannerBean;
    private int mStatusAction;
    private int mBannerType;

    /**
     * One option object shared by every skin-image load from this card; it is configured once in
     * the constructor.
     */
    private final ImageOption bannerOption = new ImageOption();


    public BannerDetailCardView(@NonNull Context context) {
        this(context, null);
    }

    public BannerDetailCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerDetailCardView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // All four corners are rounded by 5dp, and the same default banner image is used both
        // while loading and on error.
        bannerOption.setRound(RoundedCornersTransformation.CornerType.ALL, DisplayUtil.dip2px(5));
        bannerOption.setErrorDrawableId(R.mipmap.space_img_banner_detail_def);
        bannerOption.setLoadingDrawableId(R.mipmap.space_img_banner_detail_def);
    }

    private void initView() {
        // Each holder inflates straight into the card, so the old children must go first, or
        // rebinding would stack one layout on top of another.
        removeAllViews();

        BannerHolder holder = BannerHolder.create(this);
        holder.initView(this);
    }

    /**
     * The fields are assigned before initView because create switches on mBannerType and the
     * holders read mBannerBean and mStatusAction.
     */
    public void bindData(RE_BannerStore.WrapperBean.BannersBean bannerBean, int statusAction, int bannerType) {
        mBannerBean = bannerBean;
        mStatusAction = statusAction;
        mBannerType = bannerType;
        initView();
    }

    public int getBannerType() {
        return mBannerType;
    }

    abstract static class BannerHolder {

        /**
         * Chooses the holder from the card's stored type. For example, type 3 (RIGHT) matches no
         * case and gets a skin holder with getAppBanner6. A null bean throws a
         * NullPointerException right here for the skin branches, and later in bindData for the
         * center holders.
         */
        static BannerHolder create(BannerDetailCardView view) {
            switch (view.mBannerType) {
                case LEFT:
                    // The qualified "view.new" creates the inner holder bound to this card
                    // instance, which is how it reaches bannerOption and the stored fields.
                    return Objects.requireNonNull(view).new BannerSkinHolder(view.mBannerBean.getAppBanner5());
                case CENTER:
                    return view.new CenterBannerHolder();
                case CENTER_ACHIEVE:
                    return view.new CenterAchieveBannerHolder();
                default:
                    return Objects.requireNonNull(view).new BannerSkinHolder(view.mBannerBean.getAppBanner6());
            }
        }

        /**
         * Each implementation inflates its layout into the given card, looks up its views from the
         * card, and then binds data.
         */
        abstract void initView(BannerDetailCardView cardView);
    }

    /**
     * Shows a single rounded skin image. The URL is captured when the holder is created and
     * applied only after initView has found the image view.
     */
    private class BannerSkinHolder extends BannerHolder {
        ImageView ivBannerPreview;
        private final String mSkinUrl;

        BannerSkinHolder(String skinUrl) {
            mSkinUrl = skinUrl;
        }

        void bindData(String skinUrl) {
            ImageManager.bindImage(ivBannerPreview, skinUrl, bannerOption);
        }

        @Override
        void initView(BannerDetailCardView cardView) {
            // Passing the card as root attaches the inflated layout to it, so the findViewById
            // that follows searches the card itself.
            View.inflate(cardView.getContext(), R.layout.space_item_banner_card_preview, cardView);

            ivBannerPreview = cardView.findViewById(R.id.iv_banner_preview);

            bindData(mSkinUrl);
        }
    }

    /**
     * Shows the creator's avatar and name, a price label chosen by the stored status, and the
     * price value.
     */
    private class CenterBannerHolder extends BannerHolder {
        View viewAlphaPerform;
        TextView tvCreatorName, tvPriceDesc, tvPriceCloud;
        ImageView ivCreatorHeader;

        void bindData(RE_BannerStore.WrapperBean.BannersBean bannerBean, int status) {
            ImageManager.bindImage(ivCreatorHeader, bannerBean.getCreateUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            tvCreatorName.setText(bannerBean.getCreateUserName());

            // Status 3 picks the first label and every other status picks the second; this is the
            // only place where mStatusAction is used.
            if (status == 3) {
                tvPriceDesc.setText("需要消耗");
            } else {
                tvPriceDesc.setText("皮肤价值");
            }

            // Only the first price entry is shown. An empty or missing price list leaves the price
            // text as the layout defines it. Example: a value of "0" displays the free label,
            // while "120" is shown unchanged.
            if (!CommonUtil.isEmpty(bannerBean.getPrice())) {
                String price = bannerBean.getPrice().get(0).getValue();
                price = (ConvertUtil.toInt(price) == 0) ? "免费" : price;
                tvPriceCloud.setText(price);
            }
        }

        @Override
        void initView(BannerDetailCardView cardView) {
            View.inflate(cardView.getContext(), R.layout.space_item_banner_card_center, cardView);

            viewAlphaPerform = cardView.findViewById(R.id.ll_alpha_perform);
            tvCreatorName = cardView.findViewById(R.id.tv_creator_name);
            tvPriceDesc = cardView.findViewById(R.id.tv_price_desc);
            tvPriceCloud = cardView.findViewById(R.id.tv_price_cloud);
            ivCreatorHeader = cardView.findViewById(R.id.iv_header_creator);

            bindData(mBannerBean, mStatusAction);
        }
    }

    /**
     * Shows the creator's avatar and name plus a description image that is loaded asynchronously.
     */
    private class CenterAchieveBannerHolder extends BannerHolder {
        View viewAlphaPerform;
        TextView tvCreatorName;
        ImageView ivBannerAchieveGainDesc, ivCreatorHeader;

        void bindData(RE_BannerStore.WrapperBean.BannersBean bannerBean) {
            ImageManager.bindImage(ivCreatorHeader, bannerBean.getCreateUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());

            String imgDescribe = bannerBean.getImgDescribe();
            // An empty or null description URL skips the load, and the image view keeps whatever
            // the layout gives it.
            if (!TextUtils.isEmpty(imgDescribe)) {
                ImageManager.loadDrawable(ivBannerAchieveGainDesc.getContext(), imgDescribe, new ILoadingCallback() {
                    @Override
                    public void onSuccess(Drawable resource, Bitmap bitmap) {
                        // The bitmap is applied only when the callback delivers one; a failure, or
                        // a result with no bitmap, leaves the image view unchanged.
                        if (bitmap != null) {
                            ivBannerAchieveGainDesc.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
            // The name is set synchronously, so it can appear before the description image
            // arrives.
            tvCreatorName.setText(bannerBean.getCreateUserName());
        }

        @Override
        void initView(BannerDetailCardView cardView) {
            View.inflate(cardView.getContext(), R.layout.space_item_banner_card_center_achieve, cardView);

            viewAlphaPerform = cardView.findViewById(R.id.ll_alpha_perform);
            tvCreatorName = cardView.findViewById(R.id.tv_creator_name);
            ivBannerAchieveGainDesc = cardView.findViewById(R.id.iv_banner_achieve_gain_desc);
            ivCreatorHeader = cardView.findViewById(R.id.iv_header_creator);

            bindData(mBannerBean);
        }
    }


}

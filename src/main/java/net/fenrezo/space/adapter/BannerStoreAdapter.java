/*
 * Binds banner-store entries to item_banner_store cards. Position 0 gets a wide image at ratio 2.3
 * from appBanner7 with rectangular placeholders. Every other position gets a square image from
 * appBanner3 with square placeholders. A status badge marks viewStatus "1" and "2" and is hidden
 * for any other value.
 */
package net.fenrezo.space.adapter;

import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.RoundCornerImageView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_BannerStore;

public class BannerStoreAdapter extends XLBaseAdapter<RE_BannerStore.WrapperBean.BannersBean, XLBaseViewHolder> {

    /**
     * A single ImageOption is shared by all rows. Its placeholders are rewritten just before each
     * bindImage call, so the setup for the current row must stay directly before binding.
     */
    private final ImageOption mTopRoundOption = new ImageOption();

    public BannerStoreAdapter() {
        super(R.layout.item_banner_store);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_BannerStore.WrapperBean.BannersBean item) {
        String url = item.getAppBanner3();

        RoundCornerImageView ivBanner = (RoundCornerImageView) holder.getView(R.id.iv_banner);

        // The position is read from the holder, so the wide layout follows whichever item
        // currently sits at index 0.
        if (holder.getAdapterPosition() == 0) {
            url = item.getAppBanner7();

            mTopRoundOption.setLoadingDrawableId(R.mipmap.space_img_banner_mall_def_rect);
            mTopRoundOption.setErrorDrawableId(R.mipmap.space_img_banner_mall_def_rect);
            ivBanner.setRatio(2.3f);
        } else {
            mTopRoundOption.setLoadingDrawableId(R.mipmap.space_img_banner_mall_def_square);
            mTopRoundOption.setErrorDrawableId(R.mipmap.space_img_banner_mall_def_square);
            ivBanner.setRatio(1.0f);
        }

        holder.bindImage(R.id.iv_banner, url, mTopRoundOption);

        ImageView ivStatus = (ImageView) holder.getView(R.id.iv_banner_status);
        String viewStatus = item.getViewStatus();
        // Status "1" shows the gained badge and "2" the in-use badge. Any other value hides the
        // badge so a recycled view does not keep an old one.
        if (CommonUtil.equals(viewStatus, "1")) {
            ivStatus.setImageResource(R.mipmap.space_image_banner_status_gained);
            ivStatus.setVisibility(View.VISIBLE);
        } else if (CommonUtil.equals(viewStatus, "2")) {
            ivStatus.setImageResource(R.mipmap.space_image_banner_status_using);
            ivStatus.setVisibility(View.VISIBLE);
        } else {
            ivStatus.setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_banner_name, item.getBannerName());
    }
}

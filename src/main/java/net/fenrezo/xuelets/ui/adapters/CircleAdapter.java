/*
 * Feeds a recycler list of circle posts, where each row is drawn by a CircleItemView and the first
 * row can also carry a rotating image banner above the post. Callers turn the header on with
 * showHeader and hand over the banner images and size with bindBannerData before rows bind, since
 * the head holder reads those fields on every update. The head holder hides and stops the banner
 * when there are no images, and otherwise sizes it and restarts it only when needed.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.circle.RE_PostDetail;
import net.fenrezo.xuelets.ui.widget.custom.AdImageSwitchBarView;
import net.fenrezo.xuelets.ui.widget.custom.circle.CircleItemView;

public class CircleAdapter extends EfficientRecyclerAdapter<RE_PostDetail.PostDetailBean> {

    /**
     * View type values returned by getItemViewType, where GROUP_ITEM marks the header row and
     * NORMAL_ITEM every other row.
     */
    public static final int GROUP_ITEM = 1;
    public static final int NORMAL_ITEM = 2;

    private int mBannerWidth;
    private int mBannerHeight;
    private boolean mIsShowHeader;
    private List<M_LinkImage> mDataList;
    /**
     * Passed as the third argument of every CircleItemView.bindData call; the one-argument
     * constructor leaves it false.
     */
    private boolean mIsActDetail;

    public CircleAdapter(List<RE_PostDetail.PostDetailBean> circleListBeen) {
        super(circleListBeen);
        mIsActDetail = false;
    }

    public CircleAdapter(List<RE_PostDetail.PostDetailBean> circleListBeen, boolean isActDetail) {
        super(circleListBeen);
        mIsActDetail = isActDetail;
    }

    /**
     * Only stores the list and size, with no notify call, so rows already on screen show the new
     * banner only when they are bound again.
     */
    public void bindBannerData(List<M_LinkImage> dataList, int width, int height) {
        mDataList = dataList;
        mBannerWidth = width;
        mBannerHeight = height;
    }

    @Override
    public int getItemViewType(int position) {
        // The header type goes only to position 0 and only after showHeader; until then every row,
        // including position 0, is NORMAL_ITEM.
        return mIsShowHeader && position == 0 ? GROUP_ITEM : NORMAL_ITEM;
    }

    @Override
    public int getLayoutResId(int position) {
        // The value 1 tested here equals GROUP_ITEM, so the header layout pairs with the head
        // holder chosen below, and both methods must keep testing the same value.
        return position == 1 ? R.layout.item_circle_head : R.layout.item_circle;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends RE_PostDetail.PostDetailBean>> getViewHolderClass(int position) {
        return position == 1 ? CircleHeadViewHolder.class : CircleViewHolder.class;
    }

    public void showHeader() {
        mIsShowHeader = true;
    }

    public class CircleViewHolder extends EfficientViewHolder<RE_PostDetail.PostDetailBean> {
        CircleItemView mCircleItemView = (CircleItemView) findViewByIdEfficient(R.id.circle_item_view);

        public CircleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, RE_PostDetail.PostDetailBean model) {
            mCircleItemView.bindData(model, false, mIsActDetail, false);
        }
    }

    public class CircleHeadViewHolder extends CircleViewHolder {
        AdImageSwitchBarView mSwitchBarView = (AdImageSwitchBarView) findViewByIdEfficient(R.id.rl_circle_banner);
        /**
         * Set after the banner was hidden for an empty image list, so a later non-empty list
         * forces a rebind and render restart even when the images match the old ones.
         */
        private boolean mRenderStopped;

        public CircleHeadViewHolder(View itemView) {
            super(itemView);

            // The close button is hidden once per holder because binding never changes it.
            mSwitchBarView.setCloseBtnVisibility(false);
        }

        @Override
        protected void updateView(Context context, RE_PostDetail.PostDetailBean postDetailBean) {
            // The post part of the row is bound exactly as in a normal row before the banner is
            // handled.
            super.updateView(context, postDetailBean);
            if (CommonUtil.isEmpty(mDataList)) {
                mSwitchBarView.setVisibility(View.GONE);
                mSwitchBarView.changeRender(false);
                mRenderStopped = true;
            } else {
                mSwitchBarView.setVisibility(View.VISIBLE);
                // The cast requires the banner's parent to be a LinearLayout; when no params exist
                // yet, fresh ones are built from the stored banner width and height.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSwitchBarView.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(mBannerWidth, mBannerHeight);
                } else {
                    params.width = mBannerWidth;
                    params.height = mBannerHeight;
                }
                mSwitchBarView.setLayoutParams(params);
                // Rebinds and restarts rendering only when the image list differs or rendering was
                // stopped. Rebinding with the same images leaves the running banner as it is.
                if (mRenderStopped || M_LinkImage.isListChanged(mSwitchBarView.getDataList(), mDataList)) {
                    mSwitchBarView.bindData(mDataList);
                    mSwitchBarView.changeRender(true);
                    mRenderStopped = false;
                }
            }
        }
    }

}

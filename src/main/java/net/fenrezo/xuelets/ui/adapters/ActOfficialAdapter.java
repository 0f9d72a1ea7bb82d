/*
 * Shows activity beans in a RecyclerView as picture rows: each row uses the item_act_offical
 * layout, and its holder loads the bean's picture through ImageManager or falls back to the
 * default background drawable.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.circle.M_ActivityBean;

public class ActOfficialAdapter extends EfficientRecyclerAdapter<M_ActivityBean> {
    /**
     * Static, so it is shared by every instance; only the two-argument constructor writes it, and
     * the one-argument constructor leaves whatever value an earlier instance set.
     */
    public static boolean mIsActDetail = false;
    private ImageOption mImageOption;

    public ActOfficialAdapter(List<M_ActivityBean> datas) {
        super(datas);
        // One option object per adapter, shared by all its holders, built from the same default
        // background resource that empty pictures fall back to.
        mImageOption = new ImageOption(R.mipmap.ic_default_bg);
    }

    public ActOfficialAdapter(List<M_ActivityBean> datas, boolean isActDetail) {
        super(datas);
        mImageOption = new ImageOption(R.mipmap.ic_default_bg);
        mIsActDetail = isActDetail;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_act_offical;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_ActivityBean>> getViewHolderClass(int viewType) {
        return ActMyViewHolder.class;
    }


    public class ActMyViewHolder extends EfficientViewHolder<M_ActivityBean> {
        ImageView mImageView;

        public ActMyViewHolder(View itemView) {
            super(itemView);
            // Looked up once when the holder is created and reused on every later bind of a
            // recycled row.
            mImageView = findViewByIdEfficient(R.id.iv_offical);
        }

        @Override
        protected void updateView(Context context, M_ActivityBean bean) {
            // A null or empty picture resets the ImageView to the default image.
            if (!TextUtils.isEmpty(bean.getPicture())) {
                ImageManager.bindImage(mImageView, bean.getPicture(), mImageOption);
            } else {
                mImageView.setImageResource(R.mipmap.ic_default_bg);
            }
        }
    }
}

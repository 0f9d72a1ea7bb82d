/*
 * Lists join requests, each with the requester's name, description and avatar, plus agree and deny
 * buttons. A click passes that row's CheckBean to the OnApproveListener given to the constructor.
 * The adapter does not change its own list, so the caller decides what happens to a handled
 * request. One shared ImageOption shows a default head while avatars load, and size() reports 0
 * for a null list.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.circle.M_CircleRegisterDetail;

public class CircleActAuditAdapter extends EfficientRecyclerAdapter<M_CircleRegisterDetail.CheckBean> {

    private OnApproveListener mListener;
    /**
     * A single option instance is shared by every row. Its loading drawable is set once in the
     * constructor.
     */
    private ImageOption mDefaultOption = new ImageOption();

    public CircleActAuditAdapter(List<M_CircleRegisterDetail.CheckBean> objects, OnApproveListener listener) {
        super(objects);
        mListener = listener;

        mDefaultOption.setLoadingDrawableId(R.mipmap.ic_default_head);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_circle_act_audit;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_CircleRegisterDetail.CheckBean>> getViewHolderClass(int viewType) {
        return ViewHolder.class;
    }

    @Override
    public int size() {
        return getObjects() == null ? 0 : super.size();
    }

    public class ViewHolder extends EfficientViewHolder<M_CircleRegisterDetail.CheckBean> {

        @BindView(R.id.iv_icon_circle_act_audit)
        ImageView mIvIcon;
        @BindView(R.id.tv_name_circle_act_audit)
        TextView mTvName;
        @BindView(R.id.tv_describe_circle_act_audit)
        TextView mTvDescribe;
        @BindView(R.id.tv_deny_circle_act_audit)
        TextView mTvDeny;
        @BindView(R.id.tv_agree_circle_act_audit)
        TextView mTvAgree;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void updateView(Context context, final M_CircleRegisterDetail.CheckBean item) {
            mTvName.setText(item.realName);
            mTvDescribe.setText(item.userDescribe);
            ImageManager.bindImage(mIvIcon, item.icon, mDefaultOption);
            // Listeners are rebuilt on every bind, so a recycled holder always reports the item
            // currently bound to it.
            mTvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, clicks do nothing.
                    if (mListener != null) {
                        mListener.onAgree(item);
                    }
                }
            });
            mTvDeny.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDeny(item);
                    }
                }
            });
        }
    }

    public interface OnApproveListener {
        void onAgree(M_CircleRegisterDetail.CheckBean checkBean);

        void onDeny(M_CircleRegisterDetail.CheckBean checkBean);
    }

}

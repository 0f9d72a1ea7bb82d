/*
 * Shows the configured approval flows, one row each with an icon, a title, an ApproveFlowNodesView
 * chain of approver nodes and two buttons. The button texts switch between confirm/cancel and
 * edit/delete according to the item's edit mode. onCreateDefViewHolder configures each nodes view
 * once and wires its listeners, while convert refills the row on every bind. An add click is
 * passed to the page as an item child click, and removing a node edits the item's mModeList
 * directly before rebinding the row.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.ApproveFlowSettingItemEntity;
import net.fenrezo.app.oa.view.ApproveFlowNodesView;

public class ApproveFlowSettingAdapter extends XLBaseAdapter<ApproveFlowSettingItemEntity, XLBaseViewHolder> {

    /**
     * The same drawable serves as both the placeholder and the error image.
     */
    private ImageOption mImageOption = new ImageOption(R.mipmap.oa_approveapply_common);

    public ApproveFlowSettingAdapter() {
        super(R.layout.oa_item_approve_flowsetting);
        mImageOption.setErrorDrawableId(R.mipmap.oa_approveapply_common);
    }

    /**
     * Turns the holder's layout position into a data index by subtracting the header count. With
     * one header, layout position 3 gives index 2, and a position inside the headers gives 0.
     */
    private int getClickPosition(XLBaseViewHolder holder) {
        if (holder.getLayoutPosition() >= getHeaderLayoutCount()) {
            return holder.getLayoutPosition() - getHeaderLayoutCount();
        }
        return 0;
    }

    @Override
    protected void convert(final XLBaseViewHolder holder, ApproveFlowSettingItemEntity item) {
        // The icon is reset first so a recycled row does not keep the previous row's image while
        // the new one loads.
        holder.setImageResource(R.id.iv_oaApprove_flowSettingItemIcon, R.mipmap.oa_approveapply_common);
        holder.bindImage(R.id.iv_oaApprove_flowSettingItemIcon, item.mIcon, mImageOption);
        holder.setText(R.id.tv_oaApprove_flowSettingItemTitle, item.mTitle);
        final TextView leftButton = holder.getView(R.id.tv_oaApprove_flowSettingItemBtnLeft);
        TextView rightButton = holder.getView(R.id.tv_oaApprove_flowSettingItemBtnRight);
        final ApproveFlowNodesView nodesView = holder.getView(R.id.afnv_oaApprove_flowSettingItemNodes);
        // The nodes view is cleared because the holder may have shown another item's nodes.
        nodesView.clear();
        if (item.isEditMode()) {
            leftButton.setText("确定");
            rightButton.setText("取消");
        } else {
            leftButton.setText("编辑");
            rightButton.setText("删除");
        }
        // With no nodes, the view stays editable so nodes can be added, and the buttons appear
        // only in edit mode.
        if (CommonUtil.isEmpty(item.mModeList)) {
            nodesView.setModeEdit(true);
            if (item.isEditMode()) {
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
            }
        } else {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            nodesView.setModeEdit(item.isEditMode());
            nodesView.add(item.mModeList);
        }
    }

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        final XLBaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        final ApproveFlowNodesView nodesView = holder.getView(R.id.afnv_oaApprove_flowSettingItemNodes);
        nodesView.setModeFlowed(true);
        // The chain holds at most 10 nodes.
        nodesView.setMaxItem(10);
        nodesView.setModeEdit(true);
        nodesView.setActionListener(new ApproveFlowNodesView.IActionListener() {
            @Override
            public void onAddClick(ApproveFlowNodesView view) {
                if (getOnItemChildClickListener() != null) {
                    // forward the add click to the page as a child click at this item's position
                    BaseQuickAdapter.OnItemChildClickListener listener = getOnItemChildClickListener();
                    listener.onItemChildClick(ApproveFlowSettingAdapter.this, view, getClickPosition(holder));
                }

            }
        });
        nodesView.setIListener(new ApproveFlowNodesView.IListener() {
            @Override
            public boolean onItemRemoved(ApproveFlowNodesView view, int arrayIndex) {
                // The position is read when the callback fires, so it follows the holder after
                // recycling. The method returns true even when no item is found.
                int clickPosition = getClickPosition(holder);
                ApproveFlowSettingItemEntity item = getItem(clickPosition);
                if (item != null) {
                    item.mModeList.remove(arrayIndex);
                    notifyActualItemChanged(clickPosition);
                }
                return true;
            }
        });

        // These register the two buttons for the adapter's item child click listener.
        holder.addOnClickListener(R.id.tv_oaApprove_flowSettingItemBtnLeft);
        holder.addOnClickListener(R.id.tv_oaApprove_flowSettingItemBtnRight);

        UIUtils.trySetRippleBg(new View[]{
                holder.getView(R.id.tv_oaApprove_flowSettingItemBtnLeft),
                holder.getView(R.id.tv_oaApprove_flowSettingItemBtnRight)
        });
        return holder;
    }
}

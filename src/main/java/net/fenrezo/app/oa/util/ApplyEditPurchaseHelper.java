/*
 * Binds procurement detail beans to ApplyEditPurchaseDetailItemView rows on the generic detail-row
 * helper, and serves as the listener of every row it creates. Deleting from a row removes its bean
 * and view and renumbers the rest. Changing a price recomputes the money total of all rows into a
 * TextView set through setTvTotalPrice. Row checks, copy-back and index updates go to the row
 * view.
 */
package net.fenrezo.app.oa.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.view.ApplyEditPurchaseDetailItemView;

public class ApplyEditPurchaseHelper extends ApplyEditDetailItemBaseHelper<RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean, ApplyEditPurchaseDetailItemView> implements ApplyEditPurchaseDetailItemView.IListener {

    private TextView mTvTotalPrice;

    public ApplyEditPurchaseHelper(ViewGroup itemContainer) {
        super(itemContainer);
    }

    @Override
    public void onDelClick(ApplyEditPurchaseDetailItemView view, RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean remove) {
        remove(remove);
    }

    @Override
    public void onPriceChanged() {
        // With no total view registered yet, there is no work to do.
        if (mTvTotalPrice == null) {
            return;
        }
        // Pulls each row's entered values into its bean first; otherwise the sum would use stale
        // money.
        fillData();
        double totalPrice = 0;
        for (RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean itemData : mItemDatas) {
            totalPrice += ConvertUtil.toDouble(itemData.getMoney());
        }
        // The double total is turned into a string before formatMoney. For example, amounts "1"
        // and "2" give 3.0.
        mTvTotalPrice.setText(FormatUtils.formatMoney(String.valueOf(totalPrice)));
    }

    public void setTvTotalPrice(TextView tvTotalPrice) {
        mTvTotalPrice = tvTotalPrice;
    }

    @Override
    public boolean canCommitCheck(ApplyEditPurchaseDetailItemView view, int index) {
        // A row that reports it cannot commit stops the whole check in the base helper.
        return view.canCommitCheck();
    }

    @NonNull
    @Override
    protected ApplyEditPurchaseDetailItemView createView(Context context, ViewGroup parent) {
        ApplyEditPurchaseDetailItemView itemView = new ApplyEditPurchaseDetailItemView(context);
        // Each new row reports its deletes and price edits back to this helper.
        itemView.setIListener(this);
        return itemView;
    }

    @Override
    protected void fillData(ApplyEditPurchaseDetailItemView view, int index) {
        view.fillBean();
    }

    @Override
    protected void onBindView(RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean data, ApplyEditPurchaseDetailItemView view, int index) {
        view.bindData(data, index);
    }

    @Override
    protected void onIndexChanged(ApplyEditPurchaseDetailItemView itemView, int index, int size) {
        itemView.onIndexChanged(index, size);
    }
}

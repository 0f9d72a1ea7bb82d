/*
 * Binds reimbursement beans to ApplyEditExpenseDetailItemView rows on top of the generic
 * detail-row helper, and acts as each row's listener. A row's delete request removes its bean and
 * view. A price change recomputes the sum of all rows' money into an optional total TextView.
 * Validation, copy-back and renumbering are delegated to the row view.
 */
package net.fenrezo.app.oa.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.view.ApplyEditExpenseDetailItemView;

public class ApplyEditExpenseHelper extends ApplyEditDetailItemBaseHelper<RE_ApproveDetailList.WrapperDTO.ReimbursementBean, ApplyEditExpenseDetailItemView> implements ApplyEditExpenseDetailItemView.IListener {

    private TextView mTvTotalPrice;

    public ApplyEditExpenseHelper(ViewGroup itemContainer) {
        super(itemContainer);
    }

    @Override
    public void onDelClick(ApplyEditExpenseDetailItemView view, RE_ApproveDetailList.WrapperDTO.ReimbursementBean remove) {
        remove(remove);
    }

    @Override
    public void onPriceChanged() {
        // Until setTvTotalPrice is called there is nothing to update, so the sum is skipped.
        if (mTvTotalPrice == null) {
            return;
        }
        // Rows first write their edits into the beans, so the sum uses the values on screen.
        fillData();
        double totalPrice = 0;
        for (RE_ApproveDetailList.WrapperDTO.ReimbursementBean itemData : mItemDatas) {
            totalPrice += ConvertUtil.toDouble(itemData.getMoney());
        }
        // Example: money "12.5" and "7.5" sum to 20.0, which reaches formatMoney as the string
        // "20.0".
        mTvTotalPrice.setText(FormatUtils.formatMoney(String.valueOf(totalPrice)));
    }

    public void setTvTotalPrice(TextView tvTotalPrice) {
        mTvTotalPrice = tvTotalPrice;
    }

    @Override
    public boolean canCommitCheck(ApplyEditExpenseDetailItemView view, int index) {
        return view.canCommitCheck();
    }

    @NonNull
    @Override
    protected ApplyEditExpenseDetailItemView createView(Context context, ViewGroup parent) {
        ApplyEditExpenseDetailItemView itemView = new ApplyEditExpenseDetailItemView(context);
        // Registers this helper so that the row's delete and price callbacks reach it.
        itemView.setListener(this);
        return itemView;
    }

    @Override
    protected void fillData(ApplyEditExpenseDetailItemView view, int index) {
        view.fillBean();
    }

    @Override
    protected void onBindView(RE_ApproveDetailList.WrapperDTO.ReimbursementBean data, ApplyEditExpenseDetailItemView view, int index) {
        view.bindData(data, index);
    }

    @Override
    protected void onIndexChanged(ApplyEditExpenseDetailItemView itemView, int index, int size) {
        itemView.onIndexChanged(index, size);
    }
}

/*
 * Runs an expense claim form whose line items are kept by ApplyEditExpenseHelper inside a
 * container view, with the helper also updating the total price label. A new application starts
 * with one empty item; a loaded application replaces the items with its saved ones, or one empty
 * item if it has none. The add button appends an item and scrolls the page if the new item would
 * fall below the visible area. Submission requires the helper's own check and the parent's, and
 * the helper's items are what is sent.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSettingItem;
import net.fenrezo.app.oa.util.ApplyEditExpenseHelper;

/**
 * A simple {@link Fragment} subclass.
 */
public class ApplyEditExpenseFragment extends ApplyEditFragment implements LoadingIndicatorView.IListener {

    private ApplyEditExpenseHelper mExpenseHelper;
    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView mTvTotalPrice;
    private ScrollView mSvContainer;
    private View mViewAddContainer;

    public ApplyEditExpenseFragment() {
        // Required empty public constructor
    }

    public static ApplyEditExpenseFragment newInstance(Bundle bundle) {
        ApplyEditExpenseFragment fragment = new ApplyEditExpenseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        super.bindDatas();
    }

    @Override
    public boolean canCommitCheck() {
        // The helper's item check runs first; the parent's check runs only if it passes.
        return mExpenseHelper.canCommitCheck() && super.canCommitCheck();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_applyedit_expense;
    }

    @Override
    protected List<RE_ApproveDetailList.WrapperDTO.ReimbursementBean> getReimbursementObj() {
        return mExpenseHelper.getItemDatas();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_oaApproveApplyEdit_expense);
        mSvContainer = (ScrollView) bindView(R.id.sv_oaApproveApplyEdit_expense);
        mLoadingIndicatorView.readyForWork(this, mSvContainer);
        UIUtils.trySetRippleBg(new View[]{bindViewWithClick(R.id.tv_oaApproveApplyEdit_expenseAddDetail)});
        mTvTotalPrice = (TextView) bindView(R.id.tv_oaApproveApplyEdit_expenseTotalPrice);
        mExpenseHelper = new ApplyEditExpenseHelper((ViewGroup) bindView(R.id.ll_oaApproveApplyEdit_expenseDetail));
        mExpenseHelper.setTvTotalPrice(mTvTotalPrice);
        mViewAddContainer = bindView(R.id.tv_oaApproveApplyEdit_expenseAddContainer);
    }

    @Override
    protected void onApproveSettingFetchSuccess(RE_ApproveSettingItem.WrapperDTO data) {
        mLoadingIndicatorView.success();
        super.onApproveSettingFetchSuccess(data);
        // Clearing first ensures a fresh setting load leaves exactly one empty item.
        mExpenseHelper.clear();
        mExpenseHelper.add(new RE_ApproveDetailList.WrapperDTO.ReimbursementBean());
    }

    @Override
    public void onClick(View v) {
        // The add button is handled here without calling super; all other clicks go to the parent.
        int id = v.getId();
        if (id == R.id.tv_oaApproveApplyEdit_expenseAddDetail) {
            mExpenseHelper.add(new RE_ApproveDetailList.WrapperDTO.ReimbursementBean());
            scrollToNewItemWhenAdd();
        } else {
            super.onClick(v);
        }
    }

    private void scrollToNewItemWhenAdd() {
        // Bottom of the add container plus an estimated item height, minus how far the page is
        // scrolled and the viewport height, gives how far the new item would extend past the
        // screen. For example, bottom 1200 px, 990 px item height at 3x density, scroll 0,
        // viewport 1800 px gives 390 px to scroll; zero or less means it already fits.
        int scrollOffset = mViewAddContainer.getBottom() + ITEM_DEFAULT_HEIGHT - mSvContainer.getScrollY() - mSvContainer.getHeight();
        if (scrollOffset > 0) {
            mSvContainer.smoothScrollBy(0, scrollOffset);
        }
    }

    @Override
    protected void onDetailFetchSuccess(RE_ApproveDetailList.WrapperDTO data) {
        mLoadingIndicatorView.success();
        super.onDetailFetchSuccess(data);
        mExpenseHelper.clear();
        // An empty or missing saved list still leaves one blank item to fill in.
        if (CommonUtil.isEmpty(data.getReimbursement())) {
            mExpenseHelper.add(new RE_ApproveDetailList.WrapperDTO.ReimbursementBean());
        } else {
            mExpenseHelper.add(data.getReimbursement());
        }
    }

    @Override
    protected void onReqFailedActual(String content) {
        mLoadingIndicatorView.error(content, null);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    /**
     * Estimated height of one item, used only for the scroll calculation; 330 dp is converted to
     * pixels once, when the class loads.
     */
    private static final int ITEM_DEFAULT_HEIGHT = DisplayUtil.dip2px(330.0F);
}

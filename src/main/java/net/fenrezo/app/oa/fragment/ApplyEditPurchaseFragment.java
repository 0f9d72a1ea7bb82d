/*
 * Drives a purchase-request form with three parts: a cause text, a delivery date chosen in a
 * year-month-day picker, and a list of detail rows that ApplyEditPurchaseHelper manages and totals
 * into mTvTotalPurchase. Data comes in through the inherited fetch callbacks.
 * onApproveSettingFetchSuccess starts a blank form and onDetailFetchSuccess fills a saved one, and
 * each clears the rows and then refills them. Data goes out through getProcurementObj. mDateOnTime
 * is shared by the picker, the date label and the outgoing object. initViews must run before any
 * callback, because the callbacks use the views and helper it binds.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSettingItem;
import net.fenrezo.app.oa.util.ApplyEditPurchaseHelper;

public class ApplyEditPurchaseFragment extends ApplyEditFragment implements LoadingIndicatorView.IListener, TimePickerView.OnTimeSelectListener {
    /**
     * Assumed pixel height of one newly added detail row, computed once from 190dp. The scroll
     * calculation uses it because the new row has not been laid out yet when that code runs.
     */
    private static final int ITEM_DEFAULT_HEIGHT = DisplayUtil.dip2px(190.0F);

    private LoadingIndicatorView mLoadingIndicatorView;
    private ScrollView mSvContainer;

    private EditText mEtCause;
    private TextView mTvOnTime;
    private Date mDateOnTime;
    private TimePickerView mTimePickerView;
    private TextView mTvTotalPurchase;

    private View mViewAddContainer;

    private ApplyEditPurchaseHelper mPurchaseHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_applyedit_purchase;
    }

    public static ApplyEditPurchaseFragment newInstance(Bundle bundle) {
        ApplyEditPurchaseFragment fragment = new ApplyEditPurchaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mLoadingIndicatorView = bindView(R.id.liv_oaApproveApplyEdit_purchase);
        mSvContainer = bindView(R.id.sv_oaApproveApplyEdit_purchase);
        mLoadingIndicatorView.readyForWork(this, mSvContainer);

        mEtCause = bindView(R.id.tv_oaApproveApplyEdit_purchaseCause);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.ll_oaApproveApplyEdit_purchaseOnTime));
        mTvOnTime = bindView(R.id.tv_oaApproveApplyEdit_purchaseOnTime);
        // Must follow the binding of mTvOnTime, since updateOnTimeUI writes into it. The form
        // starts at today's date.
        initTime();

        UIUtils.trySetRippleBg(bindViewWithClick(R.id.tv_oaApproveApplyEdit_purchaseAddDetail));
        mTvTotalPurchase = bindView(R.id.tv_oaApproveApplyEdit_purchaseTotalPrice);

        ViewGroup viewGroup = bindView(R.id.ll_oaApproveApplyEdit_putchaseDetail);
        // The helper owns the rows inside this ViewGroup and rewrites the total-price text as rows
        // change.
        mPurchaseHelper = new ApplyEditPurchaseHelper(viewGroup);
        mPurchaseHelper.setTvTotalPrice(mTvTotalPurchase);

        mViewAddContainer = bindView(R.id.fl_oaApproveApplyEdit_addContainer);

    }

    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        setDateOnTime(calendar);
        updateOnTimeUI();
    }

    @Override
    public void bindDatas() {
        // Shows the loading state before the base request starts. The success callbacks or
        // onReqFailedActual later replace it.
        mLoadingIndicatorView.loading();
        super.bindDatas();
    }

    @Override
    public boolean canCommitCheck() {
        // An empty cause blocks commit before the row checks and the base checks run.
        if (TextUtils.isEmpty(mEtCause.getText())) {
            return false;
        }

        return mPurchaseHelper.canCommitCheck() && super.canCommitCheck();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_oaApproveApplyEdit_purchaseOnTime) {
            showTimePickerView();
        } else if (id == R.id.tv_oaApproveApplyEdit_purchaseAddDetail) {
            addDefaultBean();
            scrollToNewItemWhenAdd();
        } else {
            super.onClick(v);
        }
    }

    private void scrollToNewItemWhenAdd() {
        //手动计算offset
        int offset = ITEM_DEFAULT_HEIGHT + mViewAddContainer.getBottom() - mSvContainer.getScrollY() - mSvContainer.getHeight();
        if (offset <= 0) {
            return;
        }
        mSvContainer.smoothScrollBy(0, offset);
    }

    private void addDefaultBean() {
        mPurchaseHelper.add(new RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean());
    }

    private void showTimePickerView() {
        // The picker is built once. Its range and starting time are set only here, so later
        // openings reuse the same instance and its last selection.
        if (mTimePickerView == null) {
            mTimePickerView = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
            mTimePickerView.setCancelable(true);
            //控制循环滚动
            mTimePickerView.setCyclic(false);
            //selectYear
            int selectedYear = Calendar.getInstance().get(Calendar.YEAR);
            // Selectable years run from the current year Y through Y+10.
            mTimePickerView.setRange(selectedYear, selectedYear + 10);
            mTimePickerView.setOnTimeSelectListener(this);
            mTimePickerView.setTime(mDateOnTime);
        }

        mTimePickerView.show();

        // Hides any keyboard the cause field opened so that it does not stay over the picker.
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
    }

    private void updateOnTimeUI() {
        // Zero-padded year, month and day with Chinese unit characters, formatted in the default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.SIMPLIFIED_CHINESE);

        String timeText = sdf.format(mDateOnTime);

        mTvOnTime.setText(timeText);
    }

    private void setDateOnTime(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // clear() drops hour, minute, second and millisecond, so the stored date is midnight of
        // that day. For example, 15:42:07.123 becomes 00:00:00.000 of the same day.
        calendar.clear();
        calendar.set(year, month, day);

        mDateOnTime = calendar.getTime();
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    protected void onApproveSettingFetchSuccess(RE_ApproveSettingItem.WrapperDTO approveSettingItem) {
        mLoadingIndicatorView.success();
        super.onApproveSettingFetchSuccess(approveSettingItem);

        // Clearing first stops retries or repeated fetches from stacking extra rows.
        mPurchaseHelper.clear();

        addDefaultBean();

    }

    @Override
    protected void onDetailFetchSuccess(RE_ApproveDetailList.WrapperDTO data) {
        mLoadingIndicatorView.success();
        super.onDetailFetchSuccess(data);

        mPurchaseHelper.clear();

        // With no procurement data, the form keeps today's date and an empty cause, and gets one
        // blank row.
        if (data.getProcurement() == null) {
            addDefaultBean();
            return;
        }

        // Updates the existing Date in place with the server's milliseconds, without rounding to
        // midnight.
        mDateOnTime.setTime(data.getProcurement().getDeliveryTime());
        updateOnTimeUI();

        mEtCause.setText(data.getProcurement().getContent());

        if (CommonUtil.isEmpty(data.getProcurement().getDetail())) {
            addDefaultBean();
        } else {
            mPurchaseHelper.add(data.getProcurement().getDetail());
        }
    }

    @Override
    protected void onReqFailedActual(String errorMsg) {
        mLoadingIndicatorView.error(errorMsg, null);
    }

    @Override
    protected RE_ApproveDetailList.WrapperDTO.ProcurementBean getProcurementObj() {
        // Builds a new object from the current UI state on each call. The delivery time is sent as
        // epoch milliseconds.
        RE_ApproveDetailList.WrapperDTO.ProcurementBean procurement = new RE_ApproveDetailList.WrapperDTO.ProcurementBean();

        procurement.setContent(mEtCause.getText().toString());
        procurement.setDeliveryTime(mDateOnTime.getTime());

        procurement.setDetail(mPurchaseHelper.getItemDatas());

        return procurement;
    }

    @Override
    public void onTimeSelect(Date date) {

        // The picked date goes through setDateOnTime, so user choices are always stored at
        // midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        setDateOnTime(calendar);

        updateOnTimeUI();
    }

}

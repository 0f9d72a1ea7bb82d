/*
 * Runs a general application form with a title and a content field on top of the shared apply-edit
 * flow. bindDatas starts the loading indicator before the parent loads data; the indicator turns
 * to success when either the setting or the saved detail arrives, and to error on failure with
 * retry reloading. getGeneralBean sends both fields, and a loaded detail refills them.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSettingItem;

/**
 * A simple {@link Fragment} subclass.
 */
public class ApplyEditCommonFragment extends ApplyEditFragment implements LoadingIndicatorView.IListener {

    private LoadingIndicatorView mLoadingIndicatorView;
    private EditText mEtContent;
    private EditText mEtTitle;

    public ApplyEditCommonFragment() {
        // Required empty public constructor
    }

    public static ApplyEditCommonFragment newInstance(Bundle bundle) {
        ApplyEditCommonFragment fragment = new ApplyEditCommonFragment();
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
        // Both fields must be non-empty; they are not trimmed, so spaces alone pass.
        boolean valid = !TextUtils.isEmpty(mEtTitle.getText()) && !TextUtils.isEmpty(mEtContent.getText());
        return valid && super.canCommitCheck();
    }

    @Override
    protected RE_ApproveDetailList.WrapperDTO.GeneralBean getGeneralBean() {
        RE_ApproveDetailList.WrapperDTO.GeneralBean bean = new RE_ApproveDetailList.WrapperDTO.GeneralBean();
        // Text is sent as typed, without trimming.
        bean.setTitle(mEtTitle.getText().toString());
        bean.setContent(mEtContent.getText().toString());
        return bean;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_applyedit_common;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_oaApproveApplyEdit_common);
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_oaApproveApplyEdit_common));
        mEtTitle = (EditText) bindView(R.id.tv_oaApproveApplyEdit_title);
        mEtContent = (EditText) bindView(R.id.et_oaApproveApplyEdit_content);
    }

    @Override
    protected void onApproveSettingFetchSuccess(RE_ApproveSettingItem.WrapperDTO data) {
        mLoadingIndicatorView.success();
        super.onApproveSettingFetchSuccess(data);
    }

    @Override
    protected void onDetailFetchSuccess(RE_ApproveDetailList.WrapperDTO data) {
        mLoadingIndicatorView.success();
        super.onDetailFetchSuccess(data);
        // Fields stay as they are when the saved detail has no general section.
        if (data.getGeneral() != null) {
            mEtTitle.setText(data.getGeneral().getTitle());
            mEtContent.setText(data.getGeneral().getContent());
        }
    }

    @Override
    protected void onReqFailedActual(String content) {
        mLoadingIndicatorView.error(content, null);
    }

    @Override
    public void onErrorReLoadData() {
        // Retry restarts loading through bindDatas, which shows the loading state again.
        bindDatas();
    }
}

/*
 * Shows a list of approval-flow settings, one row per wrapper returned by getApproveSettingList,
 * and lets the user edit, save or remove each row's approver list. bindDatas fills the rows. A tap
 * on a row's node area stores that row in mCurItemEntity and opens the person picker, and
 * onActivityResult appends the picked people to that row's mModeList. The left row button enters
 * edit mode or saves, and the right one discards edits or confirms deletion. saveSettingItem and
 * delSettingItem call the server and only on success commit the local list with saveModeList. Back
 * navigation shows a confirm popup while any row reports unsaved user changes.
 */
package net.fenrezo.app.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.ApproveFlowSettingAdapter;
import net.fenrezo.app.oa.model.ApproveFlowSettingItemEntity;
import net.fenrezo.app.oa.model.IApproveSelectPersonItem;
import net.fenrezo.app.oa.model.RE_ApproveSetting;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.view.AlignParentAnyLayoutManager;

@Route("oa/approveFlowSetting")
public class ApproveFlowSettingActivity extends XLBaseNotifyActivity implements ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemChildClickListener {
    private XLRecyclerView mRecyclerView;
    private ApproveFlowSettingAdapter mAdapter;
    /**
     * Row whose picker was last opened; onActivityResult adds the picked users to it and ignores
     * the result while it is null.
     */
    private ApproveFlowSettingItemEntity mCurItemEntity;

    /**
     * Passed to ApproveSelectPersonActivity.start and matched in onActivityResult.
     */
    public static final int RC_SELECT_PERSON = 1;

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.xlRv_oaApprove_flowSetting);
        UIUtils.disableRecyclerAnimation(mRecyclerView.getRecyclerView());
        mRecyclerView.setLayoutManager(new AlignParentAnyLayoutManager(this));
        // The error indicator's reload calls onErrorReLoadData, which reruns bindDatas.
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setEnableOverScrollDragAct(false);

        mAdapter = new ApproveFlowSettingAdapter();
        // Taps on row child views arrive in onItemChildClick.
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_approveflow_setting);
    }

    @Override
    public void bindDatas() {
        // The loading state is shown first; success replaces it with the empty or success state,
        // and failure with the error state.
        mRecyclerView.indicatorLoading();
        Api.ready.getApproveSettingList().requestV2(this, new ReqCallBackV2<RE_ApproveSetting>() {
            @Override
            public void onReqSuccess(RE_ApproveSetting result) {
                // An empty wrapper list shows the empty state and returns before the adapter is
                // cleared, so rows from an earlier load stay in the adapter.
                if (CommonUtil.isEmpty(result.wrapper)) {
                    mRecyclerView.indicatorEmpty();
                    return;
                }
                mRecyclerView.indicatorSuccess();
                // Clearing before re-adding makes a reload replace the rows rather than duplicate
                // them.
                mAdapter.clear();
                for (RE_ApproveSetting.WrapperDTO wrapper : result.wrapper) {
                    mAdapter.add(new ApproveFlowSettingItemEntity(wrapper));
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mRecyclerView.indicatorError(errorMessage, errorCode);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RC_SELECT_PERSON:
                if (resultCode == RESULT_OK && mCurItemEntity != null && data != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<IApproveSelectPersonItem> resultList = (ArrayList<IApproveSelectPersonItem>) data.getSerializableExtra("PARAM_SELECTED_RESULT_LIST");
                    if (CommonUtil.isEmpty(resultList)) {
                        return;
                    }
                    for (IApproveSelectPersonItem wrapper : resultList) {
                        RE_ApproveSetting.WrapperDTO.UsersDTO temp = new RE_ApproveSetting.WrapperDTO.UsersDTO(wrapper);
                        // The order is the list size before the add, so appended users continue
                        // the numbering; with two existing users, three picked users get "2", "3"
                        // and "4".
                        temp.order = "" + mCurItemEntity.mModeList.size();
                        mCurItemEntity.mModeList.add(temp);
                    }
                    // Edit mode lets the left button save the appended users.
                    mCurItemEntity.setEditMode(true);
                    // The row's index is looked up again here, and a row no longer in the adapter
                    // (-1) gets no refresh or scroll.
                    int curIndex = mAdapter.getData().indexOf(mCurItemEntity);
                    if (curIndex >= 0) {
                        mAdapter.notifyActualItemChanged(curIndex);
                        scrollToPosition(curIndex);
                    }

                }
                // Handled codes return without calling super; any other request code falls through
                // to super.onActivityResult.
                return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void scrollToPosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onBackPressed() {
        if (closeCheck()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when no row reports processChangedByUser. Otherwise it shows one confirm popup
     * for the first changed row and returns false. In that popup the positive button finishes the
     * activity, and the negative button or a tap on the popup root only dismisses it. Taps on
     * ll_content match neither case and do nothing.
     */
    private boolean closeCheck() {
        if (mAdapter.getDataSize() > 0) {
            for (ApproveFlowSettingItemEntity itemEntity : mAdapter.getData()) {
                if (itemEntity.processChangedByUser()) {
                    new XLPopup.Builder(this, mRecyclerView)
                            .setLayout(R.layout.oa_layout_approve_flowsetting_pop)
                            .setPopupCallback(new XLPopup.IPopupCallback() {
                                @Override
                                public void onLoad(final View view, final PopupWindow popupWindow) {
                                    ((TextView) view.findViewById(R.id.tv_oaApprove_settingContent)).setText("修改没有保存，确定要退出？");
                                    View.OnClickListener clickListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (v == view || v.getId() == R.id.android_alert_negative_btn) {
                                                popupWindow.dismiss();
                                            } else if (v.getId() == R.id.android_alert_positive_btn) {
                                                popupWindow.dismiss();
                                                finish();
                                            }
                                        }
                                    };
                                    view.setOnClickListener(clickListener);
                                    view.findViewById(R.id.ll_content).setOnClickListener(clickListener);
                                    view.findViewById(R.id.android_alert_negative_btn).setOnClickListener(clickListener);
                                    view.findViewById(R.id.android_alert_positive_btn).setOnClickListener(clickListener);

                                }
                            })
                            .build().showFullScreen();
                    // Returning at the first changed row keeps more than one popup from opening.
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The title back arrow goes through onBackPressed so it gets the same unsaved-changes
        // check.
        if (v.getId() == R.id.title_left_image) {
            onBackPressed();
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        final ApproveFlowSettingItemEntity itemEntity = mAdapter.getItem(position);
        // A null item ends the handler before any view id is checked.
        if (itemEntity == null) {
            return;
        }
        int rId = view.getId();

        if (rId == R.id.afnv_oaApprove_flowSettingItemNodes) {
            mCurItemEntity = itemEntity;
            // Collects the row's current user ids, in list order, as the picker's default
            // selection.
            ArrayList<String> defaultSelectIds = new ArrayList<>(itemEntity.mModeList.size());
            for (RE_ApproveSetting.WrapperDTO.UsersDTO userDTO : itemEntity.mModeList) {
                defaultSelectIds.add(userDTO.userId);
            }
            ApproveSelectPersonActivity.start(this, defaultSelectIds, true, RC_SELECT_PERSON);

        } else if (rId == R.id.tv_oaApprove_flowSettingItemBtnLeft) {
            // The left button saves in edit mode and otherwise enters edit mode and scrolls to the
            // row.
            if (itemEntity.isEditMode()) {
                saveSettingItem(itemEntity, position);
            } else {
                itemEntity.setEditMode(true);
                mAdapter.notifyActualItemChanged(position);
                scrollToPosition(position);
            }


        } else if (rId == R.id.tv_oaApprove_flowSettingItemBtnRight) {
            // In edit mode the right button discards edits through resetModeList and leaves edit
            // mode. Otherwise it asks for confirmation and deletes only on the positive button.
            if (itemEntity.isEditMode()) {
                itemEntity.resetModeList();
                itemEntity.setEditMode(false);
                mAdapter.notifyActualItemChanged(position);
            } else {
                new XLPopup.Builder(view.getContext(), view)
                        .setLayout(R.layout.oa_layout_approve_flowsetting_pop)
                        .setPopupCallback(new XLPopup.IPopupCallback() {
                            @Override
                            public void onLoad(final View view, final PopupWindow popupWindow) {
                                View.OnClickListener clickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v == view || v.getId() == R.id.android_alert_negative_btn) {
                                            popupWindow.dismiss();
                                        } else if (v.getId() == R.id.android_alert_positive_btn) {
                                            popupWindow.dismiss();
                                            // The position is the one captured when the row was
                                            // tapped, not looked up again.
                                            delSettingItem(itemEntity, position, true);
                                        }

                                    }
                                };
                                view.setOnClickListener(clickListener);
                                view.findViewById(R.id.ll_content).setOnClickListener(clickListener);
                                view.findViewById(R.id.android_alert_negative_btn).setOnClickListener(clickListener);
                                view.findViewById(R.id.android_alert_positive_btn).setOnClickListener(clickListener);

                            }
                        })
                        .build().showFullScreen();
            }

        }
    }

    private void saveSettingItem(final ApproveFlowSettingItemEntity itemEntity, final int position) {
        // Saving an empty list is sent as a removal, with del false so the toasts read as a save.
        if (itemEntity.mModeList.isEmpty()) {
            delSettingItem(itemEntity, position, false);
            return;
        }
        // The loading dialog is dismissed in both callbacks.
        displayLoadingDlg();

        List<String> pers = new ArrayList<>(itemEntity.mModeList.size());
        for (RE_ApproveSetting.WrapperDTO.UsersDTO userDTO : itemEntity.mModeList) {
            pers.add(userDTO.userId);
        }
        // Sends the row's applyType and the user ids in list order.
        Api.ready.saveApproveSetting(itemEntity.mWrapperDTO.applyType, pers)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("保存成功");
                        // saveModeList runs only after success; on failure the row keeps its
                        // unsaved list and stays in edit mode.
                        itemEntity.saveModeList();
                        itemEntity.setEditMode(false);
                        mAdapter.notifyActualItemChanged(position);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorMessage, "保存失败");
                    }
                });

    }

    /**
     * Removes the server setting for the row's applyType; del only picks the toast texts.
     */
    private void delSettingItem(final ApproveFlowSettingItemEntity itemEntity, final int position, final boolean del) {
        displayLoadingDlg();
        Api.ready.removeApproveSetting(itemEntity.mWrapperDTO.applyType)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen(del ? "删除成功" : "保存成功");
                        itemEntity.setEditMode(false);
                        // Clearing before saveModeList makes the empty list the row's committed
                        // state.
                        itemEntity.mModeList.clear();
                        itemEntity.saveModeList();
                        mAdapter.notifyActualItemChanged(position);

                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorMessage, del ? "删除失败" : "保存失败");
                    }
                });
    }
}

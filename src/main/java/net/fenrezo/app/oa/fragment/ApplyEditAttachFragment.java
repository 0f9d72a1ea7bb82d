/*
 * Keeps the attachment list, the approval flow node list and the copy-to node list of an approval
 * application form, and builds the lists that are read back for commit. Data enters through
 * bindDetailData for an existing application, through bindProcessList for the default flow, and
 * through onActivityResult when a person or resource picker returns. mDefaultProcess holds the
 * default flow so that checkResetProcessViewVisible can show the reset view whenever the current
 * flow differs from it. initViews must run before the bind, click and result methods, since they
 * all use the views it binds.
 */
package net.fenrezo.app.oa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.ApplyResourceSelectActivity;
import net.fenrezo.app.oa.activity.ApproveSelectPersonActivity;
import net.fenrezo.app.oa.model.IApproveSelectPersonItem;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSetting;
import net.fenrezo.app.oa.util.ApplyAttachListHelper;
import net.fenrezo.app.oa.view.ApproveFlowNodesView;

public class ApplyEditAttachFragment extends XLBaseFragment implements ApproveFlowNodesView.IActionListener {

    /**
     * Cap passed to the flow view's setMaxItem in initViews.
     */
    public static final int MAX_APPROVE_FLOW = 10;
    /**
     * Cap passed to the copy-to view's setMaxItem in initViews.
     */
    public static final int MAX_APPROVE_CT = 20;
    /**
     * Request codes; onAddClick chooses between the first two by which view was tapped, and
     * onActivityResult branches on all three.
     */
    public static final int RC_SELECT_FLOWS = 0;
    public static final int RC_SELECT_CTS = 1;
    public static final int RC_SELECT_RESOURCE = 2;
    private ApplyAttachListHelper mAttachListHelper;
    private ApproveFlowNodesView mFlows;
    private ApproveFlowNodesView mCts;
    private View mTvResetDefProcess;

    /**
     * Set to true when a flow node is removed and when the flow picker returns RESULT_OK.
     */
    private boolean mFlowChanged = false;
    /**
     * Default flow from the last bindProcessList call; the reset click copies it back into the
     * flow view.
     */
    private final List<RE_ApproveSetting.WrapperDTO.UsersDTO> mDefaultProcess = new ArrayList<>();

    /**
     * Hides the view first, then shows it again only when a reason is found. With no default flow,
     * visibility follows mInitResetVisible. Otherwise the view shows on a size mismatch or at the
     * first position whose ids differ. For example, default [a, b] and current [b, a] differ at
     * index 0. The loop stops there because one mismatch is enough.
     */
    private void checkResetProcessViewVisible() {
        hideResetProcessView();

        if (CommonUtil.isEmpty(mDefaultProcess)) {
            if (mInitResetVisible) {
                showResetProcessView();
            }
            return;
        }

        ArrayList<ApproveFlowNodesView.IMode> flows = mFlows.get();
        if (mDefaultProcess.size() != flows.size()) {
            showResetProcessView();
            return;
        }

        for (int i = 0; i < mDefaultProcess.size(); i++) {
            if (!CommonUtil.equals(mDefaultProcess.get(i).getModeId(), flows.get(i).getModeId())) {
                showResetProcessView();
                break;
            }
        }

    }

    /**
     * True once bindDetailData received a non-empty flow; the reset click clears it.
     */
    private boolean mInitResetVisible = false;

    private void hideResetProcessView() {
        mTvResetDefProcess.setVisibility(View.GONE);
    }

    public static ApplyEditAttachFragment newInstance() {
        return new ApplyEditAttachFragment();
    }

    private void showResetProcessView() {
        mTvResetDefProcess.setVisibility(View.VISIBLE);
    }

    /**
     * The files and the flow are replaced, but the copy-to view is not cleared, so send users are
     * added to whatever it already holds.
     */
    public void bindDetailData(RE_ApproveDetailList.WrapperDTO wrapperDTO) {
        mAttachListHelper.setData(wrapperDTO.getFiles());
        mFlows.clear();
        mFlows.add(wrapperDTO.getProcess());
        if (!CommonUtil.isEmpty(wrapperDTO.getProcess())) {
            mInitResetVisible = true;
        }
        mCts.add(wrapperDTO.getSendUsers());
        checkResetProcessViewVisible();
    }

    /**
     * Both lists are cleared before the empty check, so null or empty data leaves the default and
     * the flow empty and does not touch the reset view.
     */
    public void bindProcessList(List<RE_ApproveSetting.WrapperDTO.UsersDTO> data) {
        mDefaultProcess.clear();
        mFlows.clear();
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        mDefaultProcess.addAll(data);
        mFlows.add(data);
        hideResetProcessView();
    }

    /**
     * Only the flow must be non-empty; copy-to nodes and files may be absent.
     */
    public boolean canCommitCheck() {
        return !mFlows.get().isEmpty();
    }

    public ArrayList<M_Resource> getCommitFiles() {
        return mAttachListHelper.getData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_applyedit_attach;
    }

    @NonNull
    protected ArrayList<String> getModeIds(ApproveFlowNodesView applyFlowNodesView) {
        ArrayList<ApproveFlowNodesView.IMode> iModes = applyFlowNodesView.get();
        ArrayList<String> list = new ArrayList<>(iModes.size());
        for (ApproveFlowNodesView.IMode iMode : iModes) {
            list.add(iMode.getModeId());
        }
        return list;
    }

    public List<String> getProcessUids() {
        return getModeIds(mFlows);
    }

    public List<String> getSendUids() {
        return getModeIds(mCts);
    }

    @Override
    protected void initViews() {
        XLRecyclerView rvAttachList = (XLRecyclerView) bindView(R.id.xlRv_oaApprove_attachList);
        mAttachListHelper = new ApplyAttachListHelper(rvAttachList);
        mAttachListHelper.setIListener(new ApplyAttachListHelper.IListener() {
            @Override
            public void onAddClick() {
                // Passes the current attachments to the resource picker; its result arrives under
                // RC_SELECT_RESOURCE.
                ApplyResourceSelectActivity.start(ApplyEditAttachFragment.this, mAttachListHelper.getData(), 9, RC_SELECT_RESOURCE);
            }
        });

        mFlows = (ApproveFlowNodesView) bindView(R.id.afnv_oaApprove_attachFlows);
        mCts = (ApproveFlowNodesView) bindView(R.id.afnv_oaApprove_attachCts);

        // The flow view is shown in flowed mode and the copy-to view is not; both are editable.
        mFlows.setModeEdit(true);
        mFlows.setModeFlowed(true);

        mCts.setModeEdit(true);
        mCts.setModeFlowed(false);

        mFlows.setActionListener(this);
        mCts.setActionListener(this);

        // Only the flow view gets a removal listener, because removing a flow node can make the
        // flow differ from the default and so needs the reset view re-checked.
        mFlows.setIListener(new ApproveFlowNodesView.IListener() {
            @Override
            public boolean onItemRemoved(ApproveFlowNodesView view, int position) {
                mFlowChanged = true;
                view.remove(position);
                checkResetProcessViewVisible();
                return true;
            }
        });

        mFlows.setMaxItem(MAX_APPROVE_FLOW);
        mCts.setMaxItem(MAX_APPROVE_CT);

        mTvResetDefProcess = bindViewWithClick(R.id.tv_oaApprove_resetDefProcess);
        UIUtils.trySetRippleBg(mTvResetDefProcess);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SELECT_FLOWS) {
            if (resultCode == Activity.RESULT_OK) {
                mFlowChanged = true;
                // Picked persons are appended after the existing flow nodes; an empty result
                // returns before the reset re-check.
                ArrayList<IApproveSelectPersonItem> results = (ArrayList<IApproveSelectPersonItem>) data.getSerializableExtra("PARAM_SELECTED_RESULT_LIST");
                if (CommonUtil.isEmpty(results)) {
                    return;
                }
                for (IApproveSelectPersonItem p : results) {
                    mFlows.add(new RE_ApproveSetting.WrapperDTO.UsersDTO(p));
                }
                checkResetProcessViewVisible();
            }
        } else if (requestCode == RC_SELECT_CTS) {
            if (resultCode == Activity.RESULT_OK) {
                // idList is the full set of ids selected in the picker, and rawData holds the
                // person objects behind them.
                List<String> idList = data.getStringArrayListExtra("PARAM_SELECTED_LIST");
                List<IApproveSelectPersonItem> rawData = (ArrayList<IApproveSelectPersonItem>) data.getSerializableExtra("PARAM_SELECTED_RESULT_LIST");

                if (idList == null) {
                    idList = Collections.emptyList();
                }

                if (rawData == null) {
                    rawData = Collections.emptyList();
                }

                final HashSet<String> done = new HashSet<>(idList);
                HashSet<String> curr = new HashSet<>();
                List<ApproveFlowNodesView.IMode> modes = mCts.get();
                // First pass drops every current node whose id is no longer selected and records
                // the ids that remain.
                for (Iterator<ApproveFlowNodesView.IMode> it = modes.iterator(); it.hasNext(); ) {
                    ApproveFlowNodesView.IMode ctItem = it.next();
                    if (done.contains(ctItem.getModeId())) {
                        curr.add(ctItem.getModeId());
                    } else {
                        // 删除不存在
                        it.remove();
                    }
                }

                // Second pass appends selected persons not already present; curr stops duplicates.
                // For example, current [a, b], ids {b, c}, raw [b, c] gives [b, c].
                for (IApproveSelectPersonItem item : rawData) {
                    if (done.contains(item.getUserId())) {
                        if (!curr.contains(item.getUserId())) {
                            curr.add(item.getUserId());
                            modes.add(new RE_ApproveSetting.WrapperDTO.UsersDTO(item));
                        }
                    }
                }
                mCts.clear();
                mCts.add(modes);
            }
        } else if (requestCode == RC_SELECT_RESOURCE && resultCode == Activity.RESULT_OK) {
            // The picker result replaces the whole attachment list rather than appending to it.
            List<M_Resource> list = (List<M_Resource>) data.getSerializableExtra("PARAM_RESOURCE_LIST");
            list = CommonUtil.nonNullList(list);
            mAttachListHelper.setData(list);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAddClick(ApproveFlowNodesView view) {
        // Opens the person picker with the ids already in that view, a flag for whether it is the
        // flow view, and the request code that onActivityResult will branch on.
        ApproveSelectPersonActivity.start(this, getModeIds(view), mFlows == view, view == mFlows ? RC_SELECT_FLOWS : RC_SELECT_CTS);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_oaApprove_resetDefProcess) {
            // Restores the default flow and clears mInitResetVisible, so later checks with no
            // default keep the view hidden.
            mFlows.clear();
            mFlows.add(mDefaultProcess);
            hideResetProcessView();
            mInitResetVisible = false;
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean doAction(String action, Object value) {
        return false;
    }

    @Override
    public void bindDatas() {

    }
}

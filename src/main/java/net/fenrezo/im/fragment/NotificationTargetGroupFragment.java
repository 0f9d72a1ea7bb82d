/*
 * One layer of the notification receiver picker that lists groups. The
 * NotificationTargetLayerFragment parent builds and pages the list through initAdapter and
 * requestDataList. Requests go through the shared mTargetGroupHelper, which also carries the two
 * actions. A row tap registers that helper under the tapped group's id and moves to the next
 * group. The row's child view selects all through the helper, using a fresh stack of ids that
 * holds the group id. The nested flag is stored in the arguments next to the group id.
 */
package net.fenrezo.im.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.adapter.NotificationTargetGroupAdapter;
import net.fenrezo.im.model.NotificationTargetGroupDTO;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

/**
 * Group page of the receiver picker: a tap on a group opens the next layer, "select" on a row selects all of
 * that group's people.
 */
public class NotificationTargetGroupFragment extends NotificationTargetLayerFragment {
    public static final String GROUP_ID_TOP = "GROUP_ID_TOP";
    private static final String PARAM_NESTED = "PARAM_NESTED";

    private NotificationTargetGroupAdapter mGroupAdapter;
    /**
     * Groups of this list can hold further groups (research groups).
     */
    private boolean mNested;

    /**
     * Non-nested shortcut, the same as calling newInstance(groupId, false).
     */
    public static NotificationTargetGroupFragment newInstance(String groupId) {
        return newInstance(groupId, false);
    }

    public static NotificationTargetGroupFragment newInstance(String groupId, boolean nested) {
        NotificationTargetGroupFragment fragment = new NotificationTargetGroupFragment();
        // arg from the parent builds the bundle with the group id, and the nested flag is added to
        // that same bundle.
        Bundle bundle = arg(groupId);
        bundle.putBoolean(PARAM_NESTED, nested);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // With no bundle, mNested stays false.
        if (bundle != null) {
            mNested = bundle.getBoolean(PARAM_NESTED);
        }
    }

    public boolean isNested() {
        return mNested;
    }

    @NonNull
    @Override
    protected XLBaseAdapter<? extends ITargetItemModel, XLBaseViewHolder> initAdapter() {
        mGroupAdapter = new NotificationTargetGroupAdapter();
        mGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NotificationTargetGroupDTO group = mGroupAdapter.getItem(position);
                // A null item or a missing helper ends the tap with nothing done.
                if (group == null || mTargetGroupHelper == null) {
                    return;
                }
                // The next layer finds its helper under its own group id.
                mTargetGroupHelper.registerGroupHelper(group.groupId, mTargetGroupHelper);
                mTargetGroupHelper.nextGroup(group);
            }
        });
        mGroupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NotificationTargetGroupDTO group = mGroupAdapter.getItem(position);
                if (group == null || mTargetGroupHelper == null) {
                    return;
                }
                // The stack starts fresh from createStackIds with only this group's id pushed,
                // whatever layer this fragment sits on.
                mTargetGroupHelper.selectAll(NotificationTargetGroupFragment.this,
                        NotificationUtil.pushGroupId(NotificationUtil.createStackIds(), group.groupId));
            }
        });
        return mGroupAdapter;
    }

    @Override
    protected void requestDataList(boolean isRefresh) {
        // Each load starts from a new stack of ids, and the reply's wrapper goes to the list
        // helper.
        mTargetGroupHelper.getGroupList(isRefresh, NotificationUtil.createStackIds(), new ReqCallBackV2<RE_NotificationTargetGroup>() {
            @Override
            public void onReqSuccess(RE_NotificationTargetGroup result) {
                mXLRecyclerViewHelper.handleDataSuccess(result.wrapper);
                // Auto refresh is switched off once data has arrived and switched back on after a
                // failure.
                setAutoRefresh(false);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                setAutoRefresh(true);
            }
        });
    }
}

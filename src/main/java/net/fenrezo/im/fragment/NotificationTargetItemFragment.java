/*
 * The base for target item pages that show a selectable list with a select-all header. The
 * subclass supplies the adapter, while loading and the parent helper come from
 * NotificationTargetLayerFragment. Item clicks flip the selection of one item, and the header
 * flips all of them. The adapter is redrawn and its select-all state checked again on resume, on
 * show, on ACTION_SHOW and after a search changes the selection, so the ticks follow changes made
 * somewhere else.
 */
package net.fenrezo.im.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.NotificationTargetItemAdapter;
import net.fenrezo.im.event.NotificationTargetSelectChangedEvent;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

import org.greenrobot.eventbus.Subscribe;

public abstract class NotificationTargetItemFragment extends NotificationTargetLayerFragment {
    /**
     * The same instance that initAdapter returns as mAdapter, kept here with its item-specific
     * type for the selection calls.
     */
    protected NotificationTargetItemAdapter<? extends ITargetItemModel> mItemAdapter;

    @NonNull
    @Override
    protected XLBaseAdapter<? extends ITargetItemModel, XLBaseViewHolder> initAdapter() {
        // initAdapter is called from the parent's initViews, so this adapter exists before any
        // click, event or request can reach it.
        mItemAdapter = createAdapter();
        mItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ITargetItemModel iTargetItemModel = mItemAdapter.getItem(position);
                // A position that maps to no item is ignored.
                if (iTargetItemModel == null) {
                    return;
                }
                mItemAdapter.reverseSelect(iTargetItemModel, position);
            }
        });
        //全选 view
        initHeaderView();
        return mItemAdapter;
    }

    @NonNull
    protected abstract NotificationTargetItemAdapter<? extends ITargetItemModel> createAdapter();

    private void initHeaderView() {
        // The select-all row is a list header, and this fragment handles its clicks in onClick.
        View headerView = View.inflate(getMyContext(), R.layout.im_header_notification_target_item_select_all, null);
        TextView tvSelectAll = (TextView) headerView.findViewById(R.id.tv_select_all);
        tvSelectAll.setOnClickListener(this);
        UIUtils.trySetRippleBg(tvSelectAll);
        mItemAdapter.addHeaderView(headerView);
        // The adapter keeps the header's label so it can update it when the selection changes.
        mItemAdapter.setTvSelectAll(tvSelectAll);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_select_all) {
            this.mItemAdapter.clickSelectAll();
        }
    }

    @Subscribe
    public void onNotificationSelectedChangedEvent(NotificationTargetSelectChangedEvent event) {
        // Only selection changes made from search cause a redraw here.
        if (event.isFromSearch()) {
            updateUI();
        }
    }

    private void updateUI() {
        // The null check covers events or lifecycle calls that arrive before initViews has built
        // the adapter.
        if (mItemAdapter != null) {
            mItemAdapter.notifyDataSetChanged();
            // This runs after the redraw so the select-all label matches the current selection.
            mItemAdapter.checkSelectAllStatus();
        }
    }

    @Override
    public boolean doAction(String action, Object param) {
        // ACTION_SHOW is handled here; any other action, such as search or init, goes on to the
        // layer fragment.
        if (CommonUtil.equals(action, "ACTION_SHOW")) {
            updateUI();
            return true;
        }
        return super.doAction(action, param);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    @Override
    protected void requestDataList(boolean isRefresh) {
        ReqCallBackV2<List<? extends ITargetItemModel>> callback = new ReqCallBackV2<List<? extends ITargetItemModel>>() {
            @Override
            public void onReqSuccess(List<? extends ITargetItemModel> result) {
                mXLRecyclerViewHelper.handleDataSuccess(result);
                // The select-all state is checked again once the new items are in the list.
                mItemAdapter.checkSelectAllStatus();
                // Auto refresh is turned off after a successful load and back on after a failure,
                // so a later visit can load again.
                setAutoRefresh(false);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                setAutoRefresh(true);
            }
        };

        // The request uses the ids of the current group stack, built by
        // NotificationUtil.createStackIds.
        mTargetGroupHelper.getItemList(isRefresh, NotificationUtil.createStackIds(), callback);
    }

    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();
        updateUI();
    }

    @Override
    protected void registerEventSafe() {
        super.registerEventSafe();
        // Registering with the event bus is tied to the base class's register and unregister
        // hooks, so this fragment gets selection events only between them.
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        super.unRegisterEventSafe();
        EventBusManager.unregister(this);
    }
}

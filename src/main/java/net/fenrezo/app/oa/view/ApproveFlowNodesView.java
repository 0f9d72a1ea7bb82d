/*
 * Shows an ordered row of approval-flow participants, each an IMode that the inner Adapter draws
 * as an avatar, a name, a delete button and an arrow. Callers change the items through add, remove
 * and clear, and read them back with get. Every change ends in updateAddView, which keeps an add
 * footer in edit mode only while the count is under mMaxItem. mAddViewInserted is shared by the
 * footer logic and by the Adapter's arrow logic, so the footer must be updated before the list is
 * redrawn. Delete taps go to IListener first, and add taps go to IActionListener.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.R;

public class ApproveFlowNodesView extends RelativeLayout implements BaseQuickAdapter.OnItemChildClickListener {
    private XLRecyclerView mRecyclerView;

    private Adapter mAdapter;
    private View mAddView;

    /**
     * The Adapter reads this on every bind. When true, every item shows its delete button and the
     * add footer is allowed.
     */
    private boolean mModeEdit = false;
    /**
     * When true, each item shows its arrow except the last one. The last one also keeps its arrow
     * when the add footer follows it.
     */
    private boolean mModeFlowed = false;
    /**
     * Tracks whether mAddView is currently the adapter's footer, so insertAddView and
     * removeAddView can be called repeatedly without adding or removing it twice.
     */
    private boolean mAddViewInserted = false;

    /**
     * Upper bound on the item count, respected by add and by the add footer. Lowering it never
     * trims items that are already present.
     */
    private int mMaxItem = Integer.MAX_VALUE;

    private IActionListener mActionListener;
    private IListener mIListener;

    public ApproveFlowNodesView(Context context) {
        super(context);
        init();
    }

    public ApproveFlowNodesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ApproveFlowNodesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int getActualDataSize() {
        return mAdapter.getDataSize();
    }

    private void init() {
        inflate(getContext(), R.layout.oa_view_approve_flownodes, this);

        mRecyclerView = (XLRecyclerView) findViewById(R.id.xlRv_oaApprove_flowNodes);
        UIUtils.disableRecyclerAnimation(mRecyclerView.getRecyclerView());
        mRecyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        mAdapter = new Adapter();
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.isUseEmpty(false);
        mAdapter.setFooterViewAsFlow(true);

        // The add button reuses the item layout. Delete is hidden with GONE, but the arrow is made
        // INVISIBLE so it keeps its space and the footer lines up with the items.
        mAddView = View.inflate(getContext(), R.layout.oa_item_approve_flownodes, null);
        mAddView.findViewById(R.id.fl_oaApprove_flowNodesDel).setVisibility(GONE);
        mAddView.findViewById(R.id.iv_oaApprove_flowNodeItemArrow).setVisibility(INVISIBLE);
        ImageView addIcon = (ImageView) mAddView.findViewById(R.id.iv_oaApprove_flowNodesItem);
        addIcon.setImageResource(R.mipmap.oa_icon_approve_flownodes_add);
        addIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onAddClick(ApproveFlowNodesView.this);
                }
            }
        });
    }

    private void insertAddView() {
        if (mAddViewInserted) return;

        mAddViewInserted = true;
        mAdapter.addFooterView(mAddView);
    }

    /**
     * Outside edit mode the footer is left as it is; only setModeEdit(false) removes it, and
     * nothing inserts it then. Example: with mMaxItem 3 and 3 items the footer is removed, and
     * after one remove 2 < 3 puts it back. notifyData lets clear skip the extra refresh.
     */
    private void updateAddView(boolean notifyData) {
        if (mModeEdit) {
            if (getActualDataSize() >= mMaxItem) {
                removeAddView();
            } else {
                insertAddView();
            }
        }

        if (notifyData) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void removeAddView() {
        if (!mAddViewInserted) return;

        mAddViewInserted = false;
        mAdapter.removeFooterView(mAddView);
    }

    /**
     * Drops the item silently once the count has reached mMaxItem.
     */
    public <T extends IMode> void add(T item) {
        if (getActualDataSize() >= mMaxItem) return;

        mAdapter.add(item);
        updateAddView(true);
    }

    /**
     * Takes items in the collection's iteration order up to the remaining room. With mMaxItem 5, 3
     * items present and 4 given, leftSpace is 2 and only the first two are appended. Null or empty
     * input and a full view both return without a refresh.
     */
    public <T extends IMode> void add(Collection<T> items) {
        if (CommonUtil.isEmpty(items)) return;

        int dataSize = getActualDataSize();
        int leftSpace = mMaxItem - dataSize;
        if (leftSpace <= 0) return;

        int addSize = Math.min(items.size(), leftSpace);
        Iterator<T> iterator = items.iterator();
        //noinspection unchecked
        List<T> data = (List<T>) mAdapter.getData();
        // The loop is bounded by addSize rather than hasNext, which holds because addSize never
        // exceeds items.size().
        while (addSize > 0) {
            data.add(iterator.next());
            addSize--;
        }
        updateAddView(true);
    }

    /**
     * Passes false, so no notifyDataSetChanged is issued here beyond whatever the adapter's clear
     * does. In edit mode the footer comes back because the count drops to 0.
     */
    public void clear() {
        mAdapter.clear();
        updateAddView(false);
    }

    /**
     * The element type is chosen by the caller and checked only by an unchecked cast. Asking for a
     * type other than the one added fails later, with ClassCastException, where an element is
     * used.
     */
    public <T extends IMode> ArrayList<T> get() {
        ArrayList<T> res = new ArrayList<>(mAdapter.getDataSize());
        for (IMode item : mAdapter.getData()) {
            //noinspection unchecked
            res.add((T) item);
        }

        return res;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.fl_oaApprove_flowNodesDel) {
            // IListener returns true to handle the deletion itself. With no listener, or a false
            // result, the item at position is removed here.
            if (mIListener == null || !mIListener.onItemRemoved(this, position)) {
                remove(position);
            }
        }
    }

    public void remove(int position) {
        mAdapter.remove(position);
        updateAddView(true);
    }

    public void setActionListener(IActionListener actionListener) {
        mActionListener = actionListener;
    }

    public void setIListener(IListener IListener) {
        mIListener = IListener;
    }

    /**
     * Redraws at once, so the footer appears or disappears under the new limit.
     */
    public void setMaxItem(int maxItem) {
        mMaxItem = maxItem;
        updateAddView(true);
    }

    /**
     * Turning edit off removes the footer and redraws so that every delete button is hidden.
     * Turning it on lets updateAddView add the footer if there is room.
     */
    public void setModeEdit(boolean modeEdit) {
        if (modeEdit == mModeEdit) {
            return;
        }

        mModeEdit = modeEdit;
        if (mModeEdit) {
            updateAddView(true);
        } else {
            removeAddView();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only a redraw is needed, because the Adapter reads mModeFlowed on every bind.
     */
    public void setModeFlowed(boolean modeFlowed) {
        if (modeFlowed == mModeFlowed) return;

        mModeFlowed = modeFlowed;
        mAdapter.notifyDataSetChanged();
    }

    private class Adapter extends XLBaseAdapter<IMode, XLBaseViewHolder> {

        Adapter() {
            super(R.layout.oa_item_approve_flownodes);
        }

        @Override
        protected void convert(XLBaseViewHolder helper, IMode item) {
            helper.bindImage(R.id.iv_oaApprove_flowNodesItem, item.getAvatarIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());
            helper.addOnClickListener(R.id.fl_oaApprove_flowNodesDel);
            helper.setText(R.id.tv_oaApprove_flowNodesName, item.getName());

            if (mModeEdit) {
                helper.setVisibility(R.id.fl_oaApprove_flowNodesDel, VISIBLE);
            } else {
                helper.setVisibility(R.id.fl_oaApprove_flowNodesDel, GONE);
            }

            if (mModeFlowed) {
                // The last item's arrow is hidden only when nothing follows it. indexOf uses
                // equals and returns the first match, so an item equal to an earlier one is judged
                // by that earlier position.
                if (getData().indexOf(item) == getData().size() - 1 && !mAddViewInserted) {
                    helper.setVisibility(R.id.iv_oaApprove_flowNodeItemArrow, INVISIBLE);
                } else {
                    helper.setVisibility(R.id.iv_oaApprove_flowNodeItemArrow, VISIBLE);
                }
            } else {
                helper.setVisibility(R.id.iv_oaApprove_flowNodeItemArrow, INVISIBLE);
            }
        }
    }

    public interface IMode {
        @NonNull
        String getName();

        String getAvatarIcon();

        String getModeId();
    }

    public interface IListener {
        boolean onItemRemoved(ApproveFlowNodesView view, int position);
    }

    public interface IActionListener {
        void onAddClick(ApproveFlowNodesView view);
    }
}

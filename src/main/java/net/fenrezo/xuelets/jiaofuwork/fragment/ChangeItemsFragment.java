/*
 * Shows a list of replacement questions supplied when the fragment is created. newInstance puts
 * the ChangeItems object into the arguments as a Serializable, and initParams reads it back.
 * initViews then attaches a JiaoFuChangeItemAdapter to the recycler view and passes the questions
 * to an XLRecyclerViewHelper. bindDatas is empty, so the list comes only from the arguments.
 */
package net.fenrezo.xuelets.jiaofuwork.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_ChangeItem;
import net.fenrezo.xuelets.jiaofuwork.adapter.JiaoFuChangeItemAdapter;

public class ChangeItemsFragment extends XLBaseFragment {

    /**
     * The key reads "PARAM_ID" but holds the whole ChangeItems object. newInstance and initParams
     * must both use this constant.
     */
    private static final String PARAM_CHANGE_ITEMS = "PARAM_ID";

    private XLRecyclerViewHelper mHelper;

    private JiaoFuChangeItemAdapter mAdapter;

    private RE_ChangeItem.ChangeItems mChangeItems;

    public static ChangeItemsFragment newInstance(RE_ChangeItem.ChangeItems changeItems) {
        ChangeItemsFragment fragment = new ChangeItemsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_CHANGE_ITEMS, changeItems);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_items;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Reads the object stored by newInstance, so the fragment is expected to be built through
        // that factory.
        mChangeItems = (RE_ChangeItem.ChangeItems) bundle.getSerializable(PARAM_CHANGE_ITEMS);
    }

    @Override
    protected void initViews() {
        XLRecyclerView rvChangeItems = (XLRecyclerView) bindView(R.id.rv_change_list);
        rvChangeItems.setAdapter(mAdapter = new JiaoFuChangeItemAdapter());

        mHelper = new XLRecyclerViewHelper(rvChangeItems, mAdapter, this);
        // If no ChangeItems arrived, null goes to the helper in place of a question list, and the
        // helper handles the empty state.
        if (mChangeItems == null) {
            mHelper.handleDataSuccess(null);
        } else {
            mHelper.handleDataSuccess(mChangeItems.questions);
        }
    }

    @Override
    public void bindDatas() {

    }
}

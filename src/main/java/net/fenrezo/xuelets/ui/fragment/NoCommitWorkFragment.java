/*
 * Shows a list of M_StudentInfos without making any request. onCreate creates an empty list,
 * generateAdapter wraps it in a HomeWorkNoCommitAdapter, and initViews marks the loading view as
 * succeeded and puts the adapter into its empty state.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.xuelets.ui.adapters.HomeWorkNoCommitAdapter;
import net.fenrezo.xuelets.ui.model.M_StudentInfos;

/**
 * 作业未提交 Fragment
 */

public class NoCommitWorkFragment extends BaseLoadingRecyclerViewFragment<M_StudentInfos> {
    private static final String ARG_WORK_ID = "ARG_WORK_ID";

    protected List<M_StudentInfos> mDataList;

    /**
     * The work id goes into the argument bundle, so it is restored with the fragment when the
     * system recreates it.
     */
    public static NoCommitWorkFragment newInstance(String workId) {

        Bundle args = new Bundle();
        args.putString(ARG_WORK_ID, workId);

        NoCommitWorkFragment fragment = new NoCommitWorkFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected EfficientRecyclerAdapter<M_StudentInfos> generateAdapter() {
        // The adapter gets mDataList as onCreate sets it; if this ran before onCreate, the adapter
        // would receive null.
        return new HomeWorkNoCommitAdapter(mDataList);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Nothing is fetched, so loading is reported as done at once and the list is switched to
        // its empty display; the cast holds because generateAdapter always returns a
        // HomeWorkNoCommitAdapter.
        mLoadingView.success();
        ((HomeWorkNoCommitAdapter) mAdapter).emptyRecyclerView();
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String actionId, Object obj) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataList = new ArrayList<>();
    }
}

/*
 * Lists items under a title: initViews binds the title and the RecyclerView, then bindData gives
 * the list a vertical LinearLayoutManager, an item divider and the adapter field.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.base.EfficientRecyclerAdapter;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.view.DividerItemDecoration;

public class EnglishSpokenFragment extends XLBaseFragment {
    private TextView mTv_title;
    private RecyclerView mRecyclerView;
    private EfficientRecyclerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_english_spoken;
    }

    @Override
    protected void initViews() {
        mTv_title = bindView(R.id.tv_title);
        mRecyclerView = bindView(R.id.recyclerView);
    }

    @Override
    public void bindData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // Passes 1 as the divider's second argument.
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), 1);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }


}

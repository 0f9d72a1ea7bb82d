/*
 * Demo list page that fills an XLRecyclerView with fifty generated strings and regenerates them on
 * refresh. It handles two refresh sources. The recycler's own pull-to-refresh completes and
 * reloads after a one-second delay on the UI thread. The sticky layout's callback stores its
 * helper so the recycler helper's completion hook can report back to it. initViews must run before
 * any refresh, because loadDatas uses the helper it creates.
 */
package net.fenrezo.xuelets.ui;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.xuelets.R;

public class StickyDemoFragment extends XLBaseFragment implements OnRefreshListener, net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper.OnRefreshListener {

    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private XLRecyclerView mXlRecyclerView;
    private StickyRefreshListenerHelper mStickyRefreshListenerHelper;

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sticky_demo;
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    protected void initViews() {
        mXlRecyclerView = bindView(R.id.recycler_demo);
        StickyDemoAdapter adapter = new StickyDemoAdapter();
        mXlRecyclerView.setAdapter(adapter);
        mXlRecyclerView.setOnRefreshListener(this);
        // The helper is built before the first loadDatas call, which hands its list to this
        // helper.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXlRecyclerView, adapter, this);
        mXLRecyclerViewHelper.setIsRefresh(true);
        loadDatas(false);

        // mStickyRefreshListenerHelper stays null until the sticky layout calls onRefresh(helper),
        // so completions before that are not forwarded.
        mXLRecyclerViewHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
            @Override
            public void refreshComplete() {
                if (mStickyRefreshListenerHelper != null)
                    mStickyRefreshListenerHelper.refreshComplete(StickyDemoFragment.this);
            }
        });
    }

    /**
     * isRefresh only changes the label prefix: true gives "刷新0" to "刷新49", false gives "你好0" to
     * "你好49". Each call passes a new list of exactly 50 items.
     */
    private void loadDatas(boolean isRefresh) {
        List<String> list = new ArrayList<>();

        if (isRefresh) {
            for (int i = 0; i < 50; i++) {
                list.add("刷新" + i);
            }
        } else {
            for (int i = 0; i < 50; i++) {
                list.add("你好" + i);
            }
        }

        mXLRecyclerViewHelper.handleDataSuccess(list);

        Log.e("==>", "刷新=" + System.currentTimeMillis());
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        // The helper is stored before loading, so the completion hook registered in initViews can
        // notify this helper.
        mStickyRefreshListenerHelper = helper;
        loadDatas(true);
        return true;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // After a 1000 ms delay on the UI thread, the pull indicator is closed first and the
        // refresh list is then loaded.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mXlRecyclerView.refreshComplete();
                loadDatas(true);
            }
        }, 1000);
    }

    public static StickyDemoFragment newInstance() {
        return new StickyDemoFragment();
    }

}

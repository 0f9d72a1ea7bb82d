/*
 * Demo screen for XRecyclerView pull-to-refresh. It shows a vertical list of 15 strings, and each
 * refresh replaces them after a one-second delay. The adapter and the refresh callback share the
 * same listData instance. The callback clears and refills that list in place and then calls
 * notifyDataSetChanged and refreshComplete.
 */
package net.fenrezo.xuelets.demo.xRecyclerView;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;

import java.util.ArrayList;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;

/**
 * 下拉刷新的recyclerview
 */
public class RecyclerViewActivity extends AppCompatActivity {

    private ArrayList<String> listData;
    private MyAdapter mAdapter;
    private XRecyclerView mRecyclerView;
    private int refreshTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        mRecyclerView = (XRecyclerView) findViewById(R.id.test_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The listener refers to listData, which is only assigned further down. This works because
        // onRefresh runs after onCreate returns, when a user pulls the list.
        mRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                // The counter goes into the rebuilt item labels, so the text shows how many
                // refreshes have happened.
                refreshTime++;
                // A Handler created here posts to the main thread's looper. The rebuild therefore
                // runs on the UI thread after 1000 ms, which simulates a slow load.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listData.clear();
                        for (int i = 0; i < 15; i++) {
                            listData.add("item" + i + "after "
                                    + (refreshTime) + " times of refresh");
                        }
                        mAdapter.notifyDataSetChanged();
                        // This ends the refresh indicator, and only after the new data has been
                        // handed to the adapter.
                        mRecyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });
        listData = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            // listData.size() grows on each pass, so the labels skip by two. At i=0 the size is 0
            // (item0), at i=1 it is 1 (item2), at i=2 it is 2 (item4), and so on up to item28.
            listData.add("item" + (listData.size() + i));
        }
        // The adapter gets the same list instance, so the in-place clear and add in the refresh
        // callback show up after notifyDataSetChanged.
        mAdapter = new MyAdapter(listData);
        mRecyclerView.setAdapter(mAdapter);
    }
}

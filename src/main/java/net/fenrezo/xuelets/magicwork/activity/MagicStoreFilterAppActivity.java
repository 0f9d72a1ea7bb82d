/*
 * Lets the user tick filter entries and returns the edited list. show puts the caller's list into
 * the intent under ARG_LIST, initParams reads it back and initViews loads it into the adapter. A
 * row tap flips that entry's isChecked in place. The right title text sends the adapter's whole
 * list back with RESULT_FILTER, while the back arrow closes without setting a result.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicStoreFilterAdapter;
import net.fenrezo.xuelets.magicwork.model.M_MagicStore_Filter;

public class MagicStoreFilterAppActivity extends XLBaseActivity {

    public static final String ARG_LIST = "list";
    /**
     * Result code that the calling fragment checks to accept the returned list.
     */
    public static final int RESULT_FILTER = 1;

    public static void show(Fragment f, int reqCode, ArrayList<M_MagicStore_Filter> dataList) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(ARG_LIST, dataList);
        XLBaseActivity.show(f, reqCode, intent, MagicStoreFilterAppActivity.class);
    }

    private MagicStoreFilterAdapter mAdapter;
    private XLRecyclerView mRecyclerView;

    private ArrayList<M_MagicStore_Filter> mDataList;

    @Override
    protected void initParams() {
        // The list arrives through the parcelled intent, so the toggles below change these copies
        // and reach the caller only through the result intent.
        mDataList = getIntent().getParcelableArrayListExtra(ARG_LIST);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recyclerView);
        mAdapter = new MagicStoreFilterAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addAll(mDataList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips the flag on the adapter's item object and then refreshes only that row.
                boolean isChecked= mAdapter.getItem(position).isChecked;
                mAdapter.getItem(position).isChecked= !isChecked;
                mAdapter.notifyActualItemChanged(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            Intent intent = new Intent();
            // The cast assumes the adapter's data is an ArrayList, which
            // putParcelableArrayListExtra requires.
            intent.putParcelableArrayListExtra(ARG_LIST, (ArrayList<M_MagicStore_Filter>) mAdapter.getData());
            setResult(RESULT_FILTER, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_store_filter_app);
        setStatusBarColor();
    }

}

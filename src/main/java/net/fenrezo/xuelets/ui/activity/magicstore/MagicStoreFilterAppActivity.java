/*
 * Lets the user adjust a list of store filter items and hands the list back to the caller. The
 * list arrives as a parcelable array extra under ARG_LIST. It is shown in an XRecyclerView through
 * MagicStoreFilterAdapter. On confirm it is returned under the same key with result code
 * RESULT_FILTER. The result carries the same mDataList object that was given to the adapter, so
 * the caller receives the state its items hold when the user taps the confirm button.
 */
package net.fenrezo.xuelets.ui.activity.magicstore;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.MagicStoreFilterAdapter;
import net.fenrezo.xuelets.ui.model.M_MagicStore_Filter;

public class MagicStoreFilterAppActivity extends XLBaseActivity {

    /**
     * Equals Activity.RESULT_FIRST_USER (1), not RESULT_OK (-1). Callers must compare the result
     * code against this constant.
     */
    public static final int RESULT_FILTER = 1;

    /**
     * The same key is used for the incoming list and for the returned one.
     */
    public static final String ARG_LIST = "list";

    private XRecyclerView mRecyclerView;

    private MagicStoreFilterAdapter mAdapter;

    private ArrayList<M_MagicStore_Filter> mDataList;

    public static void show(Fragment fragment, int requestCode, ArrayList<M_MagicStore_Filter> list) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(ARG_LIST, list);

        show(fragment, requestCode, intent, MagicStoreFilterAppActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_store_filter_app);
    }

    @Override
    protected void initParams() {
        // The value is null if the activity was started without the extra, for example by a launch
        // path other than show.
        mDataList = getIntent().getParcelableArrayListExtra(ARG_LIST);
    }

    void initTitleBar() {
        TextView title = bindView(R.id.title_text);
        TextView confirm = bindViewWithClick(R.id.title_right_text);
        View close = bindViewWithClick(R.id.title_left_button);

        title.setText("筛选");
        confirm.setText("完成");
        close.setBackgroundResource(R.mipmap.ic_close);

        title.setVisibility(View.VISIBLE);
        confirm.setVisibility(View.VISIBLE);
        close.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        initTitleBar();

        mRecyclerView = bindView(R.id.recyclerView);

        mAdapter = new MagicStoreFilterAdapter(mDataList);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setAndRefresh(mDataList);
    }

    @Override
    public void onClick(View v) {
        // The close button finishes without calling setResult, so the caller sees RESULT_CANCELED
        // (0) and no data. Only the confirm button returns the list.
        switch (v.getId()) {
            case R.id.title_left_button:
                finish();
                break;
            case R.id.title_right_text:
                Intent data = new Intent();
                data.putParcelableArrayListExtra(ARG_LIST, mDataList);
                setResult(RESULT_FILTER, data);
                finish();
                break;
        }
    }
}

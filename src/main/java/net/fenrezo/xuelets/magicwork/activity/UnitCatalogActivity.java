/*
 * Shows a list of units and lessons, with sticky section headers, and returns the tapped row's
 * position to the screen that opened it. The list is not passed through the intent: the caller
 * places it in XLGlobalManager under TYPE_UNIT_LIST, initParams reads it, and onDestroy removes it
 * once the screen is finishing.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderDecoration;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.UnitCatalogAdapter;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterUnitLessonInfo;

public class UnitCatalogActivity extends XLBaseActivity {

    /**
     * Key the caller must fill in the global store before calling start.
     */
    public static final String TYPE_UNIT_LIST = "TYPE_UNIT_LIST";
    ArrayList<M_AppCenterUnitLessonInfo> mArrayList;
    RecyclerView mRecyclerView;
    StickyHeaderDecoration mSectionDecor;
    UnitCatalogAdapter mUnitCatalogAdapter;
    /**
     * Result extra holding the adapter position of the tapped row.
     */
    public static final String UNIT_CATALOG_POSITION = "UNIT_CATALOG_POSITION";
    /**
     * Request code used by start. The caller matches it in onActivityResult.
     */
    public final static int REQUEST_CODE = 1001;

    @Override
    protected void initParams() {
        // The list stays in the global store until the screen finishes (see onDestroy), so a
        // recreated screen reads it again.
        mArrayList = (ArrayList<M_AppCenterUnitLessonInfo>) XLGlobalManager.getInstance().getTempVariable(TYPE_UNIT_LIST);
    }

    @Override
    protected void initViews() {
        mRecyclerView = (RecyclerView) bindView(R.id.rv_unit_catalog);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void bindDatas() {
        mUnitCatalogAdapter = new UnitCatalogAdapter(this, mArrayList);
        mRecyclerView.setAdapter(mUnitCatalogAdapter);
        // The section headers are drawn by a decoration built from the same adapter, so they
        // follow the adapter's data.
        mSectionDecor = new StickyHeaderDecoration(mUnitCatalogAdapter);
        mRecyclerView.addItemDecoration(mSectionDecor);
        mUnitCatalogAdapter.notifyDataSetChanged();
        // A tap ends the screen with RESULT_OK and the row's position.
        mUnitCatalogAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_AppCenterUnitLessonInfo>() {
            @Override
            public void onItemClick(EfficientAdapter<M_AppCenterUnitLessonInfo> parent, View view, M_AppCenterUnitLessonInfo item, int position) {
                Intent intent = new Intent();
                intent.putExtra(UNIT_CATALOG_POSITION, position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes without setResult, so the caller receives RESULT_CANCELED and no position.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * Opens the screen for a result. It does not supply the list itself.
     */
    public static void start(XLBaseActivity activity) {
        Intent intent = new Intent(activity, UnitCatalogActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_catalog);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both exits, a row tap and the back button, call finish, so either of them clears the
        // stored list here.
        if (isFinishing()) {
            XLGlobalManager.getInstance().removeVariable(TYPE_UNIT_LIST);
        }
    }

}

/*
 * Shows guidance types and file types from a single request as one checkable grid, and returns the
 * chosen id of each group to the calling fragment. The ids passed in through start are read in
 * initParams. After fetchData succeeds they are used to restore the checked entries, and they are
 * replaced when the user taps an item in either group. A tap on the right title text hands both
 * current ids back with RESULT_OK. The left title image closes without setting a result.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidanceFilterAdapter;
import net.fenrezo.space.model.IdNameModel;
import net.fenrezo.space.model.re.RE_GuidanceType;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.GuidanceHelper;

public class GuidanceFilterV2Activity extends XLBaseActivity implements ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemChildClickListener {
    public static final String PARAM_GUIDANCE_TYPE_ID = "PARAM_GUIDANCE_TYPE_ID";
    public static final String PARAM_FILE_TYPE_ID = "PARAM_FILE_TYPE_ID";
    private XLRecyclerViewHelper mHelper;
    private XLRecyclerView mXLRecyclerView;
    private GuidanceFilterAdapter mAdapter;
    private ArrayList<IdNameModel> mGuidanceTypeList;
    private ArrayList<IdNameModel> mFileTypeList;
    private String mGuidanceTypeId;
    private String mFileTypeId;


    /**
     * Starting through the fragment routes the result to that fragment's onActivityResult under
     * requestCode.
     */
    public static void start(Fragment fragment, int requestCode, String guidanceTypeId, String fileTypeId) {
        Intent intent = new Intent(fragment.getContext(), GuidanceFilterV2Activity.class);
        intent.putExtra(PARAM_GUIDANCE_TYPE_ID, guidanceTypeId);
        intent.putExtra(PARAM_FILE_TYPE_ID, fileTypeId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mGuidanceTypeId = intent.getStringExtra(PARAM_GUIDANCE_TYPE_ID);
        mFileTypeId = intent.getStringExtra(PARAM_FILE_TYPE_ID);
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_guidance_filter);

        mAdapter = new GuidanceFilterAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // type 0 items take one column, others span the full row
                if (mAdapter.getItem(i).type == 0) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        mAdapter.setOnItemChildClickListener(this);
        // mHelper must exist before fetchData runs, because fetchData sends its request and
        // reports failures through it.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Leaving by the left image sets no result, so the caller receives RESULT_CANCELED.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            Intent intent = new Intent();
            intent.putExtra(PARAM_GUIDANCE_TYPE_ID, mGuidanceTypeId);
            intent.putExtra(PARAM_FILE_TYPE_ID, mFileTypeId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance_filter_v2);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Only taps on the checkbox child count. The tapped model is matched to its group with
        // contains, which relies on IdNameModel equality, and that group is then reset so only the
        // tapped entry stays checked. This gives one choice per group while the other group keeps
        // its own: tapping a file type leaves the checked guidance type and mGuidanceTypeId
        // unchanged.
        if (view.getId() == R.id.cb_filter_item) {
            IdNameModel model = mAdapter.getItem(i);
            if (mGuidanceTypeList.contains(model)) {
                clickFilterItem(mGuidanceTypeList, mGuidanceTypeList.indexOf(model), true);
                mGuidanceTypeId = model.id;
            } else if (mFileTypeList.contains(model)) {
                clickFilterItem(mFileTypeList, mFileTypeList.indexOf(model), true);
                mFileTypeId = model.id;
            }
            model.isCheck = true;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unchecks every entry of one group through GuidanceHelper.resetFilterItem, then sets the
     * entry at index; index must be valid for list.
     */
    private void clickFilterItem(ArrayList<IdNameModel> list, final int index, boolean isChecked) {
        GuidanceHelper.resetFilterItem(list);
        list.get(index).isCheck = isChecked;
    }

    /**
     * Both groups come from one call made through mHelper; a failure is passed to mHelper to show
     * the error state, from which onErrorReLoadData retries.
     */
    private void fetchData() {
        mHelper.query(Api.ready.getGuidanceTypes(), new ReqCallBackV2<RE_GuidanceType>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GuidanceType result) {
                mXLRecyclerView.indicatorSuccess();
                // Each success rebuilds both lists from the response, so earlier check marks are
                // dropped and restored only from the stored ids.
                mGuidanceTypeList = result.toGuidanceTypeList();
                mFileTypeList = result.toFileTypeList();
                GuidanceHelper.setSelectFilterItemChecked(mGuidanceTypeList, mGuidanceTypeId);
                GuidanceHelper.setSelectFilterItemChecked(mFileTypeList, mFileTypeId);

                // Guidance types are added before file types, so adapter positions run through the
                // first group and then the second.
                mAdapter.clear();
                mAdapter.addAll(mGuidanceTypeList);
                mAdapter.addAll(mFileTypeList);
            }
        });
    }

}

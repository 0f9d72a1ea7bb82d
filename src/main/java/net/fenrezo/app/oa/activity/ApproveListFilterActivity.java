/*
 * Filter picker that receives a list of BaseFilterItemModel, shows it, and returns the edited
 * list. Items that share a title act as one single-choice group. Checking one item unchecks the
 * others with the same title, and tapping a checked item unchecks it, so a group can end with
 * nothing checked. The right title button returns the whole list under PARAM_LIST with RESULT_OK;
 * the back button finishes without setting a result.
 */
package net.fenrezo.app.oa.activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.activity.XLBaseFilterActivity;
import net.fenrezo.android.extension.model.BaseFilterItemModel;
import net.fenrezo.app.oa.R;

public class ApproveListFilterActivity extends XLBaseFilterActivity {
    public static final String PARAM_LIST = "PARAM_LIST";

    public static void startListFilter(Fragment fragment, List<BaseFilterItemModel> dataList) {
        Intent intent = new Intent(fragment.getContext(), ApproveListFilterActivity.class);
        intent.putExtra(PARAM_LIST, (Serializable) dataList);
        // Starting from the fragment sends the result to that fragment's onActivityResult with
        // request code 1.
        fragment.startActivityForResult(intent, 1);
    }

    private List<BaseFilterItemModel> mList;

    @Override
    protected void initParams() {
        mList = (List<BaseFilterItemModel>) getIntent().getSerializableExtra(PARAM_LIST);
    }

    @Override
    protected Integer getFooterResId() {
        return null;
    }

    @Override
    protected void fetchData() {
        // Shows exactly the list passed in through PARAM_LIST.
        mAdapter.clearAndAddAll(mList);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final BaseFilterItemModel model = mAdapter.getItem(position);
        if (model == null) {
            return;
        }
        int rId = view.getId();
        if (rId == R.id.cb_filter_item) {
            List<BaseFilterItemModel> data = mAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                // The tapped item is skipped by identity, so its own state is toggled below rather
                // than cleared with the rest of its group.
                if (data.get(i) == model) {
                    continue;
                }
                if (CommonUtil.equals(data.get(i).getTitle(), model.getTitle())) {
                    data.get(i).setCheck(false);
                }
            }
            // Toggling after the group is cleared leaves at most one checked item per title.
            model.setCheck(!model.isCheck());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int rId = v.getId();
        if (rId == R.id.title_left_image) {
            finish();

        } else if (rId == R.id.title_right_text) {
            Intent data = new Intent();
            data.putExtra(PARAM_LIST, (Serializable) mAdapter.getData());
            setResult(RESULT_OK, data);
            finish();

        }

    }
}

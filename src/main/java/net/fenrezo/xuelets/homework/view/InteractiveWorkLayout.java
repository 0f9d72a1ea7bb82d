/*
 * A panel that lists the classes of one group in a two-column grid, with a dropdown for picking
 * the group and a label that selects or clears every class at once. bindData fills the dropdown
 * and loads the first group. Each later pick from the dropdown goes through fetchData, which loads
 * the classes through the recycler helper. When a listener is set, it gets the selected classes
 * after a load succeeds, after an item click and after a select-all click, and an empty list after
 * a load fails. The select-all label's text is the only record of which way the next select-all
 * click goes, so fetchData, item clicks and onClick each rewrite it to match the items' isSelected
 * flags. initView runs in every constructor and creates the adapter and helper that all other
 * methods use.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.InteractiveWorkListAdapter;
import net.fenrezo.xuelets.homework.model.InteractiveClassesDTO;
import net.fenrezo.xuelets.homework.model.InteractiveGroupDTO;
import net.fenrezo.xuelets.homework.model.RE_InteractiveClasses;
import net.fenrezo.xuelets.homework.util.Api;

public class InteractiveWorkLayout extends LinearLayout implements View.OnClickListener {
    private XLRecyclerView mRecyclerView;
    private TextView mTvGroups;
    private TextView mTvSelectAll;

    /**
     * Replaced by bindData; the dropdown keys are string indices into this list.
     */
    private List<InteractiveGroupDTO> mGroups = new ArrayList<>();
    private InteractiveWorkListAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Optional; every place that notifies it checks for null first.
     */
    private IInteractiveWorkListener mWorkListener;
    /**
     * onClick compares the label against this text to decide whether to select or clear, so the
     * label must only ever hold one of these two strings.
     */
    private static final String TEXT_SELECT_ALL = "全选";
    private static final String TEXT_SELECT_ALL_CANCEL = "取消全选";

    public InteractiveWorkLayout(Context context) {
        super(context);
        initView(context);
    }


    public InteractiveWorkLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InteractiveWorkLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The label goes back to "select all" before the query starts, so it does not stay on "cancel"
     * from the previous group. On success the helper shows result.wrapper and the listener gets
     * the selection read back from the adapter.
     */
    private void fetchData(String groupId) {
        mTvSelectAll.setText(TEXT_SELECT_ALL);
        mRecyclerViewHelper.query(Api.ready.getInteractiveClasses(groupId), new ReqCallBackV2<RE_InteractiveClasses>() {
            @Override
            public void onReqSuccess(RE_InteractiveClasses result) {
                mRecyclerViewHelper.handleDataSuccess(result.wrapper);
                if (mWorkListener != null) {
                    mWorkListener.onClassesSelected(getSelectedClasses());
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                // The classes of the group shown before are gone, so nothing stays selected.
                if (mWorkListener != null) {
                    mWorkListener.onClassesSelected(new ArrayList<InteractiveClassesDTO>());
                }
            }
        });
    }

    /**
     * Walks the adapter's items in order and keeps those whose isSelected is set; returns an empty
     * list when none are selected or the adapter has no data.
     */
    private List<InteractiveClassesDTO> getSelectedClasses() {
        List<InteractiveClassesDTO> classesInfo = new ArrayList<>();
        InteractiveClassesDTO item;
        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            item = mAdapter.getItem(i);
            if (item.isSelected) {
                classesInfo.add(item);
            }
        }
        return classesInfo;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hw_layout_interactive_work, this);
        mRecyclerView = (XLRecyclerView) findViewById(R.id.recycler_interactive_list);
        mTvGroups = (TextView) findViewById(R.id.tv_interactive_groups);
        mTvSelectAll = (TextView) findViewById(R.id.tv_interactive_selectAll);

        mAdapter = new InteractiveWorkListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips only the clicked item, then redraws the whole list and reports the new
                // selection.
                InteractiveClassesDTO item = (InteractiveClassesDTO) adapter.getItem(position);
                item.isSelected = !item.isSelected;
                mAdapter.notifyDataSetChanged();
                if (mWorkListener != null) {
                    mWorkListener.onClassesSelected(getSelectedClasses());
                }

                // Stays 1 only if the loop finds no unselected item. For example, with three
                // classes all selected it stays 1 and the label becomes "cancel"; if the second
                // class is unselected it becomes 0 at index 1, the loop stops and the label shows
                // "select all".
                int haveUnselected = 1;
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    item = mAdapter.getItem(i);
                    if (!item.isSelected) {
                        haveUnselected = 0;
                        break;
                    }
                }
                mTvSelectAll.setText(haveUnselected != 0 ? TEXT_SELECT_ALL_CANCEL : TEXT_SELECT_ALL);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        // Two columns with 8.5 dp spacing.
        mRecyclerView.addItemDecoration(new GridItemDecoration(2, DisplayUtil.dip2px(8.5)));
        // Nested scrolling is turned off on the inner list, so it does not take part in a parent's
        // nested scroll.
        mRecyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        // The helper runs queries and feeds their results or errors into the recycler view and
        // adapter; fetchData relies on it.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, ContextUtil.getLifeCircleOwner(getContext()));

        mTvSelectAll.setOnClickListener(this);

        mTvSelectAll.setText(TEXT_SELECT_ALL);
    }


    /**
     * Expects at least one group, because the first one is shown and loaded at once. Each group's
     * key is its index as a string. For example, groups [A, B] give the pairs ("0", A) and ("1",
     * B), and picking B sends key "1" back to the listener below.
     */
    public void bindData(ArrayList<InteractiveGroupDTO> groups) {
        mGroups = groups;
        List kvPairs = new ArrayList<>();
        for (int i = 0; i < mGroups.size(); i++) {
            kvPairs.add(new KeyValuePair("" + i, mGroups.get(i).groupName));
        }

        new PopWindowTextHelper.Builder(mTvGroups, kvPairs, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String value) {
                // The key is parsed back into the index it was built from in the loop above.
                InteractiveGroupDTO
                        item = CommonUtil.getItem(mGroups, Integer.valueOf(key));
                fetchData(item.groupId);
            }
        }).selectPosition(0)
                .autoSelectText(true)
                .setKeepCurrentSelect(true)
                .build()
                .go();

        // The label and the first load are set here directly, as well as through selectPosition(0)
        // on the popup.
        mTvGroups.setText(mGroups.get(0).groupName);
        fetchData(mGroups.get(0).groupId);
    }

    public void setListener(IInteractiveWorkListener workListener) {
        this.mWorkListener = workListener;
    }

    /**
     * With no data the click does nothing and the label stays unchanged. Otherwise every item is
     * set to the state the label names, the label flips, and the listener gets the full list or an
     * empty one.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_interactive_selectAll) {
            List<InteractiveClassesDTO> data = mAdapter.getData();
            if (CommonUtil.isEmpty(data)) {
                return;
            }

            if (mTvSelectAll.getText().toString().equals(TEXT_SELECT_ALL)) {
                for (InteractiveClassesDTO item : data) {
                    item.isSelected = true;
                }
                mTvSelectAll.setText(TEXT_SELECT_ALL_CANCEL);
            } else {
                for (InteractiveClassesDTO item : data) {
                    item.isSelected = false;
                }
                mTvSelectAll.setText(TEXT_SELECT_ALL);
            }
            mAdapter.notifyDataSetChanged();
            if (mWorkListener != null) {
                mWorkListener.onClassesSelected(getSelectedClasses());
            }
        }
    }

    public interface IInteractiveWorkListener {

        void onClassesSelected(List<InteractiveClassesDTO> selectedClasses);
    }
}

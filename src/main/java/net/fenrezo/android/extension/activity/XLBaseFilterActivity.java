/*
 * Base screen for filter pages that show selectable items in a grid with an optional footer.
 * onCreate sets the layout and status bar color, initViews wires the recycler view,
 * ButtonGridViewAdapter and XLRecyclerViewHelper, and bindDatas calls the subclass's fetchData,
 * which runs again when the recycler's error view asks to reload. Subclasses supply the data and
 * footer, mark items checked by id through the processList helpers, and read the checked state
 * back with the selector helpers. Check state lives on the BaseFilterItemModel objects themselves,
 * so these helpers change the items passed in.
 */
package net.fenrezo.android.extension.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.adapter.ButtonGridViewAdapter;
import net.fenrezo.android.extension.model.BaseFilterItemModel;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;

public abstract class XLBaseFilterActivity extends XLBaseActivity
        implements ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemChildClickListener {
    protected XLRecyclerViewHelper mHelper;
    protected ButtonGridViewAdapter mAdapter;
    protected XLRecyclerView mRecyclerView;
    protected XLActionbarLayout mXLActionbarLayout;

    //返回底部View的layoutId
    protected abstract Integer getFooterResId();

    @Override
    protected void initParams() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_filter);
        StatusBarUtil.setColor(this, Color.parseColor("#1567f0"));
    }

    @Override
    protected void initViews() {
        //actionBar
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_action_bar);

        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_base_filter);

        mAdapter = new ButtonGridViewAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Registers this activity so that onErrorReLoadData re-runs fetchData after a load error.
        mRecyclerView.setErrorReloadListener(this);
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mAdapter.setOnItemChildClickListener(this);

        // Returning 3 for view type 1 fills the row only if the grid has 3 spans; every other item
        // takes one span, so three of them share a row.
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                //类型为1的条目占满一行
                return mAdapter.getItemViewType(i) == 1 ? 3 : 1;
            }
        });

        if (getFooterResId() != null) {
            View footerView = View.inflate(this, getFooterResId(), null);
            // Footer clicks go to this activity, which must act as a View.OnClickListener for this
            // call to compile, so subclasses handle them in onClick.
            footerView.setOnClickListener(this);
            UIUtils.trySetRippleBg(footerView);
            mAdapter.addFooterView(footerView);
        }

    }

    @Override
    public void bindDatas() {
        // super.bindDatas runs first, and only then does the first fetch start.
        super.bindDatas();
        fetchData();
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    protected abstract void fetchData();


    /**
     * 给列表打标签 (支持单类型)
     */
    protected List<BaseFilterItemModel> processList(List<BaseFilterItemModel> originList,String checkedId) {
        List<BaseFilterItemModel> result = new ArrayList<>();

        // A null or empty checkedId returns originList itself with its check flags untouched;
        // otherwise a new list holding the same item objects is returned.
        boolean needSelectOne = !TextUtils.isEmpty(checkedId);
        if (!needSelectOne) {
            return originList;
        }

        // When originList is empty, a non-empty checkedId still yields a new empty list rather
        // than null.
        if (!CommonUtil.isEmpty(originList)) {
            //根据传入id，选取
            for (int i = 0; i < originList.size(); i++) {
                BaseFilterItemModel item = originList.get(i);
                if (needSelectOne) {
                    // Every item's flag is overwritten, which also clears any earlier selection;
                    // e.g. checkedId "b" over items a, b, c checks only b and unchecks a and c.
                    item.setCheck(CommonUtil.equals(checkedId,item.getId()));
                }
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 取消选中
     */
    protected void setUnCheck(ArrayList<BaseFilterItemModel> items){
        if (!CommonUtil.isEmpty(items)){
            for (BaseFilterItemModel item : items) {
                item.setCheck(false);
            }
            // The adapter is refreshed only when something was reset; an empty list leaves the
            // view unchanged.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 给列表打标签 (支持多类型)
     */
    protected ArrayList<BaseFilterItemModel> processList(ArrayList<BaseFilterItemModel> originList,List<String> checkedIdList) {
        ArrayList<BaseFilterItemModel> result = new ArrayList<>();

        // Same contract as the single-id version, but any item whose id is in checkedIdList gets
        // checked; e.g. ids [a, c] over items a, b, c checks a and c and unchecks b.
        boolean needSelectOne = !CommonUtil.isEmpty(checkedIdList);
        if (!needSelectOne) {
            return originList;
        }

        if (!CommonUtil.isEmpty(originList)) {
            //根据传入id，选取
            for (int i = 0; i < originList.size(); i++) {
                BaseFilterItemModel item = originList.get(i);
                if (needSelectOne) {
                    item.setCheck(checkedIdList.contains(item.getId()));
                }
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 获取当前选中id
     */
    protected String getSelectorString(ArrayList<BaseFilterItemModel> items) {
        // Returns the id of the first checked item, or null when none is checked; any later
        // checked items are ignored.
        String result = null;
        for (BaseFilterItemModel item : items) {
            if (item.isCheck()) {
                result = item.getId();
                break;
            }
        }

        return result;
    }

    /**
     * 获取当前选中名称
     */
    protected String getSelectorName(ArrayList<BaseFilterItemModel> items) {
        // Unlike getSelectorString, no selection yields an empty string instead of null.
        String result = "";
        for (BaseFilterItemModel item : items) {
            if (item.isCheck()) {
                result = item.getName();
                break;
            }
        }

        return result;
    }

    /**
     * 收集所有选中id
     */
    protected void addSelectorString(ArrayList<BaseFilterItemModel> items, ArrayList<String> targetArray) {
        // Clearing first leaves targetArray holding exactly the checked ids, in list order, with
        // nothing carried over from earlier calls.
        targetArray.clear();
        for (BaseFilterItemModel item : items) {
            if (item.isCheck()) {
                targetArray.add(item.getId());
            }
        }
    }

}

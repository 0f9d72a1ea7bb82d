/*
 * Lists classes that have cameras, optionally narrowed to one grade, and opens the school live
 * screen for a tapped entry. fetchData requests classroom situations for the current grade key. On
 * the first non-empty answer it builds the grade filter options once. It then flattens each class
 * that has cameras into a parsed class entry followed by that class's camera entries. Choosing a
 * grade stores it and refreshes the list; pull-to-refresh and error reload both call fetchData
 * again.
 */
package net.fenrezo.app.live.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.live.activity.SchoolLiveActivity;
import net.fenrezo.app.live.model.RE_ClassRoomSituation;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.FaceManagerAdapter;
import net.fenrezo.app.oa.model.CheckOnClassDTO;
import net.fenrezo.app.oa.model.FaceManagerEntity;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.FaceManagerListFilterView;

public class SchoolLiveGradeListFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private XLRecyclerView mRecyclerView;

    private FaceManagerAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    private FaceManagerListFilterView mFaceManagerListFilterView;

    /**
     * A null key stands for all grades. fetchData sends this key as the grade argument of the
     * request.
     */
    private KeyValuePair mCurGrade = new KeyValuePair(null, "全部年级");

    /**
     * Filled only from the first non-empty result and kept afterwards, so later queries never
     * rebuild the options.
     */
    private List<KeyValuePair> mGrades = new ArrayList<>();

    public static SchoolLiveGradeListFragment newInstance() {
        return new SchoolLiveGradeListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_fragment_live_grade_list;
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_liveGradeList_list);
        mFaceManagerListFilterView = bindView(R.id.filter_liveGradeList_view);
        initAdapter();
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    private void fetchData() {
        // The second query argument is always null here.
        mRecyclerViewHelper.query(OAApi.ready.getClassRoomSituation(mCurGrade.getKey(), null), new ReqCallBackV2<RE_ClassRoomSituation>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_ClassRoomSituation result) {
                //年级过滤，只保存一次，不需要重复刷新
                if (CommonUtil.isEmpty(mGrades) && !CommonUtil.isEmpty(result.wrapper)) {
                    mGrades.add(new KeyValuePair(null, "全部年级"));
                    // Removes duplicate grades while keeping their first-seen order. Example:
                    // beans with grades 1, 1, 2 give the options 全部年级, then grade 1, then grade 2.
                    // Each option uses the gradeName of the first bean seen for that grade.
                    Set<String> seenGrades = new HashSet<>();
                    for (int i = 0; i < result.wrapper.size(); i++) {
                        RE_ClassRoomSituation.WrapperBean wrapperBean = result.wrapper.get(i);
                        String gradeKey = String.valueOf(wrapperBean.grade);
                        if (seenGrades.add(gradeKey)) {
                            mGrades.add(new KeyValuePair(gradeKey, wrapperBean.gradeName));
                        }
                    }
                }

                // The filter view is bound again on every success, with the current selection. The
                // values 4 and 0 are passed through unchanged.
                mFaceManagerListFilterView.bindData(4, 0,
                        mGrades, mCurGrade);

                // The helper receives the flattened list from processData, not the raw wrapper.
                mRecyclerViewHelper.handleDataSuccess(processData(result.wrapper));
            }
        });
    }

    private void initAdapter() {
        mAdapter = new FaceManagerAdapter();

        mAdapter.setOnItemClickListener(this);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Items of view type 1 take three spans, and every other item takes one.
                if (mAdapter.getItemViewType(position) == 1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData();
            }
        });
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        //筛选
        mFaceManagerListFilterView.setOnFilterListener(new FaceManagerListFilterView.onFilterListener() {
            @Override
            public void onFilterClass(CheckOnClassDTO pair) {
            }

            @Override
            public void onFilterGrade(KeyValuePair pair) {
                mCurGrade = pair;
                // Stores the chosen grade so the next fetchData sends its key, then refreshes the
                // list.
                mRecyclerView.refresh();
            }

            @Override
            public void onFilterPerson(boolean isOnlyUnhealthStudent) {

            }
        });
    }

    //处理摄像头数据
    private List<FaceManagerEntity> processData(List<RE_ClassRoomSituation.WrapperBean> wrapperBeanList) {
        List<FaceManagerEntity> dataList = new ArrayList<>();
        // A null or empty input gives an empty list.
        if (CommonUtil.isEmpty(wrapperBeanList)) {
            return dataList;
        }
        for (int i = 0; i < wrapperBeanList.size(); i++) {
            //摄像头为0的班级不显示
            if (!CommonUtil.isEmpty(wrapperBeanList.get(i).classCameraDTOList)) {
                dataList.add(FaceManagerEntity.parse(wrapperBeanList.get(i)));
                // Appends at the end of the list. Example: class A has 2 cameras, class B has none
                // and class C has 1. The result is [A, A's camera 1, A's camera 2, C, C's camera].
                dataList.addAll(dataList.size(), wrapperBeanList.get(i).classCameraDTOList);
            }
        }
        return dataList;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Whatever sits at the tapped position is read as a FaceManagerEntity. Its class name,
        // class id, device number and channel id are passed on, along with the constant 1.
        FaceManagerEntity data = mAdapter.getItem(position);
        SchoolLiveActivity.start(getContext(),
                1, data.className, data.classId, data.deviceNum, data.channelId);
    }
}

/*
 * Shows classroom cameras in a grid grouped by class, with a grade filter above it. fetchData asks
 * for classroom situations under the current grade key. On the first non-empty response it also
 * builds the grade dropdown once, from the distinct grades in that response. processData flattens
 * each class into a full-width header row followed by its camera cells, and dropdown picks,
 * pull-to-refresh and error retry all go back through fetchData. Tapping a cell opens the live
 * view for that camera's device and channel.
 */
package net.fenrezo.app.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.live.model.RE_ClassRoomSituation;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.FaceManagerAdapter;
import net.fenrezo.app.oa.model.FaceManagerEntity;
import net.fenrezo.app.oa.util.OAApi;

public class LiveGradeListYingshiActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private static final String ALL_CLASS_STR = "全部年级";
    private TextView mTvGradeFilter;
    private XLRecyclerView mRecyclerView;
    private FaceManagerAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Starts as the all-grades entry with an empty key, so the first request carries an empty
     * grade key.
     */
    private KeyValuePair mCurGrade = new KeyValuePair("", ALL_CLASS_STR);
    /**
     * Filled only once, by the first response that has rows; later filtered responses never
     * rebuild it.
     */
    private List<KeyValuePair> mGrades = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveGradeListYingshiActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_live_grade_list_yingshi);
        StatusBarUtil.setColor(this, 0xFF4285F4);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_live_grade_list);
        mTvGradeFilter = bindView(R.id.tv_live_grade_filter);
        UIUtils.trySetRippleBg(mTvGradeFilter);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new FaceManagerAdapter();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // class header rows span the full width of the grid
                if (mAdapter.getItemViewType(i) == 1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });

        // There is no load-more listener: each request returns the whole list, and both
        // pull-to-refresh and error retry simply repeat it.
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
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    private void fetchData() {
        mRecyclerViewHelper.query(OAApi.ready.getClassRoomSituation(mCurGrade.getKey(), null),
                new ReqCallBackV2<RE_ClassRoomSituation>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mRecyclerViewHelper.handleDataFail(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_ClassRoomSituation result) {
                // Runs only while the grade list is still empty and the response has rows; an
                // empty first response leaves the dropdown unbuilt until a later response has
                // data.
                if (CommonUtil.isEmpty(mGrades) && !CommonUtil.isEmpty(result.wrapper)) {

                    mGrades.add(new KeyValuePair("", ALL_CLASS_STR));
                    Set<String> seenGrades = new HashSet<>();
                    for (int i = 0; i < result.wrapper.size(); i++) {
                        RE_ClassRoomSituation.WrapperBean wrapperBean = result.wrapper.get(i);
                        String gradeKey = String.valueOf(wrapperBean.grade);
                        // HashSet.add returns false for a grade already seen, so each grade
                        // appears once, in order of first appearance; grades 7, 7, 8 give the
                        // all-grades entry, then 7, then 8.
                        if (seenGrades.add(gradeKey)) {
                            mGrades.add(new KeyValuePair(gradeKey, wrapperBean.gradeName));
                        }
                    }
                    mCurGrade = mGrades.get(0);
                    mTvGradeFilter.setText(mCurGrade.getValue());
                    new PopWindowTextHelper.Builder(mTvGradeFilter, mGrades, R.mipmap.icon_arrow_down_black
                            , new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String menuValue, String menuName) {

                            // refresh reaches onRefresh, which calls fetchData with the newly
                            // stored key.
                            mCurGrade = new KeyValuePair(menuValue, menuName);
                            mRecyclerView.refresh();
                        }
                    }).build().go();
                }
                // Runs on every response, after any one-time dropdown setup above.
                mRecyclerViewHelper.handleDataSuccess(processData(result.wrapper));
            }
        });
    }

    /**
     * Example: class A with two cameras and class B with none give [header A, camera A1, camera
     * A2]; B is left out because it has no cameras. Null or empty input gives an empty list.
     */
    private List<FaceManagerEntity> processData(List<RE_ClassRoomSituation.WrapperBean> classRoomSituationList) {
        List<FaceManagerEntity> processList = new ArrayList<>();
        if (CommonUtil.isEmpty(classRoomSituationList)) {
            return processList;
        }
        for (int i = 0; i < classRoomSituationList.size(); i++) {
            if (CommonUtil.isEmpty(classRoomSituationList.get(i).classCameraDTOList)) {
                continue;
            }
            processList.add(FaceManagerEntity.parse(classRoomSituationList.get(i)));
            // Inserting at processList.size() appends, so each class's cameras follow its header.
            processList.addAll(processList.size(), classRoomSituationList.get(i).classCameraDTOList);
        }
        return processList;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FaceManagerEntity item = mAdapter.getItem(position);
        // Passes the tapped item's device number, channel id and class name to the live view.
        LiveYingshiActivity.start(this, item.deviceNum, item.channelId,item.className);
    }
}

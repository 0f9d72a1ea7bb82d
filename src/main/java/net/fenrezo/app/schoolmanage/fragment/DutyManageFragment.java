/*
 * Shows the school's duties in a refreshable list, with the duty count in the title. initViews
 * wires the recycler, the adapter and an XLRecyclerViewHelper. bindDatas, pull-to-refresh and
 * error reload all call getDutyList, which sends the request through the helper and then updates
 * both the list and the title. doOperation lets callers either force a reload or push a renamed
 * duty into the loaded data without a request.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.DutyManageAdapter;
import net.fenrezo.app.schoolmanage.model.DutyInfoDTO;
import net.fenrezo.app.schoolmanage.model.RE_PositionList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.view.tipframe.TipFrameHelper;

public class DutyManageFragment extends ManageItemBaseFragment<DutyInfoDTO> implements OnRefreshListener {

    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private DutyManageAdapter mAdapter;
    private TextView mTvMangeCount;
    /**
     * Title text: getDutyList rewrites it with the count on success and resets it to 职务 on
     * failure.
     */
    private String mDutyTitle = "职务";

    public DutyManageFragment() {
        super(9);
    }

    public static DutyManageFragment newInstance() {
        Bundle args = new Bundle();
        DutyManageFragment fragment = new DutyManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        mTvMangeCount = (TextView) bindView(R.id.tv_education_duty_title);
        mTvMangeCount.setText(mDutyTitle);
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.recycler_duty);
        mXLRecyclerView.indicatorEmpty("没有学校职务");

        mAdapter = new DutyManageAdapter();

        // With this BaseQuickAdapter option, header views stay visible while the empty view is
        // shown.
        mAdapter.setHeaderAndEmpty(true);

        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);

        // The helper takes the fragment as its third argument; refresh results and error reporting
        // then go through mHelper.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        TipFrameHelper.handleTip(bindView(R.id.view_tip_frame), "KEY_SCHOOL_DUTY");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sm_fragment_duty_manage;
    }

    @Override
    public void bindDatas() {
        getDutyList();
    }

    @Override
    protected void doOperation(int op, Object value) {
        // op 1 reloads the list, any other op updates the changed duty's name
        if (op == 1) {
            mXLRecyclerView.refresh();
        } else {

            if (value == null) {
                return;
            }

            // Any op other than 1 needs value to be a DutyInfoDTO for this cast.
            DutyInfoDTO dto = (DutyInfoDTO) value;

            // Only the first duty with the same positionId is renamed, and the adapter is redrawn;
            // if none matches, the list is left as it is.
            for (DutyInfoDTO infoDTO : mAdapter.getData()) {
                if (CommonUtil.equals(infoDTO.positionId, dto.positionId)) {
                    infoDTO.name = dto.name;
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getDutyList();
    }

    @Override
    public void onErrorReLoadData() {
        getDutyList();
    }

    public void getDutyList() {
        // mHelper.query runs the request, and the handlers report back to it through
        // handleDataSuccess or handleDataFail.
        mHelper.query(SchoolManageApi.ready.queryPositionList(), new ReqCallBackV2<RE_PositionList>() {
            @Override
            public void onReqSuccess(RE_PositionList result) {
                List<DutyInfoDTO> list = result.wrapper;
                // A missing wrapper is treated as a failure with an empty error code and message.
                if (list == null) {
                    onReqFailed("", "");
                    return;
                }
                mHelper.handleDataSuccess(list);

                // Example: 4 duties gives 职务（4） with full-width parentheses. The title is set
                // after the list is handed to the helper.
                mDutyTitle = String.format(Locale.getDefault(), "职务（%d）", list.size());
                mTvMangeCount.setText(mDutyTitle);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
                // Resetting removes any count left from an earlier load.
                mDutyTitle = "职务";
                mTvMangeCount.setText(mDutyTitle);
            }
        });
    }

}

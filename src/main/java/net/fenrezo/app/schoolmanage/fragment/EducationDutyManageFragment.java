/*
 * Shows the education duty list from getEducationDutyList in a refreshable list, with the duty
 * count in the title. bindDatas, pull-to-refresh and error reload all call getDutyList, which
 * sends the request through an XLRecyclerViewHelper and updates the list and the title.
 * doOperation either forces a reload or renames a loaded duty in place, matched by id. The tip
 * frame is shown only to education managers, and values of any other type are ignored by
 * doOperation.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.EducationDutyManageAdapter;
import net.fenrezo.app.schoolmanage.model.DutyListDTO;
import net.fenrezo.app.schoolmanage.model.RE_GetDutyList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.view.tipframe.TipFrameHelper;

public class EducationDutyManageFragment extends ManageItemBaseFragment<DutyListDTO> implements OnRefreshListener {

    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private EducationDutyManageAdapter mAdapter;
    private TextView mTvMangeCount;
    /**
     * Never reassigned here, so it stays 职务 and is the base of the counted title.
     */
    private String mDutyTitle = "职务";

    public EducationDutyManageFragment() {
        super(16);
    }

    public static EducationDutyManageFragment newInstance() {

        Bundle args = new Bundle();

        EducationDutyManageFragment fragment = new EducationDutyManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.recycler_duty);
        mAdapter = new EducationDutyManageAdapter();
        mTvMangeCount = (TextView) bindView(R.id.tv_education_duty_title);
        mTvMangeCount.setText(mDutyTitle);
        // With this BaseQuickAdapter option, header views stay visible while the empty view is
        // shown.
        mAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);

        // Refresh results and error reporting go through this helper, which is built with the
        // recycler, the adapter and the fragment.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        // The tip frame is handled only for education managers; for other users this code leaves
        // it untouched.
        if (LoginManager.getInstance().isEducationManager()) {
            TipFrameHelper.handleTip(bindView(R.id.view_tip_frame), "KEY_MEMBER_DUTY");
        }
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

            // Values that are not a DutyListDTO are ignored, so the cast below only sees the right
            // type.
            if (value == null || !(value instanceof DutyListDTO)) {
                return;
            }

            DutyListDTO dto = (DutyListDTO) value;
            // Only the first duty with the same id is renamed, and the adapter is redrawn; if none
            // matches, nothing changes.
            for (DutyListDTO infoDTO : mAdapter.getData()) {
                if (CommonUtil.equals(infoDTO.id, dto.id)) {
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
        mHelper.query(SchoolManageApi.ready.getEducationDutyList(), new ReqCallBackV2<RE_GetDutyList>() {
            @Override
            public void onReqSuccess(RE_GetDutyList result) {
                List<DutyListDTO> list = result.wrapper;
                // A missing wrapper is treated as a failure with an empty error code and message.
                if (list == null) {
                    onReqFailed("", "");
                    return;
                }
                // Example: 6 duties gives 职务（6）. The title is set before the list is handed to the
                // helper.
                mTvMangeCount.setText(String.format("%s（%s）", mDutyTitle, list.size()));
                mHelper.handleDataSuccess(list);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
                // Falling back to the plain title removes any count left from an earlier load.
                mTvMangeCount.setText(mDutyTitle);
            }
        });
    }

}

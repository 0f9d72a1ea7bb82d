/*
 * Shows and saves the school's three study-phase settings. initParams builds a three-entry list
 * that the adapter shares, and initViews attaches that adapter, so initParams must run first. Each
 * pull-to-refresh (also started by bindDatas) merges server data into the list in place. Saving is
 * started from outside with doAction(ACTION_SAVE, view). It asks for confirmation, sends the
 * section length of each entry, and posts RefreshPhaseEvent when the save succeeds.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.StudyPhaseAdapter;
import net.fenrezo.app.schoolmanage.event.RefreshPhaseEvent;
import net.fenrezo.app.schoolmanage.model.SchoolPeriodDTO;
import net.fenrezo.app.schoolmanage.model.re.RE_SchoolPeriod;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.SchoolManageHelper;
import net.fenrezo.app.schoolmanage.view.tipframe.TipFrameHelper;

public class StudyPhaseFragment extends XLBaseFragment {

    /**
     * The obj passed with this action must be a View, because it anchors the confirmation popup.
     */
    public static final String ACTION_SAVE = "ACTION_SAVE";
    private XLRecyclerView mXLRecyclerView;
    /**
     * The same list object is handed to StudyPhaseAdapter, so it is updated in place rather than
     * reassigned.
     */
    private ArrayList<SchoolPeriodDTO> mArrayList;
    private StudyPhaseAdapter mStudyPhaseAdapter;

    public static StudyPhaseFragment newInstance() {
        return new StudyPhaseFragment();
    }

    /**
     * Only the confirm button saves; the cancel button closes the popup without sending anything.
     */
    private void showConfirm(View v) {
        String title = "更改学制学段设置";
        String content = "请你按照学校实际情况，设置学制和学段，此操作会影响学校年级发生变化，是否确认\n（操作有误会导致部分年级消失，重新设置即可还原）";
        String positiveText = "确认";
        new XLAlertPopup.Builder(getActivity(), v)
                .setTitle(title)
                .setContent(content)
                .setPositiveText(positiveText)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            updateSchoolPeriod();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Reads indexes 0, 1 and 2 directly, which relies on the three entries added in initParams;
     * they are sent to the server in that order.
     */
    private void updateSchoolPeriod() {
        String phaseFirst = SchoolManageHelper.getSectionLength(mArrayList.get(0));
        String phaseSecond = SchoolManageHelper.getSectionLength(mArrayList.get(1));
        String phaseThird = SchoolManageHelper.getSectionLength(mArrayList.get(2));

        SchoolManageApi.ready
                .updateSchoolPeriod(phaseFirst, phaseSecond, phaseThird)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Falls back to a generic failure message when the server gives no error
                        // text.
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortShow(getActivity(), "保存失败，请重试");
                        } else {
                            ToastUtil.shortShow(getActivity(), errorMsg);
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.shortShow(getActivity(), "保存成功");
                        //通知外面的人 学制学段改变了
                        EventBusManager.post(new RefreshPhaseEvent(false));
                    }
                });
    }


    @Override
    public void bindDatas() {
        mXLRecyclerView.refresh();
    }

    @Override
    public boolean doAction(String action, Object obj) {
        if (CommonUtil.equals(action, ACTION_SAVE)) {
            showConfirm((View) obj);
        }

        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_study_phase;
    }

    public void getSchoolPeriod() {
        SchoolManageApi.ready.getSchoolPeriod().requestV2(this, new ReqCallBackV2<RE_SchoolPeriod>() {
            @Override
            public void onReqSuccess(RE_SchoolPeriod result) {
                // Stops the refresh spinner and clears any earlier error view before applying the
                // data.
                mXLRecyclerView.indicatorSuccess();
                mXLRecyclerView.refreshComplete();
                ArrayList<SchoolPeriodDTO> items = result.wrapper;
                if (CommonUtil.isEmpty(mArrayList)) {
                    mArrayList.clear();
                }
                // Merges the server items into the existing list object, because the adapter holds
                // that object; notifyDataSetChanged then redraws it.
                SchoolManageHelper.iniSchoolPeriod(mArrayList, items);
                mStudyPhaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMessage, String errorRequestCode) {
                // On failure the rows already shown are kept, and the error view is shown on top.
                mXLRecyclerView.refreshComplete();
                mXLRecyclerView.indicatorError(errorMessage, errorRequestCode);
            }
        });
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // Builds one entry per phase, indexes 0 to 2, before the views exist, so that initViews
        // can attach a ready adapter.
        mArrayList = new ArrayList<>(3);
        SchoolPeriodDTO dto0 = new SchoolPeriodDTO(0);
        SchoolPeriodDTO dto1 = new SchoolPeriodDTO(1);
        SchoolPeriodDTO dto2 = new SchoolPeriodDTO(2);

        mArrayList.add(dto0);
        mArrayList.add(dto1);
        mArrayList.add(dto2);

        mStudyPhaseAdapter = new StudyPhaseAdapter(mArrayList);
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xrv_study_phase);
        mXLRecyclerView.setAdapter(mStudyPhaseAdapter);

        // Pull-to-refresh re-fetches the settings from the server every time.
        mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getSchoolPeriod();
            }
        });
        // The tip frame is shown only to school managers, under the key KEY_STUDY_PHASE.
        if (LoginManager.getInstance().isSchoolManager()) {
            TipFrameHelper.handleTip(bindView(R.id.view_tip_frame), "KEY_STUDY_PHASE");
        }
    }
}

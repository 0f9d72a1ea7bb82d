/*
 * Shows a task's teaching materials in a grid, loads them from the server, and lets the user open
 * or delete them. The task id comes from the intent and scopes both the list request and every
 * delete. Loading goes through mRecyclerViewHelper, so initAdapter has to run before the first
 * getTeachMaterial call. The adapter's editMode flag is shared by the action bar button, a long
 * press, the ll_education_material area and plain taps; it decides whether a tap opens an item or
 * leaves edit mode, and the action bar label is kept in step with it. A confirmed delete removes
 * the row locally and posts an update event on the bus.
 */
package net.fenrezo.xuelets.ui.activity.education;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.EducationMaterialAdapter;
import net.fenrezo.xuelets.ui.model.re.RE_EducationMaterial;
import net.fenrezo.xuelets.ui.widget.custom.calendar.GridItemDecoration;
import net.fenrezo.xuelets.ui.widget.event.EducationEvent;
import net.fenrezo.xuelets.utils.Api;

public class EducationMaterialActivity extends XLBaseSwipeBackActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Its public editMode field is the shared mode flag; each place that changes it also sets the
     * right-hand label, "管理" outside edit mode and "完成" inside it.
     */
    private EducationMaterialAdapter mAdapter;
    private XLRecyclerView mRecyclerView;
    private XLActionbarLayout mXLActionbarLayout;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Null if the intent carried no "taskId" extra.
     */
    private String taskId;

    /**
     * Sends the delete for the item at this position, then removes that same position from the
     * adapter once the server replies.
     */
    private void deletePost(final int position) {
        displayLoadingDlg("删除中...");
        // The disk id is read from the adapter item when the request is built, not when the reply
        // arrives.
        Api.ready.deleteTeachMaterial(taskId, mAdapter.getItem(position).getDiskId()).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errMsg,String errCode) {
                // On failure the list is left untouched; only the toast is shown and the loading
                // dialog closed.
                ToastUtil.xToast(errMsg,  "删除失败");
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("删除成功");
                // The row is removed locally without reloading the list; the event then tells bus
                // listeners that the materials changed.
                mAdapter.remove(position);
                RxBusManager.getInstance().post(new EducationEvent(EducationEvent.EventType.update));
            }
        });
    }

    /**
     * Used for the first load, pull to refresh and error reload; the helper handles both the
     * success and failure results.
     */
    private void getTeachMaterial() {

        mRecyclerViewHelper.query(Api.ready.getTeachMaterial(taskId), new ReqCallBackV2<RE_EducationMaterial>() {

            @Override
            public void onReqFailed(String errMsg,String errCode) {
                mRecyclerViewHelper.handleDataFail(errMsg, errCode);
            }

            @Override
            public void onReqSuccess(RE_EducationMaterial result) {
                // Only cloudDiskList from the response is handed to the helper.
                mRecyclerViewHelper.handleDataSuccess(result.cloudDiskList);
            }
        });

    }

    private void initAdapter() {
        mAdapter = new EducationMaterialAdapter();
        mRecyclerView.addItemDecoration(new GridItemDecoration(3, 10));
        mRecyclerView.setAdapter(mAdapter);
        // Created after the adapter is attached; every query in getTeachMaterial depends on this
        // helper existing.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                getTeachMaterial();
            }
        });

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getTeachMaterial();
            }
        });

        // The activity handles child clicks (delete requests), long presses and plain taps itself.
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mAdapter.setOnItemClickListener(this);

    }

    /**
     * Only the positive button starts deletePost; the negative button just closes the dialog.
     */
    private void showDeleteDailog(final int position) {
        AlertDialog alertDialog = DialogUtils.createAlert(this, "提示", "确定要删除?");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePost(position);
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.safeClose(dialog);
            }
        });
        alertDialog.show();
    }

    @Override
    protected void initParams() {
        taskId = getIntent().getStringExtra("taskId");
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_education_material);

        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.al_education_material);
        // Toggles edit mode and swaps the label; notifyDataSetChanged redraws every item so each
        // row shows or hides its edit state.
        mXLActionbarLayout.setRightText("管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.editMode) {
                    mAdapter.editMode = false;
                    mXLActionbarLayout.setRightText("管理");
                } else {
                    mAdapter.editMode = true;
                    mXLActionbarLayout.setRightText("完成");
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // Tapping this area only enters edit mode, it never leaves it.
        findViewById(R.id.ll_education_material).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.editMode = true;
                mXLActionbarLayout.setRightText("完成");
                mAdapter.notifyDataSetChanged();
            }
        });

        // initAdapter must come first because getTeachMaterial queries through
        // mRecyclerViewHelper.
        initAdapter();
        getTeachMaterial();
    }


    @Override
    public void onClick(View v) {
        // Only the title bar's left image is handled; it closes the screen.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_material);
        setStatusBarColor(getResources().getColor(R.color.blue_100));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Any child click on an item is treated as a delete request for that position, after
        // confirmation.
        showDeleteDailog(position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // While editing, a tap only leaves edit mode and does not open the item.
        if (mAdapter.editMode) {
            mAdapter.editMode = false;
            mXLActionbarLayout.setRightText("管理");
            mAdapter.notifyDataSetChanged();
        } else {
            // The tapped material item is passed to FileOpenHelper, which opens it.
            FileOpenHelper.from(view).parseResource(mAdapter.getItem(position)).go();
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        mAdapter.editMode = true;
        mXLActionbarLayout.setRightText("完成");
        mAdapter.notifyDataSetChanged();
        // Returning true marks the long press as handled.
        return true;
    }

}

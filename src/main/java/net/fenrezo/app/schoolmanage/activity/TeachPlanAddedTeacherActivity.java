/*
 * Lists the teachers already invited as editors of one lesson plan and lets the user remove them
 * or open the invite screen. The list is fetched from the editor-list API on every onResume,
 * pull-to-refresh and error reload. Each successful fetch replaces mInviteTeachers, the count
 * label and mInviteNum together. A removal sends the whole remaining list to the update API and
 * then fetches again, so the screen changes only once the server's list is reloaded. Leaving
 * through the back key or the title bar's left image returns RESULT_OK carrying the last fetched
 * invite count.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.model.MenuPopDTO;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.tools.ArrowMenuPopup;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.TeachPlanAddedTeacherAdapter;
import net.fenrezo.app.schoolmanage.model.RE_EditorList;
import net.fenrezo.app.schoolmanage.model.UpdateEditorEntity;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.TeachManageHelper;

public class TeachPlanAddedTeacherActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener, OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {
    private static final String PARAM_LESSON_PLAN_ID = "PARAM_LESSON_PLAN_ID";
    private static final String PARAM_AREA_CODE = "PARAM_AREA_CODE";

    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private TeachPlanAddedTeacherAdapter mAdapter;

    private TextView mTvCount;
    private TextView mTvAdd;

    /**
     * Holds the list from the last successful fetch. deleteEditor indexes it with the adapter
     * position of the tapped row, which relies on it matching what the adapter last displayed.
     */
    private List<RE_EditorList.WrapperBean> mInviteTeachers = new ArrayList<>();//已邀请的老师集合

    private String mLessonPlanId;//教案ID
    private String mAreaCode;//区域编码

    /**
     * Stays 0 until a fetch succeeds, so leaving before then reports zero invites.
     */
    private int mInviteNum;//邀请老师数量
    /**
     * When the invite screen started with this code closes, onResume runs again and reloads the
     * list, which picks up any teachers just invited.
     */
    public static final int REQUEST_CODE_ADD = 0;//邀请老师请求码
    public static final String PARAM_RESULT_INVITE_NUM = "PARAM_RESULT_INVITE_NUM";//邀请数量

    public static void start(Fragment fromFragment, String lessonPlanId, String areaCode, int requestCode) {
        Intent intent = new Intent(fromFragment.getContext(), TeachPlanAddedTeacherActivity.class);
        intent.putExtra(PARAM_LESSON_PLAN_ID, lessonPlanId);
        intent.putExtra(PARAM_AREA_CODE, areaCode);
        fromFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        mLessonPlanId = getIntent().getStringExtra(PARAM_LESSON_PLAN_ID);
        mAreaCode = getIntent().getStringExtra(PARAM_AREA_CODE);
    }

    @Override
    protected void initViews() {
        mTvCount = bindView(R.id.tv_added_teacher_count);
        mTvAdd = bindViewWithClick(R.id.tv_add_teacher);

        mXLRecyclerView = bindView(R.id.rv_teach_plan_added_teacher);
        mAdapter = new TeachPlanAddedTeacherAdapter();
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        mXLRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);

        UIUtils.trySetRippleBg(mTvAdd);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.title_left_image) {
            finishTeachPlan();
        } else if (v.getId() == R.id.tv_add_teacher) {
            TeachPlanAddTeacherActivity.start(this, mLessonPlanId, mAreaCode, REQUEST_CODE_ADD);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_teach_plan_added_teacher);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume covers both the first display and the return from the invite
        // screen.
        fetchData(true);
    }

    @Override
    public void onBackPressed() {
        // super is not called, and finishTeachPlan sets the result before finishing, so backing
        // out still hands the caller RESULT_OK with the count.
        finishTeachPlan();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        if (view.getId() == R.id.iv_teacher_menu) {
            // The menu has a single remove entry, so onMenuClick ignores its data and index and
            // removes the row at the position captured from this click.
            List<MenuPopDTO> popDTOS = new ArrayList<>();
            popDTOS.add(new MenuPopDTO(R.mipmap.sm_ic_teach_plan_teacher_delete, "移除"));
            new ArrowMenuPopup.Builder<MenuPopDTO>(this, view)
                    .setIconTextAdapter(popDTOS)
                    .setMenuOptionListener(new ArrowMenuPopup.IMenuOptionListener<MenuPopDTO>() {
                        @Override
                        public void onMenuClick(MenuPopDTO data, int index) {
                            deleteEditor(position);
                        }
                    })
                    .includePadding(true)
                    .build()
                    .show();
        }
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    private void fetchData(boolean isRefresh) {
        // isRefresh is true at every call site in this class.
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(SchoolManageApi.ready.getEditorList(mLessonPlanId), new ReqCallBackV2<RE_EditorList>() {
            @Override
            public void onReqSuccess(RE_EditorList result) {
                // isEmpty is used so that a null wrapper and an empty one both show a zero count.
                // With three editors, the label reads the same prefix followed by 3.
                if (CommonUtil.isEmpty(result.wrapper)) {
                    mTvCount.setText("已邀请 0");
                } else {
                    mTvCount.setText("已邀请 " + result.wrapper.size());
                }

                // A null wrapper becomes an empty list, so mInviteNum, the helper and deleteEditor
                // never receive null.
                mInviteTeachers = result.wrapper != null ? result.wrapper : new ArrayList<RE_EditorList.WrapperBean>();
                mInviteNum = mInviteTeachers.size();

                mHelper.handleDataSuccess(mInviteTeachers);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure, mInviteTeachers, mInviteNum and the count label keep their previous
                // values.
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }


    private void deleteEditor(final int position) {
        // The server receives the full remaining editor list rather than a single removal. The
        // item is dropped from a copy of the local list so the loop below leaves it out. The
        // local list itself is only replaced by the next fetch.
        List<RE_EditorList.WrapperBean> remaining = new ArrayList<>(mInviteTeachers);
        // With editors A, B and C and position 1, remaining becomes A and C, and the update
        // carries two entries.
        remaining.remove(position);

        // Send the remaining editors as the new editor list
        List<UpdateEditorEntity> entities = new ArrayList<>();
        for (RE_EditorList.WrapperBean entity : remaining) {
            entities.add(TeachManageHelper.getUpdateEditors(entity, ""));
        }


        // Both callbacks dismiss the dialog, so a success and a failure each close it.
        displayLoadingDlg("加载中...");
        SchoolManageApi.ready
                .updateEditor(mLessonPlanId, entities)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("移除成功");
                        // Reloading after success refreshes the list, the count label and
                        // mInviteNum from the server.
                        fetchData(true);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        // Nothing local changed before the request, so a failed removal leaves the
                        // list as shown.
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }
                });
    }

    private void finishTeachPlan() {
        Intent intent = new Intent();
        // The count comes from the last successful fetch, not from how many teachers were added
        // during this visit.
        intent.putExtra(PARAM_RESULT_INVITE_NUM, mInviteNum);
        setResult(RESULT_OK, intent);
        finish();
    }
}

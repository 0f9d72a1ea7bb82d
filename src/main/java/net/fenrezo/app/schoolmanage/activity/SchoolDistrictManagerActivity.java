/*
 * Shows a paged, pull-to-refresh list of school districts for the logged-in user's area code, with
 * a header button to add a district and a per-row menu to edit or remove one. initViews builds the
 * adapter and the XLRecyclerViewHelper, and bindDatas then loads the first page, so the helper
 * must exist before any fetch. Add and edit open AddSchoolDistrictActivity for a result: a
 * successful add reloads from page one, while a successful edit patches the matching row in place
 * by id. Removal asks for confirmation, calls the delete API and drops the row locally, showing
 * the empty state when no rows remain.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ArrowTipsPopup;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.model.MenuPopDTO;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.tools.ArrowMenuPopup;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.SchoolDistrictManagerAdapter;
import net.fenrezo.app.schoolmanage.model.DistrictDTO;
import net.fenrezo.app.schoolmanage.model.re.RE_GetDistrictPageList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

@Route("schoolmanage/districtManager")
public class SchoolDistrictManagerActivity extends XLBaseActivity implements OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * These request codes tell onActivityResult which flow returned: a successful add triggers a
     * full reload, and a successful edit updates a single row.
     */
    private static final int REQUEST_CODE_ADD = 1000;
    private static final int REQUEST_CODE_EDIT = 1001;
    private XLRecyclerView mRecyclerView;
    private SchoolDistrictManagerAdapter mAdapter;
    /**
     * Created in initAdapter, it tracks the page index and the refresh or load-more state and
     * feeds results into mAdapter, so fetchData must not run before initViews.
     */
    private XLRecyclerViewHelper mRecyclerViewHelper;

    public static void start(Context context) {
        Intent intent = new Intent(context, SchoolDistrictManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The super call runs first so base-class click handling still applies. The view id then
        // picks the action: the back image closes the screen, the title info image shows an arrow
        // tip anchored to itself, and the header add label starts the add flow.
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            ArrowTipsPopup.Builder builder = new ArrowTipsPopup.Builder(this, v, "中心学校可以对学区资源进行统一管理");
            builder.includePadding(true).build()
                    .show();
        } else if (id == R.id.tv_schoolDistrict_add) {
            onAddClick(v);
        }
    }

    /**
     * Uses the area code of the currently logged-in user. An OK result from the started screen
     * comes back to onActivityResult under REQUEST_CODE_ADD.
     */
    public void onAddClick(View view) {
        AddSchoolDistrictActivity.add(this, LoginManager.getInstance().getUser().getAreaCode(), REQUEST_CODE_ADD);
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // The initial load is a refresh, so it starts from the first page.
        fetchData(true);
    }

    /**
     * Sets refresh or append mode on the helper before querying, because the helper's page index
     * goes into the request. True replaces the list (first load, pull-down, after an add), while
     * false asks for the next page of 20 (load-more). The callback routes both failure and success
     * back into the helper.
     */
    private void fetchData(boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(
                SchoolManageApi.ready.queryDistrictPageList(LoginManager.getInstance().getUser().getAreaCode(),
                        mRecyclerViewHelper.getPageIndex(), 20),
                new ReqCallBackV2<RE_GetDistrictPageList>() {
                    @Override
                    public void onReqFailed(String errorMsg, String rawData) {
                        mRecyclerViewHelper.handleDataFail(errorMsg, rawData);
                    }

                    @Override
                    public void onReqSuccess(RE_GetDistrictPageList result) {
                        // A success response with no wrapper is treated as a failure with empty
                        // messages, so the helper still ends its refresh or load state.
                        if (result.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        mRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);

                    }
                });


    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_school_district);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new SchoolDistrictManagerAdapter();

        // The header is inflated without a parent and attached through the adapter, so the add
        // label scrolls with the list instead of sitting in the activity layout.
        View headerView = LayoutInflater.from(this).inflate(R.layout.sm_header_school_district_manager, null);
        TextView tvAdd = (TextView) headerView.findViewById(R.id.tv_schoolDistrict_add);
        tvAdd.setOnClickListener(this);

        mAdapter.setHeaderView(headerView);
        mAdapter.setOnItemChildClickListener(this);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        // Built after the adapter and the refresh listener are set, because it wraps both the
        // recycler view and the adapter.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        UIUtils.trySetRippleBg(tvAdd);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_district_manager);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
        int id = view.getId();
        // The item is read before the id check and captured by the menu listener, so edit and
        // remove act on the row that was tapped.
        final DistrictDTO districtDTO = (DistrictDTO) adapter.getItem(position);
        if (id == R.id.iv_schoolDistrict_more) {
            List<MenuPopDTO> menuPopDTOS = new ArrayList<>();
            menuPopDTOS.add(new MenuPopDTO(R.mipmap.ic_pop_edit, "编辑"));
            menuPopDTOS.add(new MenuPopDTO(R.mipmap.ic_pop_delete, "移除"));
            ArrowMenuPopup.Builder<MenuPopDTO> builder = new ArrowMenuPopup.Builder<>(this, view);
            // Menu index 0 is the first entry (edit). Any other index, which here can only be the
            // second entry, goes to removal.
            ArrowMenuPopup popup = builder.setIconTextAdapter(menuPopDTOS).setMenuOptionListener(new ArrowMenuPopup.IMenuOptionListener<MenuPopDTO>() {
                @Override
                public void onMenuClick(MenuPopDTO menuPopDTO, int menuIndex) {
                    if (menuIndex == 0) {
                        // Passes the district id and area code. The result arrives back under
                        // REQUEST_CODE_EDIT.
                        AddSchoolDistrictActivity.edit(SchoolDistrictManagerActivity.this, districtDTO.id, LoginManager.getInstance().getUser().getAreaCode(), REQUEST_CODE_EDIT);
                    } else {
                        deleteAlert(view, position, districtDTO.id);
                    }
                }
            }).build();
            popup.show();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD && resultCode == RESULT_OK) {
            fetchData(true);
        } else if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            // The edited district comes back under the PARAM_RESULT_DATA extra. Its id locates the
            // existing row, and only name, central school and school count are copied onto that
            // row, so the row refreshes without reloading the page.
            DistrictDTO districtDTO = (DistrictDTO) data.getSerializableExtra("PARAM_RESULT_DATA");
            int indexById = getIndexById(districtDTO.id);
            // -1 means the edited district is not in the loaded list, in which case nothing is
            // updated.
            if (indexById != -1) {
                DistrictDTO oldDTO = mAdapter.getItem(indexById);
                oldDTO.centralSchool = districtDTO.centralSchool;
                oldDTO.schoolNum = districtDTO.schoolNum;
                oldDTO.name = districtDTO.name;
                mAdapter.notifyActualItemChanged(indexById);
            }
        }
    }

    /**
     * Scans the adapter's data items in order and compares ids with CommonUtil.equals. It returns
     * the first matching index or -1; for example, ids [a, b, c] searched for b return 1.
     */
    private int getIndexById(String id) {
        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            if (CommonUtil.equals(id, mAdapter.getItem(i).id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows a confirm/cancel popup anchored to the tapped view. Only a confirm press reaches
     * deleteApi; cancel does nothing.
     */
    private void deleteAlert(View view, final int position, final String id) {
        new XLAlertPopup.Builder(this, view)
                .setTitle("删除学区")
                .setContent("是否确定继续删除该学区?删除后,该学区的资源将永久删除，且无法找回")
                .setPositiveText("确定")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean confirm) {
                        if (confirm) {
                            deleteApi(position, id);
                        }
                    }
                }).build().show();
    }

    /**
     * A loading dialog covers the request and is dismissed on both outcomes. On success the row at
     * the captured position is removed locally instead of reloading, and once the data count
     * reaches zero the recycler view switches to its empty indicator. On failure a toast shows the
     * error and the list is unchanged.
     */
    private void deleteApi(final int position, String id) {
        displayLoadingDlg();
        SchoolManageApi.ready.deleteDistrict(id).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg, String rawData) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorMsg, rawData);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                mAdapter.remove(position);
                if (CommonUtil.isZero(mAdapter.getDataSize())) {
                    mRecyclerView.indicatorEmpty();
                }
            }
        });
    }
}

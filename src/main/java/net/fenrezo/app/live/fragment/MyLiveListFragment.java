/*
 * Lists the user's own live classes in a paged, pull-to-refresh recycler, with subject and grade
 * filters in a header. initViews wires the adapter, listeners and XLRecyclerViewHelper, and
 * fetchListData sends the list request: with refresh set on resume, pull-to-refresh and error
 * reload, and without it on load-more. Filter options come from the host through doAction; picking
 * one stores its id and refreshes the list, so the next request uses it. Tapping a row opens the
 * room detail, and the row menu offers to edit or cancel the room.
 */
package net.fenrezo.app.live.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.model.MenuPopDTO;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.tools.ArrowMenuPopup;
import net.fenrezo.app.live.activity.ClassLiveDetailActivity;
import net.fenrezo.app.live.activity.LiveEditActivity;
import net.fenrezo.app.live.adapter.MyLiveAdapter;
import net.fenrezo.app.live.model.RE_MyLiveClassList;
import net.fenrezo.app.live.model.RE_getLiveFilters;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

public class MyLiveListFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener, ILoadingIndicatorImp.IListener, OnRefreshLoadMoreListener {

    /**
     * Stays null until a subject option is picked, and is passed as-is to getMyLiveList.
     */
    private String mSelectSubjectId;
    private String mSelectGradeId;

    private TextView mTvFilterGrade;
    private TextView mTvFilterSubject;

    private XLRecyclerView mXLRecyclerView;
    private MyLiveAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    /**
     * Positions in mEditMenu; they must match the order initParams adds the entries, with edit
     * first at 0 and cancel second at 1.
     */
    public static final int MENU_POSITION_EDIT = 0;
    public static final int MENU_POSITION_DELETE = 1;
    private List<MenuPopDTO> mEditMenu;


    public static MyLiveListFragment newInstance() {
        Bundle bundle = new Bundle();
        MyLiveListFragment fragment = new MyLiveListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_fragment_my_live_list;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);

        // Built once; the order of the add calls decides the pos value onMenuClick receives.
        mEditMenu = new ArrayList<>();
        mEditMenu.add(new MenuPopDTO(R.mipmap.oa_ic_my_live_edit, "编辑直播"));
        mEditMenu.add(new MenuPopDTO(R.mipmap.oa_ic_my_live_delete, "取消直播"));
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xlrv_my_live_list);
        mAdapter = new MyLiveAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // The helper keeps the page index and refresh flag that fetchListData uses, and receives
        // both recycler and adapter so it can fill them with results.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        View headerView = View.inflate(getMyContext(), R.layout.oa_header_live_class_filter, null);
        mTvFilterSubject = headerView.findViewById(R.id.tv_filter_subject);
        mTvFilterGrade = headerView.findViewById(R.id.tv_filter_grade);
        UIUtils.trySetRippleBg(mTvFilterSubject, mTvFilterGrade);
        // Keeps the filter header visible even when the list is empty.
        mAdapter.setHeaderView(headerView);
        mAdapter.setHeaderAndEmpty(true);
    }

    @Override
    public boolean doAction(String methodName, Object param) {
        // Only this action with a WrapperBean payload builds the filters; every call returns
        // false.
        if (TextUtils.equals(methodName, "ACTION_FETCH_FILTER")
                && param instanceof RE_getLiveFilters.WrapperBean) {
            initFilterData((RE_getLiveFilters.WrapperBean) param);
        }
        return false;
    }

    @Override
    public void bindDatas() {
    }

    /**
     * Reloads from the first page on every resume, so coming back from the edit or detail screen
     * shows current data.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchListData(true);
    }

    @Override
    public void onErrorReLoadData() {
        // An error reload refetches the list and also asks the host activity to refresh, for
        // example its filter data.
        fetchListData(true);
        ((XLBaseActivity) getActivity()).doAction("ACTION_REFRESH", null);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
        if (view.getId() == R.id.iv_my_live_menu) {
            // The room id is read from the adapter item at the tapped position when the menu
            // opens.
            final int roomId = mAdapter.getItem(position).roomId;
            new ArrowMenuPopup.Builder(getMyContext(), view)
                    .setIconTextAdapter(mEditMenu)
                    .setMenuOptionListener(new ArrowMenuPopup.IMenuOptionListener<MenuPopDTO>() {
                        @Override
                        public void onMenuClick(MenuPopDTO option, int pos) {
                            if (pos == MENU_POSITION_EDIT) {
                                // The room id was captured when the menu opened, so a list reload
                                // before the menu is tapped does not change the target room.
                                LiveEditActivity.startForEdit(getContext(), String.valueOf(roomId));
                            } else if (pos == MENU_POSITION_DELETE) {
                                deleteLive(roomId);
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Two-button confirm dialog: the negative button has no listener and only closes it, while the
     * positive button sends the delete request for the captured room id.
     */
    private void deleteLive(final int roomId) {
        AlertDialog dialog = DialogUtils.createAlert(getContext(), "取消直播将不能恢复，是否要取消?");
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                displayLoadingDlg();
                OAApi.ready.deleteLiveRoom(roomId)
                        .requestV2(MyLiveListFragment.this, new ReqCallBackV2<RE_Result>() {
                            @Override
                            public void onReqFailed(String errorCode, String errorMessage) {
                                dismissLoadingDlg();
                                ToastUtil.toastOnError(errorCode, errorMessage);
                            }

                            @Override
                            public void onReqSuccess(RE_Result result) {
                                dismissLoadingDlg();
                                ToastUtil.xToastGreen("操作成功");
                                // Triggers a refresh of the recycler so the list reloads from the
                                // server after the room is removed.
                                mXLRecyclerView.refresh();
                            }
                        });
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen for the tapped row's room, passing a fixed 1 as the third
        // argument.
        ClassLiveDetailActivity.start(getContext(), mAdapter.getItem(position).roomId, 1);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchListData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchListData(true);
    }

    /**
     * The refresh flag is set before the page index is read for the request, so both describe the
     * same load; each page asks for 20 rows, with null sent in the second filter slot.
     */
    private void fetchListData(boolean isRefresh) {
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(OAApi.ready.getMyLiveList(mSelectGradeId, null, mSelectSubjectId, mHelper.getPageIndex(), 20)
                , new ReqCallBackV2<RE_MyLiveClassList>() {
                    @Override
                    public void onReqSuccess(RE_MyLiveClassList result) {
                        // Hands the returned rows to the helper, which applies them according to
                        // the refresh flag set above.
                        mHelper.handleDataSuccess(result.wrapper.rows);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // A failure is reported to the helper for its list state and also shown to
                        // the user as a toast.
                        mHelper.handleDataFail(errorCode, errorMessage);
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Attaches a dropdown to each header filter text, starting at the first option. Picking an
     * option stores its id in the matching field and refreshes the list, and the next
     * fetchListData call sends that id.
     */
    private void initFilterData(final RE_getLiveFilters.WrapperBean wrapper) {
        PopWindowTextHelper helper1 = new PopWindowTextHelper.
                Builder(mTvFilterSubject,
                wrapper.getSubjectListPair(),
                R.mipmap.icon_arrow_down_black,
                new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String id, String text) {
                        mSelectSubjectId = id;
                        mXLRecyclerView.refresh();
                    }
                })
                .selectPosition(0)
                .build();
        helper1.go();

        PopWindowTextHelper helper2 = new PopWindowTextHelper.
                Builder(mTvFilterGrade,
                wrapper.getGradeListPair(),
                R.mipmap.icon_arrow_down_black,
                new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String id, String text) {
                        mSelectGradeId = id;
                        mXLRecyclerView.refresh();
                    }
                })
                .selectPosition(0)
                .build();
        helper2.go();

    }

}

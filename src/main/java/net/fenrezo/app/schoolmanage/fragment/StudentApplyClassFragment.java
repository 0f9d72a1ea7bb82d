/*
 * Tab that lists join-class applications fetched from the server, searches the loaded records
 * locally, and lets users who are not teachers agree to or refuse them. onRefresh, registered on
 * the recycler view, calls obtainData. Its result fills the adapter and the local search source,
 * and the record count is posted in a StuApplyRedPointEvent. Decisions come three ways: a per-row
 * button, the header menu acting on every loaded record, or a tap on a row body that opens the
 * selection screen. Each confirmed decision calls checkJoinClass, which reloads the list on
 * success.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.ClassApplyAdapter;
import net.fenrezo.app.schoolmanage.event.SelectUserEvent;
import net.fenrezo.app.schoolmanage.event.StuApplyRedPointEvent;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.model.ServerJoinClassRecord;
import net.fenrezo.app.schoolmanage.model.re.REGetJoinClassRecord;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.SearchViewHelper;

public class StudentApplyClassFragment extends ManageItemBaseFragment<ServerJoinClassRecord> implements XLMenuPopup.IMenuOptionListener, OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Status values sent with the ids. They are also the menu keys, which is how onMenuClick tells
     * the two batch options apart.
     */
    public static final String AGREE = "2";
    public static final String REFUSE = "3";
    private XLRecyclerView mXLRecyclerView;
    private ClassApplyAdapter mClassApplyAdapter;
    private ImageView mBatchOperation;
    /**
     * Entries for the batch popup menu, keyed by AGREE and REFUSE.
     */
    private ArrayList<KeyValuePair> mKeyValuePairs;

    /**
     * Passes 3 to the base constructor; mFragmentType, which both adapters here receive, comes
     * from the base class.
     */
    public StudentApplyClassFragment() {
        super(3);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_apply_class;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        mKeyValuePairs = new ArrayList<>();
        mKeyValuePairs.add(new KeyValuePair(AGREE, "全部同意"));
        mKeyValuePairs.add(new KeyValuePair(REFUSE, "全部拒绝"));
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.recycler_apply_class);
        mClassApplyAdapter = new ClassApplyAdapter(mFragmentType);
        // The batch header, and so mBatchOperation, exists only for users who are not teachers.
        // For teachers mBatchOperation stays null, and the check in onClick never matches it.
        if (!LoginManager.getInstance().isTeacher()) {
            View header = View.inflate(getContext(), R.layout.item_tab_apply_class, null);
            mBatchOperation = header.findViewById(R.id.iv_batch_apply);
            mBatchOperation.setOnClickListener(this);
            mClassApplyAdapter.addHeaderView(header);
        }
        mXLRecyclerView.setAdapter(mClassApplyAdapter);
        // Both pull-to-refresh and the error reload end in a fresh fetch, through onRefresh and
        // onErrorReLoadData.
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mClassApplyAdapter.setOnItemChildClickListener(this);
        bindSearch();
    }

    /**
     * The arguments bundle is empty; all data comes from the server.
     */
    public static StudentApplyClassFragment newInstance() {

        Bundle args = new Bundle();

        StudentApplyClassFragment fragment = new StudentApplyClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void doOperation(int action, Object data) {
        // Only action 1 is handled, by reloading the list; any other action is ignored.
        if (action == 1) {
            mXLRecyclerView.refresh();
        }
    }

    @Override
    void bindSearch() {
        // Local search over the last fetched records. The search adapter also uses this fragment
        // as its child-click listener, so row buttons work there, but onItemChildClick ignores a
        // row-body tap coming from it.
        mSearchViewHelper = new SearchViewHelper<ServerJoinClassRecord>(getContext(), bindView(R.id.search)) {

            @Override
            public XLBaseAdapter<ServerJoinClassRecord, XLBaseViewHolder> initSearchAdapter(List<ServerJoinClassRecord> searchData) {
                ClassApplyAdapter adapter = new ClassApplyAdapter(mFragmentType);
                adapter.setNewData(searchData);
                adapter.setOnItemChildClickListener(StudentApplyClassFragment.this);
                return adapter;
            }

            @Override
            public void searchFromServer(String text) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //不禁止本地搜索所以不管了
            }

            @Override
            public boolean isSearchKeyContain(ServerJoinClassRecord serverJoinClassRecord, String formatKey) {
                // A case-sensitive substring test on the user name.
                return serverJoinClassRecord.getUserName().contains(formatKey);
            }

            @Override
            public boolean isSearchFromLocal() {
                return true;
            }
        };
    }

    @Override
    public void bindDatas() {
        // The first load goes through the same refresh path as pull-to-refresh rather than calling
        // obtainData directly.
        mXLRecyclerView.refresh();
    }

    public void obtainData() {
        // An empty string is the request argument, and the whole list comes back in one response;
        // this fragment asks for no further pages.
        SchoolManageApi.ready.getJoinClassRecord("").requestV2(new ReqCallBackV2<REGetJoinClassRecord>() {

            @Override
            public void onReqFailed(String errorMsg, String requestTag) {
                showOpenApiErrorToast(errorMsg);
                mXLRecyclerView.refreshComplete();
                // Only network errors clear the list and show the error view; any other failure
                // keeps the current rows and just shows a toast.
                if (CommonUtil.isNetworkError(requestTag)) {
                    mClassApplyAdapter.clear();
                    mXLRecyclerView.indicatorError(errorMsg, requestTag);
                }
            }

            @Override
            public void onReqSuccess(REGetJoinClassRecord result) {
                mXLRecyclerView.refreshComplete();
                mXLRecyclerView.indicatorSuccess();

                // Both branches keep the adapter and the search source on the same data, so search
                // never shows records the server no longer returns.
                if (CommonUtil.isEmpty(result.getWrapper())) {
                    mClassApplyAdapter.clear();
                    mSearchViewHelper.bindLocalSearchData(new ArrayList<>());
                    mXLRecyclerView.indicatorEmpty("没有入班申请");
                } else {
                    mClassApplyAdapter.clearAndAddAll(result.getWrapper());
                    mSearchViewHelper.bindLocalSearchData(result.getWrapper());
                }
                // The count is 0 when the wrapper is empty, otherwise its size; for example, 4
                // pending records post 4.
                EventBusManager.post(new StuApplyRedPointEvent(CommonUtil.isEmpty(result.getWrapper()) ? 0 : result.getWrapper().size()));
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == mBatchOperation) {
            // Opens a popup of the two batch options, shifted up by 10 dp converted to pixels.
            new XLMenuPopup.Builder(getContext(), v)
                    .setOptionList(mKeyValuePairs)
                    .setMenuOptionListener(this)
                    .setShiftY(-DisplayUtil.dip2px(10))
                    .build()
                    .show();
        }

    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.refresh();
    }

    @Override
    public void onMenuClick(String menuName, String selectName) {
        // menuName is compared with the AGREE and REFUSE keys; any other value is ignored.
        switch (menuName) {
            case AGREE:
            case REFUSE:
                // The batch covers every record currently in the adapter, not the search results.
                // An empty list shows no dialog.
                List<ServerJoinClassRecord> data = mClassApplyAdapter.getData();
                if (CommonUtil.isEmpty(data)) {
                    return;
                }
                showOperationDialog(menuName, getIdsByModel(data), true, mBatchOperation);
                break;
        }
    }

    /**
     * isBatch selects the batch title and text, and the request is sent only after OK is tapped.
     */
    private void showOperationDialog(String status, final String check, boolean isBatch, View v) {
        String title, content;
        boolean isAgree = TextUtils.equals(status, AGREE);
        if (isAgree) {
            title = isBatch ? "批量同意" : "同意申请";
            content = isBatch ? "同意所有学生的入班申请，是否确认" : "同意该学生的入班申请，是否确认";
        } else {
            title = isBatch ? "批量拒绝" : "拒绝申请";
            content = isBatch ? "拒绝所有学生的入班申请，是否确认\n如有需要，可告知学生重新申请"
                    : "拒绝该学生的入班申请，是否确认\n 如有需要，可告知学生重新申请";
        }
        new XLAlertPopup.Builder(getContext(), v)
                .setTitle(title)
                .setContent(content)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isOkClicked) {
                        if (isOkClicked) {
                            checkJoinClass(check, status);
                        }
                    }
                }).build()
                .show();
    }

    /**
     * On success the list is reloaded, which also re-posts the pending count; on failure only a
     * toast is shown.
     */
    private void checkJoinClass(String checkIds, final String status) {
        SchoolManageApi.ready.checkJoinClass(checkIds, status)
                .requestV2(new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg, String requestTag) {
                        ToastUtil.xToast(errorMsg, "服务器错误");
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        mXLRecyclerView.refresh();
                    }
                });

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Teachers get no action from any row, in line with the batch header not being added for
        // them.
        if (LoginManager.getInstance().isTeacher()) {
            return;
        }
        if (view.getId() == R.id.rl_user_manange_content) {
            // Only taps from the main list open the selection screen. The model carries the full
            // loaded list and the tapped position.
            if (adapter != mClassApplyAdapter || LoginManager.getInstance().isTeacher()) {
                return;
            }
            EventBusManager.post(SelectUserEvent.open(mFragmentType,
                    new ManageParameterModel<>(null, mClassApplyAdapter.getData(), position)));
        } else {
            Object item = adapter.getData().get(position);
            if (item == null) {
                return;
            }
            ServerJoinClassRecord entity = (ServerJoinClassRecord) item;
            // Untagged child views are ignored, and any tag value other than 9 or 10 falls through
            // the switch.
            if (view.getTag() == null) {
                return;
            }
            //按钮的tag：9 拒绝，10 同意
            switch (ConvertUtil.toInt(view.getTag().toString())) {
                case 9:
                    showOperationDialog(StudentApplyClassFragment.REFUSE, entity.getId(), false, view);
                    break;
                case 10:
                    showOperationDialog(StudentApplyClassFragment.AGREE, entity.getId(), false, view);
                    break;
            }
        }
    }

    @NonNull
    private String getIdsByModel(List<ServerJoinClassRecord> data) {
        StringBuilder builder = new StringBuilder();
        for (ServerJoinClassRecord apply : data) {
            if (data.indexOf(apply) != 0) {
                builder.append(",");
            }
            builder.append(apply.getId());
        }
        return builder.toString();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh refetches the whole list through obtainData.
        obtainData();
    }
}

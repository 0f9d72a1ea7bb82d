/*
 * Lists the learning groups of one class in a two-column grid, with a class filter in a list
 * header, a create button, and a manage or delete menu on each group. bindDatas loads the
 * teacher's classes through LearnGroupHelper and resolves mClassId to one of them, falling back to
 * the first. getGroupList then fetches that class's groups. The same response supplies the student
 * roster kept in mMemberBeanList, which the add and manage screens receive. Choosing a filter,
 * deleting, pull-to-refresh, and OK results from the add or manage screens all reload through
 * getGroupList; only the error-reload path repeats the class lookup. setStyle switches colours
 * between the empty and filled states.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.tools.SpaceItemDecoration;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.LearnGroupAdapter;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.re.RE_LearnGroupList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.LearnGroupHelper;

public class LearnGroupListActivity extends XLBaseActivity
        implements ILoadingIndicatorImp.IListener, OnRefreshListener {

    private XLRecyclerView mXLRecyclerView;
    private XLActionbarLayout mActionbarLayout;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private LearnGroupAdapter mAdapter;
    private View mHeaderView;
    private TextView mTvFilter;
    /**
     * Student roster from the last successful group query, replaced on each success. Creating a
     * group is refused while it holds fewer than two entries.
     */
    private ArrayList<GroupChildMemberBean> mMemberBeanList;

    private LearnGroupHelper mLearnGroupHelper;

    /**
     * Starts as the caller's extra and may be absent. bindDatas replaces it with the resolved
     * class, and the filter menu replaces it with the chosen one; every group request uses it.
     */
    private String mClassId;
    private String mClassName;
    private static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";

    private static final int REQUEST_CODE_ADD = 101;
    private static final int REQUEST_CODE_MODIFY = 102;

    /**
     * Limit for showing the create button: it is visible with 8 groups and hidden with 9.
     */
    private static final int MAX_GROUP = 9;


    /**
     * Menu keys are class ids and labels are class names. Picking the class already shown returns
     * early, so no request is repeated. Any other choice updates the header text and the stored
     * class, shows loading, and fetches that class's groups.
     */
    private XLMenuPopup.IMenuOptionListener mIMenuOptionListener = new XLMenuPopup.IMenuOptionListener() {
        @Override
        public void onMenuClick(String key, String label) {
            if (TextUtils.equals(mClassId, key)) return;

            mTvFilter.setText(label);
            mClassId = key;
            mClassName = label;
            mXLRecyclerView.indicatorLoading();
            getGroupList();
        }
    };

    /**
     * The null check makes this run once, so repeated successful loads do not add the header
     * again. setHeaderAndEmpty(true) keeps the header shown with the empty view, so the filter
     * stays reachable when a class has no groups. Later changes to the label come only from the
     * filter menu listener.
     */
    private void initHeaderView() {
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(this).inflate(R.layout.view_header_learn_group_list, mXLRecyclerView, false);
            mTvFilter = mHeaderView.findViewById(R.id.tv_learn_group_filter);
            mTvFilter.setOnClickListener(this);
            mAdapter.addHeaderView(mHeaderView);
            mAdapter.setHeaderAndEmpty(true);
            mTvFilter.setText(mClassName);
        }
    }

    /**
     * Starts without a class id, so bindDatas falls back to the first fetched class.
     */
    public static void start(final Context context) {
        Intent intent = new Intent(context, LearnGroupListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes a preselected class and starts the screen for result from the fragment under the
     * given requestCode.
     */
    public static void start(Fragment fragment, String classId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), LearnGroupListActivity.class);
        intent.putExtra(PARAM_CLASS_ID, classId);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    public void bindDatas() {
        // Loading is shown before the class list request, because the groups cannot be queried
        // until a class is known.
        mXLRecyclerView.indicatorLoading();
        mLearnGroupHelper.fetchClassFilterList(new LearnGroupHelper.Callback() {
            @Override
            public void onSuccess(List<M_Class> classList) {
                // An empty class list is treated as an error: the message asking the user to add a
                // teaching class first goes to the error view, and the empty style is applied.
                if (CommonUtil.isEmpty(classList)) {
                    onError("请先添加任课班级");
                    return;
                }

                // When no class is found for mClassId, the first fetched class is used instead.
                M_Class selectedClass = mLearnGroupHelper.getClassById(mClassId);
                if (selectedClass == null) {
                    selectedClass = classList.get(0);
                }

                // Overwritten with the resolved class so the header and all later requests use the
                // same id and name.
                mClassId = selectedClass.getClassid();
                mClassName = selectedClass.getClassname();

                getGroupList();
            }

            @Override
            public void onError(String msg) {
                mRecyclerViewHelper.handleDataFail(msg, null);
                setStyle(true);
            }
        });
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mClassId = intent.getStringExtra(PARAM_CLASS_ID);
        }
    }

    @Override
    protected void initViews() {
        // Created first because bindDatas and the filter popup both depend on it.
        mLearnGroupHelper = new LearnGroupHelper(this);
        mXLRecyclerView = bindView(R.id.rv_learn_group_list);
        mActionbarLayout = bindView(R.id.xlab_learn_group_list);

        // The right title text becomes a create button with a plus icon and 8dp padding. It stays
        // hidden until a successful group load knows the count.
        mActionbarLayout.getTitleRightTextView()
                .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_plus_white, 0, 0, 0);
        mActionbarLayout.getTitleRightTextView()
                .setCompoundDrawablePadding(DisplayUtil.dip2px(8));
        mActionbarLayout.getTitleRightTextView()
                .setVisibility(View.GONE);

        // Two columns with an 8dp gap between items.
        mXLRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DisplayUtil.dip2px(8));
        mXLRecyclerView.addItemDecoration(itemDecoration);
        // The empty view may be missing. When it is present, its create button goes to the same
        // onClick branch as the title button.
        View emptyView = mXLRecyclerView.getEmptyView();
        if (emptyView != null) {
            View tvCreateGroup = emptyView.findViewById(R.id.tv_create_learn_group);
            UIUtils.trySetRippleBg(tvCreateGroup);
            tvCreateGroup.setOnClickListener(this);
        }
        mAdapter = new LearnGroupAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap opens the group's detail screen; nothing happens when the adapter has no
                // item at that position.
                RE_LearnGroupList.WrapperBean.LearnGroupInfo item = mAdapter.getItem(position);
                if (item != null) {
                    LearnGroupDetailActivity.showDetail(LearnGroupListActivity.this, item.groupId);
                }
            }
        });
        // Child-view taps open the manage or delete menu, anchored on the tapped view.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RE_LearnGroupList.WrapperBean.LearnGroupInfo item = mAdapter.getItem(position);
                if (item != null) {
                    onItemMoreClick(item, view);
                }
            }
        });
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);

        // Wires the recycler and adapter to this activity, which acts as the loading-indicator
        // listener.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
    }


    /**
     * Fetches groups for the current mClassId. It also runs after a filter change, a delete,
     * pull-to-refresh and an OK result from the add or manage screen.
     */
    private void getGroupList() {
        mRecyclerViewHelper.query(Api.ready.getLearnGroupList(mClassId),
                new ReqCallBackV2<RE_LearnGroupList>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        mRecyclerViewHelper.handleDataFail(errorMsg, errorCode);
                        mActionbarLayout.getTitleRightTextView().setVisibility(View.GONE);
                        setStyle(true);
                    }

                    @Override
                    public void onReqSuccess(RE_LearnGroupList response) {
                        if (response.wrapper == null) {
                            // A success without a wrapper goes down the failure path with an empty
                            // message and the non-network code, which also hides the create
                            // button.
                            onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                            return;
                        }

                        // Inflated only after a successful response, so the header first shows the
                        // class name that bindDatas resolved.
                        initHeaderView();

                        // Replaced on each success, so the add and manage screens always receive
                        // the roster of the class now shown.
                        mMemberBeanList = LearnGroupHelper.convertToMemberList(response.wrapper.studentList);
                        mRecyclerViewHelper.handleDataSuccess(response.wrapper.details);

                        // Computed after handleDataSuccess, so the count is the new data. For
                        // example, 8 groups show the button and 9 hide it.
                        mActionbarLayout.getTitleRightTextView()
                                .setVisibility(mAdapter.getDataSize() < MAX_GROUP ? View.VISIBLE : View.GONE);

                        // The empty style is applied when the adapter holds no groups, and the
                        // filled style otherwise.
                        setStyle(CommonUtil.isEmpty(mAdapter.getData()));
                    }
                });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text || id == R.id.tv_create_learn_group) {
            // With fewer than two students a toast explains that a group cannot be created, and
            // nothing is launched.
            if (CommonUtil.getSize(mMemberBeanList) < 2) {
                ToastUtil.xToast("班级人数过少，无法创建分组");
                return;
            }

            // The default name joins the user's name with the next number. With 3 existing groups
            // the suffix is 4.
            String groupName = String.format("%s的小组%s", LoginManager.getInstance().getUserName(), mAdapter.getDataSize() + 1);
            LearnGroupAddActivity.add(this, mMemberBeanList, mClassId, groupName, REQUEST_CODE_ADD);
        } else if (id == R.id.tv_learn_group_filter) {
            // The class popup is anchored on the filter text and reports its choice to
            // mIMenuOptionListener.
            mLearnGroupHelper.showClassFilterPopup(v, mIMenuOptionListener);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the add or modify screen trigger a reload; cancelled results leave
        // the list unchanged.
        if ((requestCode == REQUEST_CODE_ADD || requestCode == REQUEST_CODE_MODIFY)
                && resultCode == RESULT_OK) {
            getGroupList();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_group_list);

        // Colours the status bar with the same light blue used as the list background in the
        // filled state.
        setStatusBarColor(getResources().getColor(R.color.color_blue_light));
    }

    /**
     * The keys are local constants initialised from literals, so they can serve as switch case
     * labels. The menu offers two commands: manage and delete.
     */
    private void onItemMoreClick(RE_LearnGroupList.WrapperBean.LearnGroupInfo item, View view) {
        final String COMMAND_MANAGE = "CMD_MANAGE";
        final String COMMAND_DELETE = "CMD_DELETE";

        List<KeyValuePair> menuData = new ArrayList<>();
        menuData.add(new KeyValuePair(COMMAND_MANAGE, "管理"));
        menuData.add(new KeyValuePair(COMMAND_DELETE, "删除"));

        new XLMenuPopup.Builder(this, view)
                .setOptionList(menuData)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String command, String label) {
                        switch (command) {
                            case COMMAND_MANAGE:
                                manageGroup(item);
                                break;
                            case COMMAND_DELETE:
                                showDeleteGroupConfirm(item);
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Deletion needs confirmation: only the positive button calls doDeleteGroup, and the negative
     * button just closes the popup.
     */
    private void showDeleteGroupConfirm(final RE_LearnGroupList.WrapperBean.LearnGroupInfo item) {
        new XLAlertPopup.Builder(this, mXLRecyclerView)
                .setTitle("删除分组")
                .setContent("删除后将不能找回，您确定要删除吗？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View self, boolean ok) {
                        if (ok) {
                            doDeleteGroup(item);
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * The loading dialog is dismissed on both outcomes. A failure shows the server message, or a
     * default delete-failed text when it is empty. A success reloads the list, which also recounts
     * groups for the create button.
     */
    private void doDeleteGroup(RE_LearnGroupList.WrapperBean.LearnGroupInfo item) {
        displayLoadingDlg();

        Api.ready.deleteLearnGroup(item.groupId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                dismissLoadingDlg();
                showOpenApiErrorToast(TextUtils.isEmpty(errorMsg) ? "删除失败" : errorMsg);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();

                getGroupList();
            }
        });
    }

    /**
     * Opens the edit screen with the current roster, class and group. An OK result under
     * REQUEST_CODE_MODIFY reloads the list.
     */
    private void manageGroup(RE_LearnGroupList.WrapperBean.LearnGroupInfo item) {
        LearnGroupAddActivity.modify(this, mMemberBeanList, mClassId,
                item.groupId, item.groupName, REQUEST_CODE_MODIFY);
    }

    /**
     * When empty, the background is transparent and the filter text and arrow are gray; when
     * filled, the background is light blue with white text and a white arrow. mTvFilter is null
     * until the header exists, so before that only the background changes.
     */
    private void setStyle(boolean isEmpty) {
        mXLRecyclerView.setBackgroundColor(getResources()
                .getColor(isEmpty ? android.R.color.transparent : R.color.color_blue_light));
        if (mTvFilter != null) {
            mTvFilter.setTextColor(getResources()
                    .getColor(isEmpty ? R.color.text_light_gray : android.R.color.white));
            mTvFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, isEmpty ?
                    R.mipmap.ic_down_arrow_gray : R.mipmap.ui_triangle_white_down, 0);
        }
    }

    /**
     * Retrying from the error view runs the full chain again, classes first and then groups, since
     * the error may come from either step.
     */
    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    /**
     * Pull-to-refresh reloads only the groups of the class now selected.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getGroupList();
    }
}

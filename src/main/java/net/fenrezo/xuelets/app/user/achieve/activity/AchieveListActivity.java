/*
 * Shows a user's achievements in a refreshable list with a profile header. initParams picks the
 * user from notification parameters, falling back to the logged-in user, and sets isSelf.
 * initViews builds the adapter and helper, then runs queryListData, which the error-reload and
 * pull-to-refresh listeners also call. A successful query turns the server lists into Achieve
 * items, and doHandleDataAndUpdateUI sorts and marks them before handing them to the helper.
 * Tapping an item opens a shared detail dialog; when it closes, an item now set to show is moved
 * to the top of the adapter data in place.
 */
package net.fenrezo.xuelets.app.user.achieve.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.achieve.adapter.AchieveAdapter;
import net.fenrezo.xuelets.app.user.achieve.model.Achieve;
import net.fenrezo.xuelets.app.user.achieve.model.ReGetAllAchieve;
import net.fenrezo.xuelets.app.user.achieve.model.ServerAchieve;
import net.fenrezo.xuelets.app.user.achieve.view.AchieveDetailDialog;
import net.fenrezo.xuelets.app.user.achieve.view.OthersAchieveHeadView;
import net.fenrezo.xuelets.app.user.util.Api;

/**
 * 已获得成就 列表
 */
@Route("user/achieveList")
public class AchieveListActivity extends XLBaseNotifySwipeBackActivity implements BaseQuickAdapter.OnItemClickListener, DialogInterface.OnDismissListener {

    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    private String mUserId;
    private String mUserName;
    private String mUserIcon;
    private String mUserSchoolName;

    private boolean isSelf;// 是否是查看自己成就

    private AchieveAdapter mAchieveAdapter;
    private AchieveDetailDialog mAchieveDetailDialog;
    /**
     * Adapter data index of the last tapped item; onDismiss and changeShowAchieve read it after
     * the dialog closes.
     */
    private int mClickListPosition;

    /**
     * Notification parameters are read first; if they give no user id, all four user fields come
     * from the logged-in account, so a notification carrying names but no id shows the current
     * user.
     */
    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mUserId = getNotifyParam("PARAM_USER_ID");
            mUserName = getNotifyParam("PARAM_USER_NAME");
            mUserIcon = getNotifyParam("PARAM_USER_ICON_URL");
            mUserSchoolName = getNotifyParam("PARAM_USER_SCHOOL_NAME");
        }
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = LoginManager.getInstance().getUserId();
            mUserName = LoginManager.getInstance().getUserName();
            mUserIcon = LoginManager.getInstance().getUserIcon();
            mUserSchoolName = LoginManager.getInstance().getSchoolName();
        }
        // isSelf decides which list is fetched and whether unachieved items are added, and is
        // passed to the header and the detail dialog.
        isSelf = CommonUtil.equals(mUserId, LoginManager.getInstance().getUserId());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achieve_list);
        setStatusBarColor(-1880012);
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_view_achieve);
        mRecyclerView.getRefreshHeader().setPrimaryColors(Color.WHITE);

        initAdapter();
        // Must follow initAdapter, since queryListData uses mRecyclerViewHelper, which initAdapter
        // creates.
        queryListData();
    }

    private void initAdapter() {
        mAchieveAdapter = new AchieveAdapter(this);
        mRecyclerView.setAdapter(mAchieveAdapter);
        OthersAchieveHeadView headerView = new OthersAchieveHeadView(this);
        headerView.setUserInfo(mUserIcon, mUserName, mUserSchoolName, isSelf);
        mAchieveAdapter.addHeaderView(headerView);
        mAchieveAdapter.setOnItemClickListener(this);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAchieveAdapter, this);
        // Both the error reload and the pull-to-refresh rerun the same query, which rebuilds the
        // whole list.
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                queryListData();
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryListData();
            }
        });
    }

    private void queryListData() {
        XLCall<ReGetAllAchieve> call;
        // The own view calls getAllAchievement and another user's view calls getAchieved; both
        // results are read as ReGetAllAchieve.
        if (isSelf) {
            call = Api.ready.getAllAchievement(mUserId);
        } else {
            call = Api.ready.getAchieved(mUserId);
        }
        mRecyclerViewHelper.query(call, new ReqCallBackV2<ReGetAllAchieve>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(ReGetAllAchieve result) {
                // Achieved entries are added first as complete; unachieved ones are added only for
                // the own view and marked incomplete, so another user's list holds only achieved
                // items.
                List<Achieve> achieveList = new ArrayList<>();
                if (!CommonUtil.isEmpty(result.getAchieveRespDTOList())) {
                    for (ServerAchieve achieve : result.getAchieveRespDTOList()) {
                        achieveList.add(new Achieve(achieve, true));
                    }
                }
                if (isSelf && !CommonUtil.isEmpty(result.getUnAchieveRespDTOList())) {
                    for (ServerAchieve achieve : result.getUnAchieveRespDTOList()) {
                        achieveList.add(new Achieve(achieve, false));
                    }
                }
                doHandleDataAndUpdateUI(achieveList);
            }
        });
    }

    private void doHandleDataAndUpdateUI(List<Achieve> achieveList) {
        // An empty result returns before handleDataSuccess runs, so the adapter is not given new
        // data.
        if (CommonUtil.isEmpty(achieveList)) {
            return;
        }
        // Orders complete items before incomplete ones; equal pairs return 0, and Collections.sort
        // is stable, so server order is kept inside each group.
        Collections.sort(achieveList, new Comparator<Achieve>() {
            @Override
            public int compare(Achieve o1, Achieve o2) {
                if (o1.isComplete() == o2.isComplete()) {
                    return 0;
                }
                if (!o1.isComplete()) {
                    return 1;
                }
                if (!o2.isComplete()) {
                    return -1;
                }
                return 0;
            }

        });
        int completeCount = 0;
        for (Achieve achieve : achieveList) {
            if (achieve.isComplete()) {
                completeCount++;
            }
        }
        // Type 2 marks the first item of each group: with 5 items of which 3 are complete, indices
        // 0 and 3 get type 2; when all or none are complete, only index 0 does, because
        // completeCount is then the size or 0.
        if (completeCount > 0 && completeCount < achieveList.size()) {
            achieveList.get(completeCount).setType(2);
        }
        achieveList.get(0).setType(2);
        // The adapter receives the split point between complete and incomplete items.
        mAchieveAdapter.setCompleteCount(completeCount);
        mRecyclerViewHelper.handleDataSuccess(achieveList);
    }

    /**
     * The left title image closes the screen; the right one opens a popup titled "说明"
     * (explanation) with the instruction text.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_image) {
            new XLAlertPopup.Builder(this, getRootView())
                    .setTitle("说明")
                    .setContent(getString(R.string.achieve_list_instruction))
                    .build().show();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The same position is stored below and later used by changeShowAchieve to index the
        // adapter data.
        Achieve achieve = (Achieve) adapter.getItem(position);
        // The dialog and its dismiss listener are created on the first tap only and reused
        // afterwards.
        if (mAchieveDetailDialog == null) {
            mAchieveDetailDialog = new AchieveDetailDialog(this);
            mAchieveDetailDialog.setOnDismissListener(this);
        }
        mClickListPosition = position;
        mAchieveDetailDialog.setAchieve(achieve, isSelf);
        mAchieveDetailDialog.show();
    }

    /**
     * Index 0 is skipped since it already is the top row; for any other item, the condition reads
     * only its show status at dismissal, not whether that status changed while the dialog was
     * open.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // 当弹框中的成就 本来是未展示 之后变成展示 需要刷新
        if (mAchieveDetailDialog.getAchieve().isShowStatus() && mClickListPosition != 0) {
            changeShowAchieve(mAchieveDetailDialog.getAchieve());
        }
    }

    /**
     * 操作计算 无需刷新列表 直接操作数据源即可
     * 将展示状态改变
     * 新展示的成就 要挪到列表首行 并且类型改变
     */
    private void changeShowAchieve(Achieve achieve) {
        // Example with data [A, B, C, D] and C tapped at index 2: A loses its show status and
        // becomes type 1, C is removed giving [A, B, D], then inserted first giving [C, A, B, D].
        achieve.setShowStatus(true);
        achieve.setType(2);
        List<Achieve> data = mAchieveAdapter.getData();
        // The list is edited in place only when non-empty; removal runs before the insert so
        // mClickListPosition still indexes the tapped item, as inserting first would shift it down
        // by one.
        if (data.size() > 0) {
            // 首项 变成不展示
            Achieve topAchieve = data.get(0);
            topAchieve.setShowStatus(false);
            topAchieve.setType(1);
            // 点击的item 移除
            data.remove(mClickListPosition);
            // 点击的item 添加做首行
            data.add(0, achieve);
            // The whole list is redrawn since two rows changed content and one row moved.
            mAchieveAdapter.notifyDataSetChanged();
        }
    }

}

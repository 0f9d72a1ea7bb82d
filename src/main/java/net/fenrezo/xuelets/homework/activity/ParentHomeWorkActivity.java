/*
 * Lists a child's homework for a parent, either pending or completed, as chosen by the state value
 * "0" or "1". The state comes from the notification parameters or the launching intent and
 * defaults to "0". Pull-to-refresh and the indicator's error reload both call getWorkList, which
 * fetches by the child's student id, the school id and the state, then refills the list shared
 * with the adapter. Tapping an item sends the user, based on its work type and task status, to a
 * coaching route, the smart-work screen or the general homework detail route.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.IndexWorkListAdapter;
import net.fenrezo.xuelets.homework.model.M_WorkInfos;
import net.fenrezo.xuelets.homework.model.RE_GetWorkInfos;
import net.fenrezo.xuelets.homework.util.Api;

@Route("homeWork/homeworkParentList")
public class ParentHomeWorkActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {

    private static final String SUBJECT_NAME = "subjectName";
    private static final String WORK_TYPE = "workType";

    private String mState;
    /**
     * The same list instance is handed to the adapter, so clearing or filling it and then calling
     * notifyDataSetChanged updates the view.
     */
    private ArrayList<M_WorkInfos> mWorkInfos;
    private LoadingIndicatorView mLoadingIndicatorView;
    private XLRecyclerView mRvUnDoRecycle;
    private IndexWorkListAdapter mAdapter;

    @Override
    protected void initParams() {
        super.initParams();
        mWorkInfos = new ArrayList<>();
        // When opened from a notification the state is read from the notification parameters, not
        // from the intent extras.
        if (mIsFromNotification) {
            mState = getNotifyParam("IS_COMPLETE");
        } else {
            mState = getIntent().getStringExtra("IS_COMPLETE");
        }
        if (TextUtils.isEmpty(mState)) {
            mState = "0"; //默认未完成
        }
    }

    @Override
    protected void initViews() {
        mRvUnDoRecycle = (XLRecyclerView) bindView(R.id.rv_un_do_recycle);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        final XLActionbarLayout xlActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_do_homework);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvUnDoRecycle.setLayoutManager(layoutManager);
        mAdapter = new IndexWorkListAdapter(mWorkInfos);
        mRvUnDoRecycle.setAdapter(mAdapter);

        mLoadingIndicatorView.readyForWork(this, mRvUnDoRecycle);

        mRvUnDoRecycle.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getWorkList();
            }
        });
        mRvUnDoRecycle.refresh();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                M_WorkInfos item = mAdapter.getItem(position);
                // Guards against a position that has no item.
                if (item == null) {
                    return;
                }

                jumpToWorkInfo(item);
            }
        });

        // The completed list ("1") shows only a title; the pending list also offers a right-hand
        // button to open the completed list.
        if ("1".equals(mState)) {
            xlActionbarLayout.setTitle("已完成作业");
        } else {
            xlActionbarLayout.setTitle("待交作业");
            xlActionbarLayout.setRightText("已完成作业", this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // Opens a new completed-work screen on top of this one, which stays on the stack.
            start(this, "1");
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Switches the indicator back to its loading state before the retry.
        mLoadingIndicatorView.loading();
        getWorkList();
    }

    private void getWorkList() {
        Api.ready.getWorkList(LoginManager.getInstance().getChildrenStudentId(), LoginManager.getInstance().getSchoolId(), mState)
                .requestV2(this, new ReqCallBackV2<RE_GetWorkInfos>() {

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // On failure the indicator shows the error and the pull-to-refresh is
                        // ended, so the spinner stops.
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                        mRvUnDoRecycle.refreshComplete();

                        ToastUtil.xToast(errorCode, "服务器错误");
                    }

                    @Override
                    public void onReqSuccess(RE_GetWorkInfos result) {
                        mLoadingIndicatorView.success();
                        // Clearing before the empty check means an empty reply also removes the
                        // previously shown items.
                        mWorkInfos.clear();

                        mRvUnDoRecycle.refreshComplete();

                        List<M_WorkInfos> workInfos = result.getWorkInfos();
                        if (CommonUtil.isEmpty(workInfos)) {
                            mLoadingIndicatorView.empty();
                            mLoadingIndicatorView.setEmptyIcon(R.mipmap.hw_ic_white_book);
                            mLoadingIndicatorView.setEmptyText("暂无相关信息");
                        } else {
                            mWorkInfos.addAll(workInfos);
                        }


                        // Runs in both branches, so the adapter reflects either the new items or
                        // the cleared list.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * The parameter is one item; inside this method it hides the list field of the same name.
     */
    private void jumpToWorkInfo(M_WorkInfos mWorkInfos) {
        HashMap<String, String> arg = new HashMap<>();
        arg.put("notifyId", mWorkInfos.getWorkId());
        // Work type "12": task status 3 opens the unfinished-coach route with no arguments, and
        // any other status opens the wrong-coach result route with notifyId set to the work id.
        if (CommonUtil.equals(mWorkInfos.getWorkType(), String.valueOf(12))) {
            //错题巩固
            if (3 == mWorkInfos.getTaskStatus()) {
                // 3: 未完成的作业
                XLRouteHelper.want("learnRecord/unDoCoach").by(this).go();
            } else {
                XLRouteHelper.want("learnRecord/wrongCoachResult", arg).by(this).go();
            }
        } else if (TextUtils.equals("10", mWorkInfos.getWorkType())) {
            // Work type "10" follows the same status split but opens the coach result route.
            if (3 == mWorkInfos.getTaskStatus()) {
                // 3: 未完成的作业
                XLRouteHelper.want("learnRecord/unDoCoach").by(this).go();
            } else {
                XLRouteHelper.want("learnRecord/coachResult", arg).by(this).go();
            }

        } else if (TextUtils.equals("11", mWorkInfos.getWorkType())) {
            //智能作业
            SmartWorkStudentActivity.start(this, mWorkInfos.getWorkId());

        } else {
            //普通作业
            arg.put(WORK_TYPE, mWorkInfos.getWorkType());
            // For any other work type the detail route gets the work type and subject name in
            // addition to notifyId.
            arg.put(SUBJECT_NAME, mWorkInfos.getSubjectName());
            XLRouteHelper.want("homeWork/studentHomeWorkDetail", arg).by(this).go();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_do_homework);
        setStatusBarColor(Color.parseColor("#00A37b"));
    }

    /**
     * The position argument is stored as IS_COMPLETE: "1" opens the completed list, and anything
     * else or empty opens the pending list.
     */
    public static void start(Context context, String position) {
        Intent intent = new Intent(context, ParentHomeWorkActivity.class);
        intent.putExtra("IS_COMPLETE", position);
        context.startActivity(intent);
    }
}

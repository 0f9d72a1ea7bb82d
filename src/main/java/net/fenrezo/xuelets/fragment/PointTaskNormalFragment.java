/*
 * Shows the user's point balance above a list of point tasks. newInstance puts an initial balance
 * in the arguments, onCreate reads it back along with the host activity, and initViews displays
 * it, connects the RecyclerView to a PointTaskAdapter backed by mDataList, and sends the task-list
 * request. Every onResume fetches the balance again. Both the initial value and fetched values
 * pass through refreshPoint, which also serves the activity's ISetPointListener. A failed task
 * request replaces the list with an empty view that shows the error text.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.protocol.ReqEnum;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.pointTask.M_PointTask;
import net.fenrezo.xuelets.activity.pointTask.PointTaskAdapter;
import net.fenrezo.xuelets.activity.pointTask.PointTaskListActivity;
import net.fenrezo.xuelets.activity.pointTask.RE_GetPointTaskListModel;
import net.fenrezo.xuelets.activity.pointTask.RE_GetUserIntegral;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.android.common.login.LoginManager;

import org.xutils.http.RequestParams;

public class PointTaskNormalFragment extends XLBaseFragment implements PointTaskListActivity.ISetPointListener {

    public static final String className = PointTaskNormalFragment.class.getName();

    /**
     * The balance travels in the argument Bundle, so it survives the fragment being recreated.
     */
    public static PointTaskNormalFragment newInstance(String point) {
        PointTaskNormalFragment fragment = new PointTaskNormalFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_POINT, point);
        fragment.setIsNeedReset(true);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final String PARAM_POINT = "PARAM_POINT";

    private ViewStub emptyViewStub;
    private TextView mTextPointAmount;
    RecyclerView mList;
    /**
     * Once refreshPoint has run, this is always a digits-only string, with "0" standing in for
     * anything rejected.
     */
    private String mPoint;

    BaseActivity mActivity;
    List<M_PointTask> mDataList;
    PointTaskAdapter mAdapter;
    /**
     * Stays null until the first failure inflates the stub; later failures reuse it, because a
     * ViewStub can be inflated only once.
     */
    View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_point_task_normal;
    }

    @Override
    protected void initViews() {
        mList = (RecyclerView) bindView(R.id.rv_point_task_list);
        mTextPointAmount = (TextView) bindView(R.id.tv_point_amount);
        // mPoint and mActivity are both assigned in onCreate, so this method depends on onCreate
        // having already run; a missing argument shows as "0".
        refreshPoint(mPoint);
        mDataList = new ArrayList<>();
        // The adapter is given this exact list instance, so refilling mDataList and then notifying
        // the adapter is how new tasks reach the screen.
        mAdapter = new PointTaskAdapter(mActivity, this, mDataList);
        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(mActivity.getApplicationContext()));
        // The stub must be bound before startRequest, because the failure callback may inflate it.
        emptyViewStub = (ViewStub) bindView(R.id.list_empty_stub);
        startRequest();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseActivity) getActivity();
        if (getArguments() != null) {
            mPoint = getArguments().getString(PARAM_POINT);
        }
    }

    @Override
    public void bindData() {

    }

    @Override
    public boolean doAction(String actionId, Object args) {
        return true;
    }

    public void onResume() {
        super.onResume();
        getUserTaskPoint();
    }

    private void getUserTaskPoint() {
        XLApiHelper.getInstance(getActivity()).getUserTaskPoint(new ReqCallBack<RE_GetUserIntegral>() {
            @Override
            public void onReqSuccess(RE_GetUserIntegral result) {
                // A negative balance leaves the currently shown value untouched.
                if (ConvertUtil.toInt(result.getBalIntegral()) >= 0) {
                    refreshPoint(result.getBalIntegral());
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {

            }
        });
    }

    @Override
    public void refreshPoint(String point) {
        // isDigitsOnly rejects signs and decimal points, so "120" is shown unchanged while "-5",
        // "3.5", "" or null all become "0".
        if (!TextUtils.isEmpty(point) && TextUtils.isDigitsOnly(point)) {
            mPoint = point;
        } else {
            mPoint = "0";
        }
        mTextPointAmount.setText(mPoint);
    }

    void showEmptyView() {
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    void startRequest() {
        RequestParams params = new RequestParams();
        params.addRequestParameter("userId", LoginManager.getInstance().getUserId());
        params.addRequestParameter("token", LoginManager.getInstance().getToken());
        // Both callbacks dismiss this dialog first, so any new exit path from the request has to
        // dismiss it as well.
        mActivity.displayLoadingDlg(R.string.loading);
        ReqManager
                .getInstance(mActivity)
                .sendRequest(ReqEnum.URL_GET_USER_NORMAL_TASK_LIST, new ReqCallBack<RE_GetPointTaskListModel>() {
                    @Override
                    public void onReqSuccess(RE_GetPointTaskListModel result) {
                        mActivity.dismissLoadingDlg();
                        // Clearing before addAll replaces the old tasks instead of appending, so a
                        // repeated request cannot duplicate rows.
                        mDataList.clear();
                        mDataList.addAll(result.getIntegralTasks());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        mActivity.dismissLoadingDlg();
                        showEmptyView();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            // emptyView cannot be null here, since showEmptyView has just created
                            // or reused it; a blank message keeps the layout's default text.
                            TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_text);
                            emptyText.setText(errorMessage);
                        }
                        // INVISIBLE rather than GONE keeps the list's space reserved in the
                        // layout.
                        mList.setVisibility(View.INVISIBLE);
                    }
                }, params);
    }

}

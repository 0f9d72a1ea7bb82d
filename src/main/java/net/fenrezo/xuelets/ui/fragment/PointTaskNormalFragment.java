/*
 * Shows the user's point balance and a list of point tasks. newInstance stores an initial balance
 * and turns on auto refresh. onCreate takes the host activity and that balance, initViews shows
 * the balance, sets up the list and starts the task request, and bindDatas asks the server for a
 * fresh balance. The task request drives the activity's loading dialog: on success it refills the
 * list, and on failure it shows a placeholder with the error text. The host must be an
 * XLBaseActivity.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import org.xutils.http.RequestParams;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.pointTask.PointTaskListActivity;
import net.fenrezo.xuelets.ui.adapters.PointTaskAdapter;
import net.fenrezo.xuelets.ui.model.M_PointTask;
import net.fenrezo.xuelets.ui.model.re.RE_GetPointTaskListModel;
import net.fenrezo.xuelets.ui.model.re.RE_GetUserIntegral;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

/**
 * 这个Fragment没有使用默认的加载进度
 * 加载进度在Activity内已经处理
 * <p>
 * mPoint在初始化时赋值
 *
 */
public class PointTaskNormalFragment extends XLBaseFragment implements PointTaskListActivity.ISetPointListener {
    public static final String className = PointTaskNormalFragment.class.getName();

    private static final String PARAM_POINT = "PARAM_POINT";

    /**
     * The balance is kept as text; refreshPoint lets only digit strings through and falls back to
     * "0" for anything else.
     */
    private String mPoint;
    private XLBaseActivity mActivity;
    private RecyclerView mList;
    private TextView mTextPointAmount;
    private List<M_PointTask> mDataList;
    private PointTaskAdapter mAdapter;

    public static PointTaskNormalFragment newInstance(String point) {
        PointTaskNormalFragment fragment = new PointTaskNormalFragment();
        Bundle args = new Bundle();

        args.putString(PARAM_POINT, point);
        fragment.setAutoRefresh(true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindDatas() {
        getUserTaskPoint();
    }

    @Override
    public boolean doAction(String actionId, Object obj) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_normal_point_task_list;
    }

    @Override
    protected void initViews() {
        mList = bindView(R.id.point_task_list);
        mTextPointAmount = bindView(R.id.point_task_amount);

        // This must come after mTextPointAmount is bound, because refreshPoint writes to it
        // directly.
        refreshPoint(mPoint);

        mDataList = new ArrayList<>();
        // The adapter gets the activity, this fragment and the list object that startRequest later
        // clears, refills and reports through notifyDataSetChanged.
        mAdapter = new PointTaskAdapter(mActivity, this, mDataList);
        mList.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity.getApplicationContext());
        mList.setLayoutManager(layoutManager);

        // The stub stays uninflated until the first failed task request.
        emptyViewStub = bindView(R.id.empty_place_holder);
        startRequest();
    }


    private View emptyView;
    private ViewStub emptyViewStub;

    /**
     * The first call inflates the stub into emptyView, and later calls just make it visible again,
     * because a ViewStub can be inflated only once.
     */
    void showEmptyView() {
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the host activity is not an XLBaseActivity; the
        // activity is needed for the adapter and the loading dialog.
        mActivity = (XLBaseActivity) getActivity();
        if (getArguments() != null) {
            mPoint = getArguments().getString(PARAM_POINT);
        }
    }

    /**
     * This needs mTextPointAmount and so must not be called before initViews. Null, empty or
     * non-digit input becomes "0": "120" is kept, while "-5" and "12.5" both show "0".
     */
    @Override
    public void refreshPoint(String point) {
        if (TextUtils.isEmpty(point) || !TextUtils.isDigitsOnly(point)) {
            mPoint = "0";
        } else {
            mPoint = point;
        }
        mTextPointAmount.setText(mPoint);
    }

    /**
     * 获取用户积分余额
     */
    private void getUserTaskPoint() {
        Api.ready().getUserTaskPoint(new ReqCallBack<RE_GetUserIntegral>() {
            @Override
            public void onReqSuccess(RE_GetUserIntegral result) {
                // A balance of 0 or more replaces the shown value; a negative one leaves the
                // current text unchanged. A failed request is ignored.
                if (ConvertUtil.toIntForServer(result.getBalIntegral()) >= 0) {
                    refreshPoint(result.getBalIntegral());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    void startRequest() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", XLLoginHelper.getInstance().getUserId());
        params.addBodyParameter("token", XLLoginHelper.getInstance().getToken());

        // The dialog opened here is dismissed by both the success and the failure callback.
        mActivity.displayLoadingDlg(R.string.notify_Loading);
        Api.ready().getUserIntegralTasks(new ReqCallBack<RE_GetPointTaskListModel>() {
            @Override
            public void onReqSuccess(RE_GetPointTaskListModel result) {
                mActivity.dismissLoadingDlg();
                // The list is cleared before adding, so a repeated request replaces the tasks
                // instead of appending to them.
                mDataList.clear();
                mDataList.addAll(result.getIntegralTasks());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mActivity.dismissLoadingDlg();
                // showEmptyView sets emptyView just before it is read below, so the lookup cannot
                // hit a null view.
                showEmptyView();
                if (!TextUtils.isEmpty(errorMsg)) {
                    TextView descriptionTV = (TextView) emptyView.findViewById(R.id.empty_place_holder_description);
                    descriptionTV.setText(errorMsg);
                }
                // INVISIBLE keeps the list's layout space while the placeholder is shown.
                mList.setVisibility(View.INVISIBLE);
            }
        });
    }
}

/*
 * Lists a student's homework challenges in a refreshable recycler view and opens
 * StudentDoWorkListActivity for the tapped challenge. Every load, whether from bindDatas,
 * pull-to-refresh or error reload, goes through getData, which asks getRequestCall which request
 * to use. Until doAction receives a student id, that is the class challenge list; after that it is
 * the per-student work list. XLRecyclerViewHelper applies both successful results and failures to
 * the list.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.StudentDoWorkListActivity;
import net.fenrezo.xuelets.homework.adapter.HomeworkSituationAdapter;
import net.fenrezo.xuelets.homework.model.ChallengeListBean;
import net.fenrezo.xuelets.homework.model.RE_StudentWorkList;
import net.fenrezo.xuelets.homework.util.Api;

public class HomeworkSituationFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener {
    public static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    public static final String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";

    private String mClassId;
    private String mWorkId;
    /**
     * Null until doAction receives "CHANGE_STUDENT"; getRequestCall uses its emptiness to choose
     * which request to send.
     */
    private String mStudentId;
    private HomeworkSituationAdapter mAdapter;
    private XLRecyclerView mRVHomeworkSituation;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;

    /**
     * Results and failures go straight to the helper; challengeList is handed over as is, without
     * a null check on it.
     */
    private void getData() {
        mXLRecyclerViewHelper.query(getRequestCall(), new ReqCallBackV2<RE_StudentWorkList>() {
            @Override
            public void onReqFailed(String errorMsg, String reqCode) {
                mXLRecyclerViewHelper.handleDataFail(errorMsg, reqCode);
            }

            @Override
            public void onReqSuccess(RE_StudentWorkList result) {
                mXLRecyclerViewHelper.handleDataSuccess(result.challengeList);
            }
        });
    }

    private XLCall<RE_StudentWorkList> getRequestCall() {
        XLCall<RE_StudentWorkList> reStudentWorkListXLCall;
        // With no student chosen, the class challenge list is requested using the logged-in
        // account's child student id; once a student is set, that student's own list is requested
        // instead.
        if (TextUtils.isEmpty(mStudentId)) {
            reStudentWorkListXLCall = Api.ready.getWorkChallengeList(
                    mClassId,
                    mWorkId,
                    LoginManager
                            .getInstance()
                            .getChildrenStudentId());
        } else {
            reStudentWorkListXLCall = Api.ready.studentWorkList(mStudentId, mWorkId);
        }
        return reStudentWorkListXLCall;
    }

    /**
     * Both values are stored in the arguments under the keys that initParams reads.
     */
    public static HomeworkSituationFragment newInstance(String classId, String studentId) {
        Bundle bundle = new Bundle();
        HomeworkSituationFragment homeworkSituationFragment = new HomeworkSituationFragment();
        bundle.putString(PARAM_CLASS_ID, classId);
        bundle.putString(PARAM_STUDENT_ID, studentId);
        homeworkSituationFragment.setArguments(bundle);
        return homeworkSituationFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_situation;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // The values come from getArguments rather than the bundle parameter. PARAM_STUDENT_ID
        // fills mWorkId, while mStudentId is left for doAction to set.
        mClassId = getArguments().getString(PARAM_CLASS_ID);
        mWorkId = getArguments().getString(PARAM_STUDENT_ID);
    }

    @Override
    protected void initViews() {
        mRVHomeworkSituation = bindView(R.id.rv_homework_situation);
        mAdapter = new HomeworkSituationAdapter();
        // The helper takes this fragment as its third argument, the same instance that is
        // registered below for error reloads.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mRVHomeworkSituation, mAdapter, this);
        mRVHomeworkSituation.setAdapter(mAdapter);
        mRVHomeworkSituation.setErrorReloadListener(this);
        // A pull-to-refresh calls getData directly, without the loading indicator that bindDatas
        // shows first.
        mRVHomeworkSituation.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The challenge id of the tapped row is the only value passed to the next screen.
                StudentDoWorkListActivity.startByQuestion(getActivity(), mAdapter.getItem(position).challengeId);
            }
        });
    }

    @Override
    public void bindDatas() {
        // Shows the loading indicator before the request, so the first load and error reloads show
        // a loading state until the helper receives the result.
        mRVHomeworkSituation.indicatorLoading();
        getData();
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public boolean doAction(String actionTag, Object data) {
        //刷新学生作业列表接口加上 学生ID 参数
        if (CommonUtil.equals(actionTag, "CHANGE_STUDENT")) {
            mStudentId = (String) data;
            //重新请求接口
            mRVHomeworkSituation.refresh();
        }
        return false;
    }
}

/*
 * Shows peer-evaluation progress for one evaluation in one of two modes, chosen by the page
 * argument: per student or per indicator. bindDatas queries the matching endpoint for the
 * logged-in class through the recycler helper, turns the response into EvalEachOtherInfoEntity
 * rows and hands them back to the helper. Pull-to-refresh and error reload both rerun bindDatas.
 * Tapping a row opens either that student's evaluation or that indicator's questions for a result.
 * On return, the list reloads and the host activity is asked to update its class info. A state
 * argument of 1 blocks indicator taps with a not-started toast.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.activity.EvalMyselfActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualityWorkQuestionActivity;
import net.fenrezo.xuelets.qualitywork.adapter.EvalEachOtherListAdapter;
import net.fenrezo.xuelets.qualitywork.model.EvalEachOtherInfoEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalIndexList;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalStudentList;
import net.fenrezo.xuelets.qualitywork.util.Api;

public class EvalEachOtherFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener {

    public static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";
    public static final String PARAM_PAGE = "PARAM_PAGE";
    /**
     * Page values are compared with equalsIgnoreCase in three places. Any page that does not match
     * PAGE_STUDENT is treated as indicator mode.
     */
    public static final String PAGE_STUDENT = "按学生";
    public static final String PAGE_INDEX = "按指标";

    /**
     * Results for requests started from indicator taps arrive under this code.
     */
    private static final int REQUEST_CODE_ANSWER_QUESTION = 3301;
    /**
     * Results for requests started from student taps arrive under this code.
     */
    private static final int REQUEST_CODE_EACH = 1000;

    private EvalEachOtherListAdapter mAdapter;
    private String mPageName;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private String mEvaId;
    /**
     * Holds the evaluation state read from the arguments. A value of 1 blocks indicator taps, and
     * the value is passed along unchanged when a student is opened.
     */
    private int mState;

    /**
     * Flattens the section, subject and item tree into one row per item, in response order, and
     * copies the subject and section titles onto each row. An empty wrapper gives an empty list.
     * Subject and item lists are read without checks, so the response must supply them.
     */
    private List<EvalEachOtherInfoEntity> doProcessData(RE_EvalIndexList response) {
        List<EvalEachOtherInfoEntity> rtn = new ArrayList<>();
        if (CommonUtil.isEmpty(response.getWrapper())) {
            return rtn;
        }

        for (int i = 0; i < response.getWrapper().size(); i++) {
            RE_EvalIndexList.WrapperDAO wrapperDAO = response.getWrapper().get(i);
            for (int j = 0; j < wrapperDAO.getSubjectList().size(); j++) {
                RE_EvalIndexList.WrapperDAO.SubjectListBean subjectListBean = wrapperDAO.getSubjectList().get(j);
                for (int k = 0; k < subjectListBean.getItemList().size(); k++) {
                    RE_EvalIndexList.WrapperDAO.SubjectListBean.ItemListBean itemListBean = subjectListBean.getItemList().get(k);


                    // The leading false marks an indicator row; the student list passes true. The
                    // item id is kept so a tap can open that indicator's questions.
                    EvalEachOtherInfoEntity e =
                            new EvalEachOtherInfoEntity(false,
                                    itemListBean.otherHave, itemListBean.otherSum,
                                    itemListBean.parentHave, itemListBean.parentSum,
                                    itemListBean.selfHave, itemListBean.selfSum,
                                    itemListBean.teacherHave, itemListBean.teacherSum,
                                    itemListBean.getTitle(),
                                    itemListBean.getItemId());

                    // The type marks a row's place in the group. It is 3 for the first item of a
                    // section's first subject, 2 for the first item of each later subject, and 1
                    // otherwise. For a section with subject A holding items a1 and a2, then
                    // subject B holding b1, the rows get types 3, 1, 2. Because j restarts for
                    // each section, every section begins with type 3.
                    if (k == 0) {
                        if (j == 0) {
                            e.setType(3);
                        } else {
                            e.setType(2);
                        }

                    } else {
                        e.setType(1);
                    }
                    e.setCourseName(subjectListBean.getTitle());
                    e.setSectionName(wrapperDAO.getTitle());
                    rtn.add(e);
                }
            }
        }

        return rtn;
    }

    private void initAdapter() {
        // The adapter receives the same page name that picks the header label and the data source
        // below.
        mAdapter = new EvalEachOtherListAdapter(mPageName);
        mRecyclerView.setAdapter(mAdapter);
        // The header is inflated against the recycler for its layout params but not attached,
        // because addHeaderView does the attaching.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.hw_evalue_eachother_list_header, mRecyclerView, false);
        mAdapter.addHeaderView(headerView);
        // bindDatas queries through this helper, so the helper must exist before any load is
        // started.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                bindDatas();
            }
        });
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });
        mAdapter.setOnItemClickListener(this);


        TextView nameText = headerView.findViewById(R.id.tv_evalueEachother_name);
        // The header label follows the mode. Student mode shows a name column; any other page
        // shows an indicator column.
        if (CommonUtil.equalsIgnoreCase(mPageName, PAGE_STUDENT)) {
            nameText.setText("学生姓名");
        } else {
            nameText.setText("评测指标");
        }
    }

    /**
     * The state key is the literal "PARAM_STATE", and initParams reads the same literal back, so
     * the two must stay in step.
     */
    public static EvalEachOtherFragment newInstance(String mPage, String mEvaId, int state) {
        Bundle args = new Bundle();
        args.putString(PARAM_PAGE, mPage);
        args.putString(PARAM_EVAL_ID, mEvaId);
        args.putInt("PARAM_STATE", state);
        EvalEachOtherFragment fragment = new EvalEachOtherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshInfo() { //刷新列表，刷新顶部信息
        bindDatas();
        // The activity is only notified when it is still alive and is an XLBaseActivity. Otherwise
        // only the list reloads.
        if (isActAlive() && getActivity() instanceof XLBaseActivity) {
            ((XLBaseActivity) getActivity()).doAction("ACTION_UPDATE_CLASS_INFO", null);
        }
    }

    @Override
    public void bindDatas() {
        if (CommonUtil.equalsIgnoreCase(mPageName, PAGE_STUDENT)) {
            // The class id is read from the login on every load, so a change of class shows up on
            // the next refresh.
            String classId = LoginManager.getInstance().getClassId();
            mRecyclerViewHelper.query(Api.ready.getStudentEvalueList(mEvaId, classId), new ReqCallBackV2<RE_EvalStudentList>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);

                }

                @Override
                public void onReqSuccess(RE_EvalStudentList evalStudentList) {
                    List<EvalEachOtherInfoEntity> rtn = new ArrayList<>();
                    // A missing or empty wrapper still reaches handleDataSuccess, with an empty
                    // list.
                    if (!CommonUtil.isEmpty(evalStudentList.getWrapper())) {
                        for (int i = 0; i < evalStudentList.getWrapper().size(); i++) {
                            RE_EvalStudentList.WrapperDTO wrapperDTO = evalStudentList.getWrapper().get(i);
                            // The leading true marks a student row. The item id is null because
                            // student rows are opened by user id instead.
                            EvalEachOtherInfoEntity e = new EvalEachOtherInfoEntity(true,
                                    wrapperDTO.otherHave, wrapperDTO.otherSum,
                                    wrapperDTO.parentHave, wrapperDTO.parentSum, wrapperDTO.selfHave,
                                    wrapperDTO.selfSum, wrapperDTO.teacherHave, wrapperDTO.teacherSum,
                                    wrapperDTO.getUserName(), null);
                            // The user id and icon are stored for onItemClick to pass to
                            // EvalMyselfActivity.
                            e.setUserInfo(wrapperDTO.getUserId(), wrapperDTO.getUserIcon());
                            rtn.add(e);
                        }
                    }

                    mRecyclerViewHelper.handleDataSuccess(rtn);
                }
            });
        } else {
            String classId = LoginManager.getInstance().getClassId();
            mRecyclerViewHelper.query(Api.ready.getIndexEvalueList(mEvaId, classId), new ReqCallBackV2<RE_EvalIndexList>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                }

                @Override
                public void onReqSuccess(RE_EvalIndexList evalIndexList) {
                    // Indicator responses go through doProcessData to get the type and title
                    // fields set.
                    mRecyclerViewHelper.handleDataSuccess(doProcessData(evalIndexList));
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_evalue_eachother_list;
    }

    @Override
    protected void initParams(@Nullable Bundle args) {
        super.initParams(args);
        // The bundle is dereferenced without a check, so the fragment must be created through
        // newInstance. A missing state key reads as 0.
        mPageName = args.getString(PARAM_PAGE);
        mEvaId = args.getString(PARAM_EVAL_ID);
        mState = args.getInt("PARAM_STATE");
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_evalueEachother_list);
        initAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Student-mode returns refresh only on RESULT_OK. Question returns refresh on any result
        // code, including a cancel.
        if (requestCode == REQUEST_CODE_EACH && resultCode == Activity.RESULT_OK) {
            refreshInfo();
        } else if (requestCode == REQUEST_CODE_ANSWER_QUESTION) {
            refreshInfo();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        EvalEachOtherInfoEntity entity = mAdapter.getItem(position);
        // A null item means nothing is opened for that position.
        if (entity == null) return;
        if (CommonUtil.equalsIgnoreCase(mPageName, PAGE_STUDENT)) {
            // Passes the student's name, id and icon together with the evaluation id and the
            // current state, so that screen shows this student. The result comes back under
            // REQUEST_CODE_EACH.
            EvalMyselfActivity.actionStartForResult(this, entity.getUserName(), mEvaId, entity.getUserId(), entity.getUserIcon(), 3, REQUEST_CODE_EACH, mState);
        } else {
            // The not-started check applies only in indicator mode. Student taps still open at
            // state 1 and carry that state along.
            if (mState == 1) {
                ToastUtil.xToast("评价未开始");
                return;
            }
            // Opens the questions for this row's indicator. The result arrives under
            // REQUEST_CODE_ANSWER_QUESTION and triggers refreshInfo.
            QualityWorkQuestionActivity.checkForQuestion(this, mEvaId, entity.getItemId(), 3, REQUEST_CODE_ANSWER_QUESTION);
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}

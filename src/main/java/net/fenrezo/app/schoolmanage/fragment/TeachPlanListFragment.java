/*
 * Shows either the teaching-reflection or the teaching-design content of one lesson plan, chosen
 * by PARAM_TYPE in the arguments. getList calls the rethink or designList API with the plan id. On
 * success it clears the adapter, sends a header model to the host activity through
 * IRefreshListener and fills the adapter with four titled sections. Every response, success or
 * failure, calls refreshComplete on the host. The host activity must implement IRefreshListener,
 * because initViews casts getActivity() to it. Reloads happen on bindDatas, on error-retry taps
 * and on a "REFRESH_CODE" action.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.TeachPlanAdapter;
import net.fenrezo.app.schoolmanage.model.ReThinkDTO;
import net.fenrezo.app.schoolmanage.model.ReThinkListModel;
import net.fenrezo.app.schoolmanage.model.TeachHeadModel;
import net.fenrezo.app.schoolmanage.model.re.RE_ReThinkDTO;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

public class TeachPlanListFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener {
    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String PARAM_TYPE_RETHINK = "PARAM_TYPE_RETHINK";
    public static final String PARAM_TYPE_DESIGN = "PARAM_TYPE_DESIGN";
    public static final String PARAM_PLAN_ID = "PARAM_PLAN_ID";
    private XLRecyclerView mRecycleView;
    /**
     * One model is reused across loads; dealHead overwrites its fields on each successful response
     * before handing it to the host.
     */
    private TeachHeadModel teachHeadModel = new TeachHeadModel();
    private String mType;

    private String mPlanId;
    private IRefreshListener refreshListener;
    private TeachPlanAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teach_plan;
    }


    @Override
    protected void initParams(@Nullable Bundle param) {
        super.initParams(param);
        // The arguments are expected to come from one of the two factories; if getArguments()
        // returned null this line would throw.
        mType = getArguments().getString(PARAM_TYPE);
        mPlanId = getArguments().getString(PARAM_PLAN_ID);
    }

    @Override
    protected void initViews() {
        mRecycleView = bindView(R.id.rv_teach_plan);
        mAdapter = new TeachPlanAdapter(getContext());
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.setErrorReloadListener(this);
        // A host activity that does not implement IRefreshListener makes this cast throw
        // ClassCastException.
        refreshListener = (IRefreshListener) getActivity();
    }

    @Override
    public void bindDatas() {
        // getList does not show the loading indicator itself, so the doAction refresh path reloads
        // without it.
        mRecycleView.indicatorLoading();
        getList();
    }

    @Override
    public void onErrorReLoadData() {
        mRecycleView.indicatorLoading();
        getList();
    }

    private void getList() {
        ReqCallBackV2<RE_ReThinkDTO> callback = new ReqCallBackV2<RE_ReThinkDTO>() {
            @Override
            public void onReqSuccess(RE_ReThinkDTO result) {
                // The list is cleared before the wrapper is checked; a null wrapper is routed to
                // onReqFailed, which shows the error with an empty code and message.
                mAdapter.clear();
                refreshListener.refreshComplete();
                RE_ReThinkDTO.WrapperBean wrapper = result.wrapper;
                if (wrapper == null) {
                    onReqFailed("", "");
                    return;
                }

                mRecycleView.indicatorSuccess();

                dealHead(wrapper);

                dealData(wrapper);

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mAdapter.clear();
                refreshListener.refreshComplete();
                mRecycleView.indicatorError(errorCode, errorMessage);
            }
        };
        // Any type other than PARAM_TYPE_RETHINK, including null, goes to designList.
        if (CommonUtil.equals(mType, PARAM_TYPE_RETHINK)) {
            SchoolManageApi.ready.rethink(mPlanId).requestV2(callback);
        } else {
            SchoolManageApi.ready.designList(mPlanId).requestV2(callback);
        }
    }

    private void dealHead(RE_ReThinkDTO.WrapperBean wrapper) {
        teachHeadModel.schoolName = wrapper.schoolName;
        teachHeadModel.teachName = wrapper.userName;
        teachHeadModel.teachIcon = wrapper.userIcon;
        // For example, subject "Math", unit "Unit 3" and class hours "2 hours" give "Math | Unit 3
        // | 2 hours".
        teachHeadModel.title = String.format("%s | %s | %s", wrapper.subjectName, wrapper.unitName, wrapper.classHoursString);
        teachHeadModel.updateCount = wrapper.updateCount;
        int headType;
        // Reflection mode sends headType 1 with the reflection word count; design mode sends 0
        // with designWords.
        if (CommonUtil.equals(mType, PARAM_TYPE_RETHINK)) {
            headType = 1;
            teachHeadModel.rethinkWordsLabel = "反思字数";
            teachHeadModel.rethinkWords = wrapper.rethinkWords;
        } else {
            headType = 0;
            teachHeadModel.rethinkWordsLabel = "教案字数";
            teachHeadModel.rethinkWords = wrapper.designWords;
        }
        teachHeadModel.visitorCount = wrapper.visitorCount;
        teachHeadModel.commentCount = wrapper.totalCommentCount;
        refreshListener.refreshHeadView(headType, teachHeadModel);
    }


    /**
     * Each section adds a type 0 title row and then either a type 4 placeholder image row or
     * content rows. The content row types are 1 for handwritten, 2 for electronic, 3 for
     * reflection/design parts and 5 for blackboard.
     */
    private void dealData(RE_ReThinkDTO.WrapperBean wrapper) {
        //1为手写教案
        mAdapter.add(new ReThinkListModel("手写教案", 0));
        if (CommonUtil.isEmpty(wrapper.handwritings)) {

            mAdapter.add(new ReThinkListModel(R.mipmap.sm_ic_teach_book, 4));
        } else {
            mAdapter.add(getThinkList(1, wrapper.handwritings));
        }
        //2为电子教案
        mAdapter.add(new ReThinkListModel("电子教案", 0));
        if (CommonUtil.isEmpty(wrapper.electronics)) {
            mAdapter.add(new ReThinkListModel(R.mipmap.sm_ic_teach_paper, 4));
        } else {
            mAdapter.add(getThinkList(2, wrapper.electronics));
        }

        // Only the third section's title depends on the mode; the other three titles are fixed.
        String thinkStr = CommonUtil.equals(mType, PARAM_TYPE_RETHINK) ? "教学反思" : "教学设计";
        mAdapter.add(new ReThinkListModel(thinkStr, 0));

        if (CommonUtil.isEmpty(wrapper.partList)) {
            mAdapter.add(new ReThinkListModel(R.mipmap.sm_ic_teach_card, 4));
        } else {
            // Each part is wrapped in its own one-element list, so every part gets its own row,
            // while handwritings, electronics and blackboards each become a single row holding the
            // whole list.
            for (ReThinkDTO dto : wrapper.partList) {
                ArrayList<ReThinkDTO> pp = new ArrayList<>(1);
                pp.add(dto);
                mAdapter.add(getThinkList(3, pp));

            }
            List<ReThinkListModel> mData = mAdapter.getData();
            // showDivide is set only on the last part row; with three parts, only the third part's
            // row gets it.
            mData.get(mData.size() - 1).showDivide = true;
        }
        mAdapter.add(new ReThinkListModel("板书设计", 0));
        if (CommonUtil.isEmpty(wrapper.blackBoards)) {
            mAdapter.add(new ReThinkListModel(R.mipmap.sm_ic_teach_card, 4));
        } else {

            mAdapter.add(getThinkList(5, wrapper.blackBoards));
        }


    }


    /**
     * Builds a content row that holds the given list as is, together with its row type.
     */
    private ReThinkListModel getThinkList(int type, ArrayList<ReThinkDTO> PartList) {
        ReThinkListModel model = new ReThinkListModel();
        model.item = PartList;
        model.type = type;
        return model;
    }

    @Override
    public boolean doAction(String type, Object data) {
        switch (type) {
            case "REFRESH_CODE":
                getList();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Host contract: refreshHeadView is called after each successful load with headType 0 or 1,
     * and refreshComplete after every response.
     */
    public interface IRefreshListener {
        void refreshHeadView(int headType, TeachHeadModel teachHeadModel);

        void refreshComplete();
    }

    /**
     * The two factories differ only in the PARAM_TYPE they store, which selects the API and the
     * header labels.
     */
    public static TeachPlanListFragment newInstanceByDesign(String planId) {
        Bundle param = new Bundle();
        TeachPlanListFragment thinkContentFragment = new TeachPlanListFragment();
        param.putString(PARAM_TYPE, PARAM_TYPE_DESIGN);
        param.putString(PARAM_PLAN_ID, planId);
        thinkContentFragment.setArguments(param);
        return thinkContentFragment;
    }

    public static TeachPlanListFragment newInstanceByThink(String planId) {
        Bundle param = new Bundle();
        TeachPlanListFragment thinkContentFragment = new TeachPlanListFragment();
        param.putString(PARAM_TYPE, PARAM_TYPE_RETHINK);
        param.putString(PARAM_PLAN_ID, planId);
        thinkContentFragment.setArguments(param);
        return thinkContentFragment;
    }
}

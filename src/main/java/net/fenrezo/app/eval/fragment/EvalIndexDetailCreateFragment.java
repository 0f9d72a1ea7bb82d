/*
 * Shows the question list for one index in scoring state: fetchData only requests the questions,
 * and each result clears the container and adds a single question view bound to the rows. The
 * arguments carry the index position and the logged-in user's id rather than a caller-supplied
 * one.
 */
package net.fenrezo.app.eval.fragment;

import android.os.Bundle;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.app.eval.model.EvalIndexDTO;
import net.fenrezo.app.eval.view.EvalIndexDetailQuesView;

/**
 * 评估指标详情界面 -- 评分状态 （具体问题）
 */
public class EvalIndexDetailCreateFragment extends BaseEvalIndexDetailFragment {

    public static EvalIndexDetailCreateFragment newInstance(String evaId, String tocId, String schoolId, int position) {

        EvalIndexDetailCreateFragment fragment = new EvalIndexDetailCreateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_EVAL_ID", evaId);
        bundle.putString("PARAM_TOC_ID", tocId);
        bundle.putInt("PARAM_INDEX_POSITION", position);
        bundle.putString("PARAM_USER_ID", LoginManager.getInstance().getUserId());
        bundle.putString("PARAM_SCHOOL_ID", schoolId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void fetchData() {
        fetchIndexDetailQues();
    }

    @Override
    protected void initFragmentViews() {
        // nothing to do
    }

    @Override
    protected void onDataQuesFetched(List<EvalIndexDTO> dataList) {

        mLoadingIndicatorView.success();

        // Clearing first keeps repeated fetches from stacking question views.
        mContainer.removeAllViews();

        EvalIndexDetailQuesView detailQuesView = new EvalIndexDetailQuesView(getContext());
        detailQuesView.bindData(dataList);
        mContainer.addView(detailQuesView);
    }

    @Override
    protected void onDataResultFetched() {

    }
}

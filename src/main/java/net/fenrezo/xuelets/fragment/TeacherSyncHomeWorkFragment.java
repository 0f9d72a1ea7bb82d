/*
 * Lists a homework's questions for a given work type and lets the host adjust or reload them
 * through doAction. Tapping a row remembers its position and opens the question detail screen. A
 * later ACTION_UPDATE adds the given count to that remembered row's checked amount and redraws the
 * list. ACTION_RELOAD runs the same fetch as bindData.
 */
package net.fenrezo.xuelets.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.activity.homework.TeacherQuestionDetailActivity;
import net.fenrezo.xuelets.adapters.HomeWorkTeacherSyncQuestionAdapter;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_TeacherWorkQuestions;
import net.fenrezo.xuelets.model.re.RE_GetWorkQuestions;

public class TeacherSyncHomeWorkFragment extends BaseLoadingRecyclerViewFragment<M_TeacherWorkQuestions> {

    /**
     * Action string for doAction; the data passed with it must be an Integer count to add.
     */
    public static final String ACTION_UPDATE = "ACTION_UPDATE";
    /**
     * Action string for doAction that refetches all questions; its data is ignored.
     */
    public static final String ACTION_RELOAD = "ACTION_RELOAD";

    private static final String ARG_WORK_ID = "ARG_WORK_ID";
    private static final String ARG_WORK_TYPE = "ARG_WORK_TYPE";

    /**
     * Index of the last tapped row, and -1 until a row is tapped, which makes ACTION_UPDATE do
     * nothing.
     */
    int mCurrentPosition = -1;

    String mWorkId;
    int mWorkType;

    public TeacherSyncHomeWorkFragment() {
    }

    public static TeacherSyncHomeWorkFragment newInstance(String workId, int workType) {
        TeacherSyncHomeWorkFragment fragment = new TeacherSyncHomeWorkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WORK_ID, workId);
        args.putInt(ARG_WORK_TYPE, workType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindData() {
        mLoadingView.loading();

        XLApiHelper.getInstance(getContext()).teacherWorkGetWorkQuestions(mWorkId, mWorkType
                , new ReqCallBack<RE_GetWorkQuestions>() {
                    @Override
                    public void onReqSuccess(RE_GetWorkQuestions response) {
                        // A null or empty question list shows the empty state and keeps the old
                        // rows.
                        if (response.getQuestions() != null && !response.getQuestions().isEmpty()) {
                            mDataList.clear();
                            mDataList.addAll(response.getQuestions());
                            mAdapter.notifyDataSetChanged();
                            mLoadingView.success();
                        } else {
                            mLoadingView.empty();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mLoadingView.error();
                    }
                });
    }

    @Override
    public boolean doAction(String action, Object data) {
        if (action.equals(ACTION_UPDATE)) {
            updateForCheck(data);
        } else if (action.equals(ACTION_RELOAD)) {
            bindData();
        }
        return true;
    }

    @Override
    protected EfficientRecyclerAdapter<M_TeacherWorkQuestions> generateAdapter() {
        return new HomeWorkTeacherSyncQuestionAdapter(mDataList);
    }

    /**
     * mCurrentPosition must still index a row in mDataList. A reload that returns fewer rows than
     * before leaves it pointing past the end.
     */
    void updateForCheck(Object data) {
        if (mCurrentPosition < 0 || mDataList.get(mCurrentPosition) == null) {
            return;
        }
        // The unchecked cast and unboxing mean data must be a non-null Integer.
        Integer checkedAmount = (Integer) data;
        // Zero or negative counts are ignored. For example, a stored "3" with data 2 becomes "5",
        // while data -1 changes nothing.
        if (checkedAmount > 0) {
            int currentAmount = ConvertUtil.toInt(mDataList.get(mCurrentPosition).getCheckedAmout());
            int newAmount = currentAmount + checkedAmount;
            // The amount is kept as a String in the model, so it is parsed, added and written back
            // as text.
            mDataList.get(mCurrentPosition).setCheckedAmout(String.valueOf(newAmount));
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWorkId = getArguments().getString(ARG_WORK_ID);
            mWorkType = getArguments().getInt(ARG_WORK_TYPE);
        }
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_TeacherWorkQuestions>() {
            @Override
            public void onItemClick(EfficientAdapter<M_TeacherWorkQuestions> adapter, View view, M_TeacherWorkQuestions data, int position) {
                // Saved before launching so the count returned later by ACTION_UPDATE lands on
                // this row.
                mCurrentPosition = position;
                TeacherQuestionDetailActivity.start((Activity) getContext(), mWorkId, mWorkType
                        , data.getQueId(), ConvertUtil.toInt(data.getQueType()));
            }
        });
    }
}

/*
 * Shows the listening questions of one homework as a list. newInstance stores the work id in the
 * arguments, and onCreate reads it back and wires item clicks. bindDatas fetches the questions,
 * replaces the list rows and moves the loading view between its loading, error, empty and success
 * states. Tapping a row opens the question detail for this work and the tapped question.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.TeacherQuestionDetailActivity;
import net.fenrezo.xuelets.ui.model.M_TeacherWorkListenInfos;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkQuestions;
import net.fenrezo.xuelets.ui.widget.viewHolders.StudentSyncListenListViewHolder;
import net.fenrezo.xuelets.utils.Api;

public class TeacherListenHomeWorkFragment extends BaseLoadingRecyclerViewFragment<M_TeacherWorkListenInfos> {

    /**
     * Bundle key that newInstance writes and onCreate reads, so both sides must use this same
     * constant.
     */
    private static final String ARG_WORK_ID = "ARG_WORK_ID";

    /**
     * Stays null if the fragment was created without arguments; it is sent both in the question
     * request and to the detail screen.
     */
    private String mWorkId;

    @Override
    public void bindDatas() {
        mLoadingView.loading();
        // The value 5 passed here is also passed to the detail screen in onItemClick, so both
        // calls should be kept matching.
        Api.ready().teacherWorkGetWorkQuestions(mWorkId, 5, new ReqCallBack<RE_GetWorkQuestions>() {
            @Override
            public void onReqFailed(String errorMessage) {
                mLoadingView.error();
            }

            @Override
            public void onReqSuccess(RE_GetWorkQuestions result) {
                // A null list and an empty list both show the empty state, and in that case
                // mDataList keeps whatever rows it already held.
                if (result.getListenInfos() == null || result.getListenInfos().isEmpty()) {
                    mLoadingView.empty();
                } else {
                    // Clearing first makes each successful load replace the rows rather than
                    // append to the previous ones.
                    mDataList.clear();
                    mDataList.addAll(result.getListenInfos());
                    mAdapter.notifyDataSetChanged();
                    mLoadingView.success();
                }
            }
        });
    }

    public static TeacherListenHomeWorkFragment newInstance(String workId) {
        TeacherListenHomeWorkFragment fragment = new TeacherListenHomeWorkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WORK_ID, workId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected EfficientRecyclerAdapter<M_TeacherWorkListenInfos> generateAdapter() {
        return new EfficientRecyclerAdapter<>(R.layout.item_teacher_sync_homework_listen, StudentSyncListenListViewHolder.class, mDataList) {
        };
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWorkId = getArguments().getString(ARG_WORK_ID);
        }
        // mAdapter must already be non-null at this point, or this call throws.
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_TeacherWorkListenInfos>() {
            @Override
            public void onItemClick(EfficientAdapter<M_TeacherWorkListenInfos> adapter, View view, M_TeacherWorkListenInfos data, int position) {
                // Casts getContext() to Activity and passes the tapped row's question id together
                // with the work id held by the fragment.
                TeacherQuestionDetailActivity.start(((Activity) getContext()), mWorkId, 5, data.getQueId(), -1);
            }
        });
    }

}

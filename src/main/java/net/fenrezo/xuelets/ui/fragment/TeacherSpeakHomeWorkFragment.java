/*
 * Shows the spoken-English questions of one homework as a list and opens a question's detail
 * screen on tap. The work id travels through the arguments into onCreate, bindDatas requests the
 * questions with type 4 and fills mDataList, and the click listener on the adapter starts
 * TeacherQuestionDetailActivity for the tapped item.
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
import net.fenrezo.xuelets.ui.model.M_TeacherWorkEnglishSpokenInfos;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkQuestions;
import net.fenrezo.xuelets.ui.widget.viewHolders.StudentSyncSpeakListViewHolder;
import net.fenrezo.xuelets.utils.Api;

/**
 * 口语作业结果Fragment
 */

public class TeacherSpeakHomeWorkFragment extends BaseLoadingRecyclerViewFragment<M_TeacherWorkEnglishSpokenInfos> {
    private static final String ARG_WORK_ID = "ARG_WORK_ID";

    private String mWorkId;

    public static TeacherSpeakHomeWorkFragment newInstance(String workId) {
        TeacherSpeakHomeWorkFragment fragment = new TeacherSpeakHomeWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_WORK_ID, workId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Declares that the RecyclerView's own size does not depend on the adapter contents, so
        // data changes need not re-measure the view itself.
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    protected EfficientRecyclerAdapter<M_TeacherWorkEnglishSpokenInfos> generateAdapter() {
        // Each row uses the speak item layout, bound by StudentSyncSpeakListViewHolder over
        // mDataList.
        return new EfficientRecyclerAdapter<>(R.layout.item_teacher_sync_homework_speak, StudentSyncSpeakListViewHolder.class, mDataList) {
        };
    }

    @Override
    public void bindDatas() {
        mLoadingView.loading();
        Api.ready()
                .teacherWorkGetWorkQuestions(mWorkId, 4, new ReqCallBack<RE_GetWorkQuestions>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        mLoadingView.error();
                    }

                    @Override
                    public void onReqSuccess(RE_GetWorkQuestions result) {
                        // A null or empty list shows the empty state without touching mDataList.
                        if (result.getEnglishSpokenInfos() == null || result.getEnglishSpokenInfos().isEmpty()) {
                            mLoadingView.empty();
                            return;
                        }
                        // Replaces all rows with the returned list before notifying, so a reload
                        // does not append duplicates.
                        mDataList.clear();
                        mDataList.addAll(result.getEnglishSpokenInfos());
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.success();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mWorkId is read after super.onCreate; it is used only later, by requests and clicks.
            mWorkId = getArguments().getString(ARG_WORK_ID);
        }
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_TeacherWorkEnglishSpokenInfos>() {
            @Override
            public void onItemClick(EfficientAdapter<M_TeacherWorkEnglishSpokenInfos> adapter, View view, M_TeacherWorkEnglishSpokenInfos data, int position) {
                // Opens the detail for the tapped question with the same type 4 used in the
                // request and -1 as the last argument; the cast needs the fragment's context to be
                // an Activity.
                TeacherQuestionDetailActivity.start((Activity) getContext(), mWorkId, 4, data.getQueId(), -1);

            }
        });
    }
}

/*
 * Shows one homework's spoken-English questions in a recycler list, and tapping a row opens that
 * question's detail screen. newInstance stores the work id in the arguments, and onCreate reads it
 * back and attaches the click listener. bindData requests the questions for that id and puts them
 * into the shared data list. The loading view moves from loading to success, empty or error
 * depending on the response.
 */
package net.fenrezo.xuelets.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.homework.TeacherQuestionDetailActivity;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_TeacherWorkEnglishSpokenInfos;
import net.fenrezo.xuelets.model.re.RE_GetWorkQuestions;
import net.fenrezo.xuelets.viewHolders.StudentSyncSpeakListViewHolder;

/**
 * 作业之口语题
 */
public class TeacherSpeakHomeWorkFragment extends BaseLoadingRecyclerViewFragment<M_TeacherWorkEnglishSpokenInfos> {

    /**
     * Bundle key under which newInstance stores the work id and onCreate reads it back.
     */
    private static final String ARG_WORK_ID = "ARG_WORK_ID";

    /**
     * Stays null if the fragment was built without arguments, and is then sent as null in both the
     * request and the detail launch.
     */
    String mWorkId;

    public TeacherSpeakHomeWorkFragment() {
    }

    /**
     * Use this instead of the constructor so the work id lives in the arguments and is read again
     * when the fragment is recreated.
     */
    public static TeacherSpeakHomeWorkFragment newInstance(String workId) {
        TeacherSpeakHomeWorkFragment fragment = new TeacherSpeakHomeWorkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WORK_ID, workId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindData() {
        // Shown before the request so the screen has a state while the callback is pending.
        mLoadingView.loading();
        // The literal 4 is also passed to the detail screen on tap, so the two values must change
        // together.
        XLApiHelper.getInstance(getContext()).teacherWorkGetWorkQuestions(mWorkId, 4,
                new ReqCallBack<RE_GetWorkQuestions>() {
                    @Override
                    public void onReqSuccess(RE_GetWorkQuestions response) {
                        // A null or empty list shows the empty state and leaves any earlier rows
                        // in mDataList untouched.
                        if (response.getEnglishSpokenInfos() != null && !response.getEnglishSpokenInfos().isEmpty()) {
                            // Clearing before adding makes a repeated bindData replace the rows
                            // instead of appending duplicates.
                            mDataList.clear();
                            mDataList.addAll(response.getEnglishSpokenInfos());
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
    protected EfficientRecyclerAdapter<M_TeacherWorkEnglishSpokenInfos> generateAdapter() {
        // The anonymous subclass has an empty body, so rows are bound only by this layout and view
        // holder.
        return new EfficientRecyclerAdapter<M_TeacherWorkEnglishSpokenInfos>(R.layout.item_yl_student_sync_speak_listview, StudentSyncSpeakListViewHolder.class, mDataList) {
        };
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Tells the RecyclerView that its size does not depend on the adapter contents, so content
        // changes skip a relayout of the list itself.
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWorkId = getArguments().getString(ARG_WORK_ID);
        }
        // mAdapter must already exist when super.onCreate returns, because the listener is
        // attached to it right here.
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_TeacherWorkEnglishSpokenInfos>() {
            @Override
            public void onItemClick(EfficientAdapter<M_TeacherWorkEnglishSpokenInfos> adapter, View view, M_TeacherWorkEnglishSpokenInfos data, int position) {
                // Casts the context to Activity, so the host must be an Activity. The -1 is passed
                // as is in place of the question type used by the sync fragment.
                TeacherQuestionDetailActivity.start((Activity) getContext(), mWorkId, 4, data.getQueId(), -1);
            }
        });
    }
}

/*
 * Lists the questions of one homework that are fetched with type code 5, and opens a question's
 * detail screen when a row is tapped. The adapter, data list, loading view and recycler view come
 * from BaseLoadingRecyclerViewFragment. onCreate reads the work id and sets the click listener,
 * and bindData loads the questions and swaps them into the shared list. The same code 5 is passed
 * both to the API request and to the detail activity.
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
import net.fenrezo.xuelets.model.M_TeacherWorkListenInfos;
import net.fenrezo.xuelets.model.re.RE_GetWorkQuestions;
import net.fenrezo.xuelets.viewHolders.StudentSyncListenListViewHolder;

public class TeacherListenHomeWorkFragment extends BaseLoadingRecyclerViewFragment<M_TeacherWorkListenInfos> {
    private static final String ARG_WORK_ID = "ARG_WORK_ID";
    String mWorkId;

    public static TeacherListenHomeWorkFragment newInstance(String workId) {
        TeacherListenHomeWorkFragment fragment = new TeacherListenHomeWorkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WORK_ID, workId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWorkId = getArguments().getString(ARG_WORK_ID);
        }
        // mAdapter is used right after super.onCreate, so the base class must have created it by
        // then; the click passes the work id, code 5, the question id and -1 to the detail
        // activity.
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_TeacherWorkListenInfos>() {
            @Override
            public void onItemClick(EfficientAdapter<M_TeacherWorkListenInfos> adapter, View view, M_TeacherWorkListenInfos data, int position) {
                TeacherQuestionDetailActivity.start((Activity) getContext(), mWorkId, 5, data.getQueId(), -1);
            }
        });
    }

    @Override
    public void bindData() {
        mLoadingView.loading();
        XLApiHelper.getInstance(getContext()).teacherWorkGetWorkQuestions(mWorkId, 5, new ReqCallBack<RE_GetWorkQuestions>() {

            @Override
            public void onReqFailed(String errorMsg) {
                mLoadingView.error();
            }

            @Override
            public void onReqSuccess(RE_GetWorkQuestions response) {
                // A null or empty result shows the empty state and leaves any earlier rows in
                // mDataList unchanged.
                if (response.getListenInfos() == null || response.getListenInfos().isEmpty()) {
                    mLoadingView.empty();
                } else {
                    // The shared list is cleared and refilled in place, because the adapter was
                    // built on this same list object.
                    mDataList.clear();
                    mDataList.addAll(response.getListenInfos());
                    mAdapter.notifyDataSetChanged();
                    mLoadingView.success();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Fixed size is set because row changes here do not alter the list view's own size.
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    protected EfficientRecyclerAdapter<M_TeacherWorkListenInfos> generateAdapter() {
        // An anonymous subclass of the generic adapter that draws each row with the
        // listen-homework layout and StudentSyncListenListViewHolder.
        return new EfficientRecyclerAdapter<M_TeacherWorkListenInfos>(R.layout.item_listen_homework_by_student, StudentSyncListenListViewHolder.class, mDataList) {
        };
    }
}

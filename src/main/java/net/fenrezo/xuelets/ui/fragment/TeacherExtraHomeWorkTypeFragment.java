/*
 * Lists the students of one homework for a single score type, as one page of the teacher's
 * homework pager. The arguments give the work id, work type and score type, and the score type
 * also picks the adapter's score icon. bindDatas loads the list, and doAction lets the parent
 * reload or clear it.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.TeacherHomeWorkActivity;
import net.fenrezo.xuelets.ui.adapters.TeacherStudentHomeWorkAdapter;
import net.fenrezo.xuelets.ui.adapters.TeacherStudentHomeWorkBaseAdapter;
import net.fenrezo.xuelets.ui.model.M_StudentInfos;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkStudentInfo;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class TeacherExtraHomeWorkTypeFragment extends BaseLoadingRecyclerViewFragment<M_StudentInfos> {
    public static final String CMD_REFRESH_LIST = "TeacherExtraHomeWorkTypeFragment.CMD_REFRESH_LIST";
    public static final String CMD_EMPTY_LIST = "TeacherExtraHomeWorkTypeFragment.CMD_EMPTY_LIST";
    private static final String ARG_WORK_ID = "ARG_WORK_ID";
    private static final String ARG_WORK_TYPE = "ARG_WORK_TYPE";
    private static final String ARG_SCORE_TYPE = "ARG_SCORE_TYPE";
    private String mWorkId;
    private int mWorkType;
    private int mScoreType;
    private TeacherHomeWorkActivity mActivity;

    public static TeacherExtraHomeWorkTypeFragment newInstance(String workId, int workType, int scoreType) {
        TeacherExtraHomeWorkTypeFragment fragment = new TeacherExtraHomeWorkTypeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WORK_ID, workId);
        args.putInt(ARG_WORK_TYPE, workType);
        args.putInt(ARG_SCORE_TYPE, scoreType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecyclerView.setBackgroundResource(R.color.white);
    }

    @Override
    protected EfficientRecyclerAdapter generateAdapter() {
        // The adapter is built over the shared mDataList, so bindDatas changes rows by editing
        // that list and notifying the adapter. The score type and its drawable come from
        // mScoreType, which must already be set.
        TeacherStudentHomeWorkAdapter adapter = new TeacherStudentHomeWorkAdapter(mDataList);
        adapter.setScoreType(mScoreType);

        Drawable scoreDrawable = UIUtils.getHomeWorkScoreDrawable(getContext(), mScoreType);
        adapter.setScoreDrawable(scoreDrawable);
        return adapter;
    }

    @Override
    public void bindDatas() {
        mLoadingView.loading();
        Api.ready().teacherWorkGetWorkStudentInfo(mWorkId, "", mWorkType, mScoreType, 0,
                new ReqCallBack<RE_GetWorkStudentInfo>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        mLoadingView.error();
                    }

                    @Override
                    public void onReqSuccess(RE_GetWorkStudentInfo result) {
                        // A missing score block, a missing student list and an empty list all
                        // count as no students. In each case the adapter shows its empty state and
                        // the loader still reports success, not error.
                        if (result.getScoreInfos() == null || result.getScoreInfos().getStudentInfos() == null || result
                                .getScoreInfos().getStudentInfos().isEmpty()) {
                            ((TeacherStudentHomeWorkBaseAdapter) mAdapter).emptyRecyclerView();
                            mLoadingView.success();
                        } else {
                            // Replaces the rows in place, then sets the adapter's data size from
                            // the server's amount field, converted with toIntForServer, before
                            // notifying.
                            mDataList.clear();
                            mDataList.addAll(result.getScoreInfos().getStudentInfos());
                            ((TeacherStudentHomeWorkAdapter) mAdapter).setDataSize(ConvertUtil.toIntForServer(result
                                    .getScoreInfos().getAmount()));
                            mAdapter.notifyDataSetChanged();
                            mLoadingView.success();
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so mScoreType and the other fields are already
        // set for any base-class setup that runs during that call.
        if (getArguments() != null) {
            mWorkId = getArguments().getString(ARG_WORK_ID);
            mWorkType = getArguments().getInt(ARG_WORK_TYPE);
            mScoreType = getArguments().getInt(ARG_SCORE_TYPE);
        }
        super.onCreate(savedInstanceState);
        // The host must be a TeacherHomeWorkActivity, or this cast throws.
        mActivity = (TeacherHomeWorkActivity) getActivity();
    }

    @Override
    public boolean doAction(String action, Object data) {
        // action must be non-null because equals is called on it. Unknown commands are ignored,
        // and true is returned for every action.
        if (action.equals(CMD_REFRESH_LIST)) {
            bindDatas();
        } else if (action.equals(CMD_EMPTY_LIST)) {
            ((TeacherStudentHomeWorkBaseAdapter) mAdapter).emptyRecyclerView();
        }
        return true;
    }
}

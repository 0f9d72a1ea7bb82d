/*
 * Lists the students of one work for one score type in a recycler view, filling the list from a
 * server request in bindData. The parent fragment reloads or clears the list by sending
 * CMD_REFRESH_LIST or CMD_EMPTY_LIST through doAction. Only the instance with score type 7 reports
 * whether it has students. It stores a shared unchecked-students flag and shows or hides the host
 * activity's quick-check button.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.homework.TeacherHomeWorkActivity;
import net.fenrezo.xuelets.adapters.TeacherStudentHomeWorkAdapter;
import net.fenrezo.xuelets.adapters.TeacherStudentHomeWorkBaseAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.helper.XLMainControlCenter;
import net.fenrezo.xuelets.model.M_StudentInfos;
import net.fenrezo.xuelets.model.re.RE_GetWorkStudentInfo;
import net.fenrezo.xuelets.utils.UIUtils;

public class TeacherExtraHomeWorkTypeFragment extends BaseLoadingRecyclerViewFragment<M_StudentInfos> {
    private static final String ARG_WORK_ID = "ARG_WORK_ID";
    private static final String ARG_WORK_TYPE = "ARG_WORK_TYPE";
    private static final String ARG_SCORE_TYPE = "ARG_SCORE_TYPE";

    /**
     * Commands sent by the parent: refresh reloads from the server, while empty clears the adapter
     * without a request.
     */
    public static final String CMD_REFRESH_LIST = "TeacherExtraHomeWorkTypeFragment.CMD_REFRESH_LIST";
    public static final String CMD_EMPTY_LIST = "TeacherExtraHomeWorkTypeFragment.CMD_EMPTY_LIST";

    private String mWorkId;
    private int mWorkType;
    /**
     * The parent sets it to one of 7, 1, 2, 3, 4 or 8; it selects which students are requested and
     * how the adapter draws scores.
     */
    private int mScoreType;
    private TeacherHomeWorkActivity mActivity;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param workId workId.
     * @return A new instance of fragment TeacherExtraHomeWorkTypeFragment.
     */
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
    public void bindData() {
        mLoadingView.loading();
        XLApiHelper apiHelper = XLApiHelper.getInstance(getContext());
        apiHelper.teacherWorkGetWorkStudentInfo(mWorkId, "", mWorkType, mScoreType, 0, new ReqCallBack<RE_GetWorkStudentInfo>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // A failed load counts as having no unchecked work, so on the score type 7 tab the
                // button is hidden.
                mLoadingView.error();
                changeTitleBarQuickCheckRender(false);
            }

            @Override
            public void onReqSuccess(RE_GetWorkStudentInfo result) {
                // A null score info, a null list and an empty list are all treated as empty. The
                // adapter's size comes from the server's amount, not from the list length.
                if (result.getScoreInfos() != null && result.getScoreInfos().getStudentInfos() != null && !result.getScoreInfos().getStudentInfos().isEmpty()) {
                    // The list is replaced rather than appended, so repeated refreshes do not
                    // duplicate rows.
                    mDataList.clear();
                    mDataList.addAll(result.getScoreInfos().getStudentInfos());
                    ((TeacherStudentHomeWorkAdapter) mAdapter).setDataSize(ConvertUtil.toInt(result.getScoreInfos().getAmount()));
                    mAdapter.notifyDataSetChanged();
                    mLoadingView.success();
                    changeTitleBarQuickCheckRender(true);
                } else {
                    ((TeacherStudentHomeWorkBaseAdapter) mAdapter).emptyRecyclerView();
                    // An empty result still ends in the success state, with the adapter emptied.
                    mLoadingView.success();
                    changeTitleBarQuickCheckRender(false);
                }
            }
        });
    }

    /**
     * Every tab except score type 7 returns at once. The flag is stored whether or not the
     * question tab is showing. The button is changed only while the activity is in its question
     * tab.
     */
    void changeTitleBarQuickCheckRender(boolean hasUnCheckedWork) {
        if (mScoreType != 7) {
            return;
        }


        XLMainControlCenter.getInstance(mActivity).putTempVariable("ARGS_HAS_UNCHECKED_STUDENTS", hasUnCheckedWork);
        if (!mActivity.isInQuestionTab()) {
            //不在题目tab页时不处理快速批改按钮
            return;
        }
        if (hasUnCheckedWork) {
            mActivity.showQuickCheckButton();
        } else {
            mActivity.hideQuickCheckButton();
        }
    }


    @Override
    public boolean doAction(String action, Object data) {
        // Both commands, and any unknown action, return true; unknown actions do nothing.
        if (action.equals(CMD_REFRESH_LIST)) {
            bindData();
        } else if (action.equals(CMD_EMPTY_LIST)) {
            ((TeacherStudentHomeWorkBaseAdapter) mAdapter).emptyRecyclerView();
        }
        return true;
    }

    @Override
    protected EfficientRecyclerAdapter generateAdapter() {
        TeacherStudentHomeWorkAdapter adapter = new TeacherStudentHomeWorkAdapter(mDataList);
        // The adapter gets this tab's score type and the score drawable that matches it.
        adapter.setScoreType(mScoreType);
        adapter.setScoreDrawable(UIUtils.getHomeWorkScoreDrawable(mScoreType));
        return adapter;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // super.initViews runs first and sets up mRecyclerView, which then gets a transparent
        // background.
        mRecyclerView.setBackgroundResource(R.color.transparent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mWorkId = getArguments().getString(ARG_WORK_ID);
            mWorkType = getArguments().getInt(ARG_WORK_TYPE);
            mScoreType = getArguments().getInt(ARG_SCORE_TYPE);
        }

        super.onCreate(savedInstanceState);

        // The cast means this tab must be hosted by a TeacherHomeWorkActivity, which
        // changeTitleBarQuickCheckRender relies on for the flag and the button.
        mActivity = (TeacherHomeWorkActivity) getActivity();
    }
}

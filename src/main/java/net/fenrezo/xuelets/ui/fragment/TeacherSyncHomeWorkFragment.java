/*
 * Lists the questions of one teacher homework and keeps each question's checked count in step with
 * the detail screen. The factory stores the work id and type as arguments, and onCreate reads them
 * back and wires item clicks. A click remembers the tapped position and opens the question detail.
 * bindDatas fetches the work and merges three server lists into the shared mDataList. doAction
 * lets the host add checks to the remembered row (ACTION_UPDATE) or fetch again (ACTION_RELOAD).
 */
package net.fenrezo.xuelets.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.ui.activity.homework.TeacherQuestionDetailActivity;
import net.fenrezo.xuelets.ui.activity.yunstuday.LessonSyncWebViewActivity;
import net.fenrezo.xuelets.ui.adapters.HomeWorkTeacherSyncQuestionAdapter;
import net.fenrezo.xuelets.ui.model.M_TeacherWorkQuestions;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkQuestions;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

public class TeacherSyncHomeWorkFragment extends BaseLoadingRecyclerViewFragment<M_TeacherWorkQuestions> {

    private static final String ARG_WORK_ID = "ARG_WORK_ID";
    private static final String ARG_WORK_TYPE = "ARG_WORK_TYPE";
    public static final String ACTION_UPDATE = "ACTION_UPDATE";
    public static final String ACTION_RELOAD = "ACTION_RELOAD";
    private int mWorkType;

    private String mWorkId;
    /**
     * Index in mDataList of the last tapped row, or -1 for none, in which case updateForCheck does
     * nothing. It is reset on every successful reload so an old index is not applied to a new
     * list.
     */
    private int mCurrentPosition = -1;

    public static TeacherSyncHomeWorkFragment newInstance(String id, int workType) {
        TeacherSyncHomeWorkFragment fragment = new TeacherSyncHomeWorkFragment();
        // The type is set on the instance as well as in the arguments, so the field holds it even
        // before onCreate reads the arguments back.
        fragment.setmWorkType(workType);
        Bundle args = new Bundle();
        args.putString(ARG_WORK_ID, id);
        args.putInt(ARG_WORK_TYPE, workType);
        fragment.setArguments(args);
        return fragment;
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
            public void onItemClick(EfficientAdapter<M_TeacherWorkQuestions> adapter, View view, M_TeacherWorkQuestions item, int position) {
                // Remembered so that a later ACTION_UPDATE knows which row's checked count to
                // raise.
                mCurrentPosition = position;
                TeacherQuestionDetailActivity.start(((Activity) getContext()), mWorkId, mWorkType, item.getQueId(), ConvertUtil.toIntForServer(item.getQueType()));
            }
        });
    }

    @Override
    public void bindDatas() {
        mLoadingView.loading();
        Api.ready().teacherWorkGetWorkQuestions(mWorkId, mWorkType, new ReqCallBack<RE_GetWorkQuestions>() {
            @Override
            public void onReqSuccess(RE_GetWorkQuestions result) {
                // Clearing first makes a reload replace the rows rather than append to them.
                mDataList.clear();
                mCurrentPosition = -1;
                // Groups are merged in the order questions, listening items, spoken English items,
                // and null or empty groups are skipped. For example, 3 questions, no listening
                // items and 2 spoken items give 5 rows, with the spoken items at positions 3 and
                // 4.
                List<M_TeacherWorkQuestions> stubQuestionsBeanList = new ArrayList<>();
                if (result.getQuestions() != null && !result.getQuestions().isEmpty()) {
                    stubQuestionsBeanList.addAll(result.getQuestions());
                }
                if (result.getListenInfos() != null && !result.getListenInfos().isEmpty()) {
                    stubQuestionsBeanList.addAll(result.getListenInfos());
                }
                if (result.getEnglishSpokenInfos() != null && !result.getEnglishSpokenInfos().isEmpty()) {
                    stubQuestionsBeanList.addAll(result.getEnglishSpokenInfos());

                }
                // When all three groups are empty, the empty state is shown. The list is still
                // cleared and the adapter notified, so earlier rows disappear.
                if (stubQuestionsBeanList.isEmpty()) {
                    mLoadingView.empty();
                } else {
                    mLoadingView.success();
                    mDataList.addAll(stubQuestionsBeanList);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // On failure mDataList is left untouched, so rows from an earlier load stay in the
                // adapter behind the error view.
                mLoadingView.error();
            }
        });
    }

    @Override
    protected EfficientRecyclerAdapter<M_TeacherWorkQuestions> generateAdapter() {
        // The adapter works on mDataList itself, so every change to that list must be followed by
        // a notify call to show up.
        return new HomeWorkTeacherSyncQuestionAdapter(mDataList, mWorkType);
    }

    @Override
    protected void initViews() {
        ((HomeWorkTeacherSyncQuestionAdapter) mAdapter).setOnGameClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gameUrl;
                // Uses the built-in default base when SettingUtil has no game URL configured.
                if (TextUtils.isEmpty(SettingUtil.getGameUrl())) {
                    gameUrl = "http://game.example/work/";
                } else {
                    gameUrl = SettingUtil.getGameUrl();
                }
                // The query carries the login token, work id, user id and school id, plus the
                // current time in milliseconds as timeline.
                String url = String.format("%s?&token=%s&workId=%s&userId=%s&schoolId=%s&timeline=%d",
                        gameUrl,
                        LoginManager.getInstance().getToken(),
                        mWorkId,
                        LoginManager.getInstance().getUserId(),
                        LoginManager.getInstance().getUser().getSchoolId(),
                        System.currentTimeMillis());
                LessonSyncWebViewActivity.start(TeacherSyncHomeWorkFragment.this, 0, "", url, true, true);
            }
        });
        super.initViews();
    }

    @Override
    public boolean doAction(String action, Object data) {
        // action must not be null. Any action, known or not, is reported as handled by returning
        // true.
        if (action.equals(ACTION_UPDATE)) {
            updateForCheck(data);
        } else if (action.equals(ACTION_RELOAD)) {
            bindDatas();
        }
        return true;
    }

    public void setmWorkType(int workType) {
        this.mWorkType = workType;
    }

    /**
     * extra must be an Integer, because the cast unboxes it. A positive count is added to the
     * row's checked amount, which is stored as a string: "3" plus 2 becomes "5". A zero or
     * negative count changes nothing.
     */
    void updateForCheck(Object extra) {
        if (mCurrentPosition >= 0 && mDataList.get(mCurrentPosition) != null) {
            int checkCount = (int) extra;
            if (checkCount > 0) {
                int currentCheckCount = ConvertUtil.toIntForServer(mDataList.get(mCurrentPosition).getCheckedAmout());
                mDataList.get(mCurrentPosition).setCheckedAmout(String.valueOf(currentCheckCount + checkCount));
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}

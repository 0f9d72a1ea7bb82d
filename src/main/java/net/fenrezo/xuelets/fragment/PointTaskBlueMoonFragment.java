/*
 * Shows the user's point tasks: a banner, a list of tasks with a claim circle for each, and either
 * a teacher's weekly points (with a week picker) or a student's total. onCreate caches class and
 * school ids, the task item layout params and the inflater. Each onResume calls startQueryData,
 * and its success result reaches processResult, which binds the banner, the task rows and the
 * role-specific points. Claiming a task calls getPoint, which reloads the list without a dialog
 * whether the claim succeeds or fails. Tapping a task row calls finishAndJump, which navigates one
 * way inside MainActivity and another way in any other host.
 */
package net.fenrezo.xuelets.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.protocol.ReqEnum;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.tools.DateUtil;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.commons.tools.security.Encoding;
import net.fenrezo.commons.widget.XLWheel.Wheel;
import net.fenrezo.android.ui.widget.custom.CircleTextView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.CommonWebViewActivity;
import net.fenrezo.xuelets.activity.main.MainActivity;
import net.fenrezo.xuelets.activity.pointTask.RE_BlueMoonIntegral;
import net.fenrezo.xuelets.activity.pointTask.RE_BlueMoonIntegral.BlueMoonTasksEntity;
import net.fenrezo.xuelets.activity.pointTask.RE_BlueMoonIntegral.BlueMoonWeeksEntity;
import net.fenrezo.xuelets.activity.yuneducation.YunPanActivity;
import net.fenrezo.xuelets.activity.yunstuday.EnglishEvaluationActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.xuelets.model.re.RE_Login;
import net.fenrezo.xuelets.utils.UIUtils;

import org.xutils.http.RequestParams;

/**
 * 积分任务
 */
public class PointTaskBlueMoonFragment extends XLBaseFragment implements View.OnClickListener {
    public static final String className = PointTaskBlueMoonFragment.class.getName();

    /**
     * Task type codes as the server sends them in a task's taskType; finishAndJump compares
     * against these strings. Types "0" and "9" are ignored there.
     */
    public static final String ACTION_NONE = "0";
    public static final String ACTION_CIRCLE = "1";    // App端圈子
    public static final String ACTION_SEND_HOME_WORK = "2";    // App端 发作业
    public static final String ACTION_CHECK_HOME_WORK = "3";    // App端 检查作业
    public static final String ACTION_FINISH_HOME_WORK = "4";    // App端 批改作业
    public static final String ACTION_TEACHER_STUDY = "5";    //App端 教师备课
    public static final String ACTION_STUDENT_STUDY = "6";
    public static final String ACTION_STUDENT_FAMILY = "7";
    public static final String ACTION_MY_INFO = "8";        // 个人信息
    public static final String ACTION_LOGIN = "9";
    public static final String ACTION_ENGLISH_EVALUATION = "10";//口语评测
    public static final String ACTION_CLASS_SYNC = "11";//课时同步

    /**
     * Extra key under which finishAndJump hands the tapped task type back to a host that is not
     * MainActivity, before finishing it.
     */
    public static final String RESULT_CODE_ACTION = "RESULT_CODE_ACTION";

    /**
     * Request code for the banner web page; any result with this code reloads the task list in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_WEB_VIEW = 1;

    /**
     * Colours for the claim circle: the three greys mark an unfinished task, orange marks one that
     * can be claimed, and green marks one already claimed.
     */
    private final int COLOR_GRAY_LIGHT = Color.parseColor("#f5f5f5");
    private final int COLOR_GRAY = Color.parseColor("#dadada");
    private final int COLOR_GRAY_DARK = Color.parseColor("#aaaaaa");
    private final int COLOR_ORANGE = Color.parseColor("#ff8010");
    private final int COLOR_GREEN = Color.parseColor("#3da81e");

    private ImageView mBannerImage;
    private LinearLayout mTaskContainer;
    BaseActivity mActivity;
    private String mBlueMoonUrl;
    private String mClassId;
    private String mSchoolId;

    private View mTeacherPointViewContainer;
    TextView mTeacherPointText;
    TextView mTeacherWeekText;
    private View mStudentPointViewContainer;
    private TextView mStudentPointText;

    /**
     * Week labels and their points, both indexed by position in the server's week list; they stay
     * null until a teacher result carrying weeks arrives.
     */
    ArrayList<String> mWeekNameList;
    SparseIntArray mWeekPointList;
    private LinearLayout.LayoutParams mTaskLayoutParams;
    private LayoutInflater mLayoutInflater;
    private int mStudentPoint;

    public static PointTaskBlueMoonFragment newInstance() {

        PointTaskBlueMoonFragment pointTaskFragment = new PointTaskBlueMoonFragment();
        // The reset flag is handled by the base fragment; this factory is the only place in this
        // file that sets it.
        pointTaskFragment.setIsNeedReset(true);
        return pointTaskFragment;
    }

    @Override
    public void bindData() {
    }

    /**
     * Fills one inflated task row and wires its two click targets. The status circle triggers a
     * claim, and the rest of the row navigates through finishAndJump.
     */
    void bindTaskItem(View view, final BlueMoonTasksEntity entity) {
        View clickView = view.findViewById(R.id.clickBtn);
        TextView title = (TextView) view.findViewById(R.id.taskName);
        TextView info = (TextView) view.findViewById(R.id.taskInfo);
        CircleTextView status = (CircleTextView) view.findViewById(R.id.taskStatus);

        title.setText(entity.getTaskName());
        info.setText(entity.getTaskProgress());

        // Status 0 shows the points greyed with a frame, 1 shows them in orange and makes the
        // circle claim them, and 2 shows the task as claimed in green. Any other value leaves the
        // circle as the layout inflated it. For example, status "1" with integral "20" draws an
        // orange circle reading "+20" whose tap calls getPoint(userTaskId, 20).
        int finishStatus = ConvertUtil.toInt(entity.getFinishStatus());
        //0 未完成 1 未领取 2 已领取
        final int taskIntegral = ConvertUtil.toInt(entity.getTaskIntegral());
        switch (finishStatus) {
            case 0:
                status.setHasFrame(true);
                status.setCircleColor(COLOR_GRAY_LIGHT);
                status.setFrameColor(COLOR_GRAY);
                status.setTextColor(COLOR_GRAY_DARK);
                status.setText(String.format("%d \n待领", taskIntegral));
                break;
            case 1:
                status.setCircleColor(COLOR_ORANGE);
                status.setTextColor(Color.WHITE);
                status.setText(String.format("+%d \n领取", taskIntegral));
                // Only claimable rows get this listener, so tapping a greyed or green circle does
                // nothing. Each row is freshly inflated by bindTaskList, so no stale listener
                // carries over.
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPoint(entity.getUserTaskId(), taskIntegral);
                    }
                });
                break;
            case 2:
                status.setCircleColor(COLOR_GREEN);
                status.setTextColor(Color.WHITE);
                status.setText("已领取");
                break;
        }

        // The row is clickable in every status, so even a claimed task still leads to its feature.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finishAndJump(entity.getTaskType());
            }
        });
    }

    /**
     * Maps a task type to a destination in two steps: type to position, then position to an
     * action. Inside MainActivity, types "1" to "4" and "6" call changePage(24), "8" calls
     * changePage(6), "7" calls changePage(10), "5" slides to the work page and "11" opens lesson
     * sync. Type "10" has no position there, so it does nothing. In any other host, "10" opens
     * English evaluation and "11" opens lesson sync. Every other type is returned to the host as a
     * result, and the host then finishes.
     */
    void finishAndJump(String taskType) {
        if (TextUtils.isEmpty(taskType) || taskType.equals(ACTION_NONE) || taskType.equals(ACTION_LOGIN)) {
            return;
        }

        // Worked trace: type "3" gives position 2 and then changePage(24). Type "5" gives position
        // 7 and then slideToMagicWork.
        if (getActivity() instanceof MainActivity) {
            int position = -1;
            switch (taskType) {
                case ACTION_CIRCLE:
                    position = 0;
                    break;
                case ACTION_SEND_HOME_WORK:
                    position = 1;
                    break;
                case ACTION_CHECK_HOME_WORK:
                    position = 2;
                    break;
                case ACTION_FINISH_HOME_WORK:
                    position = 3;
                    break;
                case ACTION_STUDENT_STUDY:
                    position = 4;
                    break;
                case ACTION_MY_INFO:
                    position = 5;
                    break;
                case ACTION_TEACHER_STUDY:
                    position = 7;
                    break;
                case ACTION_STUDENT_FAMILY:
                    position = 6;
                    break;
                case ACTION_CLASS_SYNC:
                    position = 8;
                    break;
            }

            switch (position) {
                case 7:
                    ((MainActivity) getActivity()).slideToMagicWork();
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    ((MainActivity) getActivity()).changePage(24);
                    break;
                case 5:
                    ((MainActivity) getActivity()).changePage(6);
                    break;
                case 6:
                    ((MainActivity) getActivity()).changePage(10);
                    break;
                case 8:
                    startLessonSync();
            }

        } else {
            // Outside MainActivity, type "10" becomes 1 and "11" becomes 0. The remaining types
            // stay at -1 and fall through to the default branch.
            int type = -1;
            switch (taskType) {
                case ACTION_ENGLISH_EVALUATION:
                    type = 1;
                    break;
                case ACTION_CLASS_SYNC:
                    type = 0;
                    break;
            }
            switch (type) {
                case 0:
                    startLessonSync();
                    break;
                case 1:
                    // The studentName extra is always present and holds an empty string when the
                    // login helper has no child name.
                    Bundle extra = new Bundle();
                    String studentName = XLLoginHelper.getInstance().getChildrenStudentName();
                    if (!TextUtils.isEmpty(studentName)) {
                        extra.putString("studentName", studentName);
                    } else {
                        extra.putString("studentName","");
                    }
                    Intent intent = new Intent(getActivity(), EnglishEvaluationActivity.class);
                    intent.putExtras(extra);
                    startActivity(intent);
                    break;
                // Hands the type back, for example RESULT_CODE_ACTION = "3", so the host can act
                // on it after finishing with RESULT_OK.
                default:
                    Intent data = new Intent();
                    data.putExtra(RESULT_CODE_ACTION, taskType);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                    break;
            }
        }
    }

    /**
     * Opens lesson sync under a user id. A parent account passes its child's student id and every
     * other account passes its own user id.
     */
    private void startLessonSync() {
        String teacherId = "";
        if(XLLoginHelper.getInstance().isParent()){
            teacherId = XLLoginHelper.getInstance().getChildrenStudentId();
        }else {
            teacherId = XLLoginHelper.getInstance().getUserId();
        }
        YunPanActivity.show(getActivity(), 67, R.layout.ac_main, "lesson_sync",
                teacherId);
    }

    /**
     * A null or empty list leaves the current rows in place rather than clearing them. A non-empty
     * list replaces all rows, each spaced by the top margin set up in onCreate.
     */
    void bindTaskList(List<BlueMoonTasksEntity> entities) {
        if (entities != null && !entities.isEmpty()) {
            mTaskContainer.removeAllViews();
            for (int i = 0; i < entities.size(); i++) {
                BlueMoonTasksEntity entity = entities.get(i);
                // Inflating with a null parent means the row gets its sizing from
                // mTaskLayoutParams when added, not from its own root attributes.
                View view = mLayoutInflater.inflate(R.layout.blue_moon_task_item, null);
                bindTaskItem(view, entity);
                mTaskContainer.addView(view, mTaskLayoutParams);
            }

        }
    }

    /**
     * Index of the week the teacher is looking at. It is shared by bindWeek, which sets it to the
     * server's current week, and by the picker's OK button, which sets it to the chosen week.
     */
    int mSelectedIndex = 0;

    @SuppressLint("SetTextI18n")
    void bindWeek(List<BlueMoonWeeksEntity> weeks) {
        // A null or empty week list keeps the previous lists. On the first load they stay null,
        // which makes the week picker a no-op.
        if (weeks != null && !weeks.isEmpty()) {
            int length = weeks.size();
            mWeekNameList = new ArrayList<>(length);
            mWeekPointList = new SparseIntArray(length);

            for (int i = 0; i < length; i++) {
                BlueMoonWeeksEntity entity = weeks.get(i);
                int point = ConvertUtil.toInt(entity.getBalIntegral());
                // Each label is built from the week number, and the points are keyed by list
                // position. For example, the third entry with weekNumber 12 and balIntegral "30"
                // gives label "第 12 周" at index 2 and points 30 at key 2.
                String weekName = String.format("第 %s 周", entity.getWeekNumber());
                mWeekNameList.add(weekName);
                mWeekPointList.put(i, point);

                // When an entry is flagged as the current week, it becomes the selection and fills
                // both teacher texts. If several entries are flagged, the last one wins. If none
                // is, mSelectedIndex keeps its prior value.
                if (CommonUtil.isNotZero(entity.getIsNowWeek())) {
                    mSelectedIndex = i;
                    mTeacherPointText.setText("" + point);
                    mTeacherWeekText.setText(weekName);
                }
            }
        }
    }

    @Override
    public boolean doAction(String action, Object data) {

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_point_task_bule_moon;
    }

    /**
     * Claims a task's points for the given user task id, sending the login token and the amount
     * alongside it. A loading dialog stays up until the request answers.
     */
    void getPoint(String token, int integral) {
        RequestParams params = new RequestParams();
        params.addRequestParameter("token", XLLoginHelper.getInstance().getToken());
        params.addRequestParameter("userTaskId", token);
        params.addRequestParameter("integralNum", integral);

        mActivity.displayLoadingDlg(R.string.loading_hint);
        ReqManager.getInstance(getActivity()).sendRequest(ReqEnum.URL_getBlueMoonIntegral, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // getString needs the fragment to be attached and throws IllegalStateException
                // when it is not, so a failure arriving after the fragment detached is swallowed
                // instead of crashing.
                try {
                    mActivity.dismissLoadingDlg();

                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = getString(R.string.have_no_net);
                    }
                    ToastUtil.shortShow(mActivity, errorMsg);

                    // The list is reloaded even on failure so the circles reflect what the server
                    // actually recorded. It passes false because this method's own dialog was
                    // already dismissed.
                    startQueryData(false);
                } catch (IllegalStateException e) {

                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                mActivity.dismissLoadingDlg();
                ToastUtil.shortShow(getActivity(), "云朵领取成功");
                startQueryData(false);
            }
        }, params);
    }

    @Override
    protected void initViews() {
        mBannerImage = bindView(R.id.bannerIv);

        mTeacherPointViewContainer = bindView(R.id.teacherPointViewContainer);
        mStudentPointViewContainer = bindView(R.id.studentPointViewContainer);

        // Only students can open the banner page; teachers see the banner without a click handler.
        if (XLLoginHelper.getInstance().isStudent()) {
            mBannerImage.setOnClickListener(this);
        }

        mTaskContainer = bindView(R.id.taskContainer);

        initViewRender();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the web page returns, and even on cancel, the list is reloaded without a
        // dialog.
        if (requestCode == REQUEST_CODE_WEB_VIEW) {
            startQueryData(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The banner, week text and help icon all route here. The week text and help icon are
        // registered by bindViewWithClick only for teachers.
        switch (v.getId()) {
            case R.id.bannerIv:
                long time = System.currentTimeMillis();

                // The key is derived from "userId_timestamp". For example, user 42 at 2:05:09 pm
                // on a given day gives "42_" followed by the 14-digit yyyyMMddHHmmss stamp, and
                // that string is passed through postJsonEncode.
                String timeStr = DateUtil.dateToString(new Date(time), "yyyyMMddHHmmss");
                String key = Encoding.getInstance().postJsonEncode(XLLoginHelper.getInstance().getUserId() + "_" + timeStr);
                // The banner URL comes from the last successful query, so it is null before the
                // first result arrives.
                CommonWebViewActivity.start(this, REQUEST_CODE_WEB_VIEW, "",
                        String.format("%s?key=%s&classId=%s&schoolId=%s&userId=%s", mBlueMoonUrl, key, mClassId, mSchoolId, XLLoginHelper.getInstance().getUserId()));
                break;
            case R.id.teacherWeekText:
                // No week list before the tasks have loaded with weeks: nothing to pick.
                if (mWeekNameList == null) {
                    break;
                }
                UIUtils.showPopupWindow(getActivity(), mBannerImage, R.layout.blue_moon_week_select_popopwindow, Gravity.BOTTOM, new UIUtils.IPopupCallback() {
                    @Override
                    public void onLoad(View v, final PopupWindow window) {
                        final Wheel wheel = (Wheel) v.findViewById(R.id.wheel);
                        if (wheel != null) {
                            wheel.bindData(mWeekNameList);
                            // The wheel opens on the week currently shown, so cancelling leaves
                            // both the selection and the texts unchanged.
                            wheel.setSelectedIndex(mSelectedIndex);

                            v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    window.dismiss();
                                }
                            });

                            v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void onClick(View v) {
                                    // The picked index updates the shared selection and both
                                    // texts. SparseIntArray.get returns 0 for a key it does not
                                    // hold.
                                    mSelectedIndex = wheel.getSelectedIndex();

                                    mTeacherWeekText.setText(mWeekNameList.get(mSelectedIndex));
                                    mTeacherPointText.setText("" + mWeekPointList.get(mSelectedIndex));
                                    window.dismiss();
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.teacherHelpIv:
                // The whole help popup and its button both dismiss it, so a tap anywhere closes
                // it.
                UIUtils.showPopupWindow(getActivity(), mBannerImage, R.layout.pop_help, new UIUtils.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        };
                        view.setOnClickListener(listener);
                        view.findViewById(R.id.btn_know).setOnClickListener(listener);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be a BaseActivity, whose loading dialog methods the
        // requests use. It would throw ClassCastException in any other host.
        mActivity = (BaseActivity) getActivity();

        RE_Login loginInfo = XLLoginHelper.getInstance().getLoginInfo();
        if (loginInfo != null) {
            M_User user = loginInfo.getUser();
            if (user != null) {
                mClassId = user.getClassId();
                mSchoolId = user.getSchoolId();
            }

            // Accounts without a school id fall back to their relative id, which is what the
            // banner URL sends as schoolId.
            if (TextUtils.isEmpty(mSchoolId) && user != null) {
                mSchoolId = user.getRelativeid();
            }

            // The row params and inflater are created here, inside the login check. bindTaskList
            // depends on both.
            mTaskLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = getResources().getDimensionPixelSize(R.dimen.layout_margin);
            mTaskLayoutParams.setMargins(0, margin, 0, 0);
            mLayoutInflater = LayoutInflater.from(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads with a dialog, so returning from any task destination shows fresh
        // progress.
        startQueryData(true);
    }

    @SuppressLint("SetTextI18n")
    void processResult(RE_BlueMoonIntegral result) {
        // Stores the banner URL for the click handler, then rebuilds the rows. After that,
        // teachers get the week data and students get their total. An account that is neither role
        // only gets the banner and the rows.
        ImageLoadManager.getInstance(getActivity()).disPlay(mBannerImage, result.getBlueMoonImage());
        mBlueMoonUrl = result.getBlueMoonUrl();

        bindTaskList(result.getBlueMoonTasks());

        if (XLLoginHelper.getInstance().isTeacher()) {
            bindWeek(result.getBlueMoonWeeks());
        } else if (XLLoginHelper.getInstance().isStudent()) {
            mStudentPoint = ConvertUtil.toInt(result.getStudentIntegral());
            mStudentPointText.setText("" + mStudentPoint);
        }
    }

    /**
     * Picks which points panel is visible by role and binds only that role's text views. The other
     * role's fields stay null, which is why bindWeek and processResult are only called for the
     * matching role.
     */
    void initViewRender() {
        if (XLLoginHelper.getInstance().isTeacher()) {
            bindViewWithClick(R.id.teacherHelpIv);
            bindViewWithClick(R.id.teacherWeekText);
            mTeacherPointViewContainer.setVisibility(View.VISIBLE);
            mStudentPointViewContainer.setVisibility(View.GONE);
            mTeacherPointText = bindView(R.id.teacherPointText);
            mTeacherWeekText = bindView(R.id.teacherWeekText);
        } else if (XLLoginHelper.getInstance().isStudent()) {
            // Students get no help icon, because both the student and teacher icons are hidden.
            View studentHelpIv = bindView(R.id.studentHelpIv);
            studentHelpIv.setVisibility(View.GONE);
            mTeacherPointViewContainer.setVisibility(View.GONE);
            mStudentPointViewContainer.setVisibility(View.VISIBLE);
            View teacherHelpIv = bindView(R.id.teacherHelpIv);
            teacherHelpIv.setVisibility(View.GONE);
            mStudentPointText = bindView(R.id.studentPointText);
        }
    }

    /**
     * Loads the user's task list with their id and token. A failure only closes the dialog it
     * opened, leaving the screen as it was.
     */
    public void startQueryData(final boolean isShowDialog) {
        RequestParams params = new RequestParams();
        params.addRequestParameter("userId", XLLoginHelper.getInstance().getUserId());
        params.addRequestParameter("token", XLLoginHelper.getInstance().getToken());

        // The dialog is shown and dismissed under the same flag, so silent reloads after a claim
        // or the web page never touch it.
        if (isShowDialog) {
            mActivity.displayLoadingDlg(R.string.loading_hint);
        }
        ReqManager.getInstance(getActivity()).sendRequest(ReqEnum.URL_GET_USER_BLUE_MOON_TASK_LIST, new ReqCallBack<RE_BlueMoonIntegral>() {

            @Override
            public void onReqFailed(String errorMsg) {
                if (isShowDialog) {
                    mActivity.dismissLoadingDlg();
                }
            }

            @Override
            public void onReqSuccess(RE_BlueMoonIntegral result) {
                if (isShowDialog) {
                    mActivity.dismissLoadingDlg();
                }
                // Results are processed only on success, and processResult runs on every such
                // response, even when the dialog was not shown.
                processResult(result);
            }
        }, params);

    }
}

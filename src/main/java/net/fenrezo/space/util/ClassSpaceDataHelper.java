/*
 * Loads and edits one class's membership data through a remote API: its students and teachers, its
 * pending join requests, its join code and a check flag. Most public operations submit a blocking
 * request to a single-thread executor, store the parsed result in fields, and then report an op
 * constant and a success flag to the RollCall on the UI thread. Callers read the stored lists and
 * code through getters once their callback arrives. resetStudentPwd is the exception: it makes an
 * asynchronous request behind a loading dialog and shows the result in a popup instead of using
 * RollCall.
 */
package net.fenrezo.space.util;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.space.model.ReClassMember;
import net.fenrezo.space.model.ServerClassStudent;
import net.fenrezo.space.model.ServerClassTeacher;
import net.fenrezo.space.model.ServerJoinClassRecord;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.model.SpaceTeacher;
import net.fenrezo.space.model.re.REGetJoinClassRecord;
import net.fenrezo.space.model.re.RE_ResetPassword;
import net.fenrezo.space.model.re.ReGetClassCode;
import net.fenrezo.space.model.re.ReModifyClassCode;

public class ClassSpaceDataHelper {
    /**
     * A single thread runs submitted tasks one at a time in submission order, so a refresh and a
     * check of join requests never overlap. quitClass does not use this executor.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * These values are passed as the op argument of rollCall so one listener can tell which
     * request finished.
     */
    public static final int OBTAIN_CLASS_MEMBER = 1;
    public static final int GET_JOIN_CLASS_RECORD = 2;
    public static final int GET_CLASS_CODE = 3;
    public static final int MODIFY_CLASS_CODE = 4;
    public static final int CHECK_JOIN_CLASS = 5;
    public static final int MODIFY_CLASS_CHECK = 6;
    public static final int QUIT_STUDENT = 8;

    private String classId;
    private List<SpaceStudent> mSpaceStudents;
    private List<SpaceTeacher> mSpaceTeachers;
    private String schoolId;
    public String spaceType;

    private String classCode;
    private boolean isCheck;
    private List<SpaceStudent> mApplys;

    private RollCall mRollCall;

    public ClassSpaceDataHelper(String classId, RollCall rollCall) {
        this.classId = classId;
        this.mRollCall = rollCall;
    }

    /**
     * The result is posted to the UI thread so the listener can touch views. If no listener was
     * given, the result is dropped.
     */
    private void callBack(final int op, final boolean success) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRollCall != null) {
                    mRollCall.rollCall(op, success);
                }
            }
        });

    }

    /**
     * Blocks on the network, so it must run off the UI thread. It returns null when there is no
     * body or the state is zero. Otherwise it stores the code, and sets isCheck true only when the
     * server value is exactly 1.
     */
    private ClassSpaceDataHelper getClassCodeSync() {
        ReGetClassCode reGetClassCode = Api.ready.getClassCode(classId).execute().body();
        if (reGetClassCode == null || CommonUtil.isZero(reGetClassCode.getState())) {
            return null;
        }
        classCode = reGetClassCode.getWrapper().getCode();
        isCheck = reGetClassCode.getWrapper().getIsCheck() == 1;
        return this;
    }

    /**
     * Builds the request list on the worker thread and then refreshes the class code. If the code
     * request fails, this returns null even though the new request list has already been posted.
     */
    private ClassSpaceDataHelper getJoinClassRecordSync() {
        REGetJoinClassRecord reGetJoinClassRecord = Api.ready.getJoinClassRecord(classId).execute().body();
        if (reGetJoinClassRecord == null || CommonUtil.isZero(reGetJoinClassRecord.getState())) {
            return null;
        }
        List<ServerJoinClassRecord> wrapper = reGetJoinClassRecord.getWrapper();
        final List<SpaceStudent> applys = new ArrayList<>();
        for (ServerJoinClassRecord item : wrapper) {
            SpaceStudent student = new SpaceStudent(item);
            applys.add(student);
        }
        // The list is refilled in place on the UI thread, so a list reference that getApplys
        // returned earlier sees the refresh.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mApplys == null) {
                    mApplys = new ArrayList<>();
                } else {
                    mApplys.clear();
                }
                mApplys.addAll(applys);
            }
        });
        ReGetClassCode reGetClassCode = Api.ready.getClassCode(classId).execute().body();
        if (reGetClassCode == null || CommonUtil.isZero(reGetClassCode.getState())) {
            return null;
        }
        classCode = reGetClassCode.getWrapper().getCode();
        isCheck = reGetClassCode.getWrapper().getIsCheck() == 1;
        return this;
    }

    /**
     * When the server answers with a zero state, its message is toasted and classCode keeps its
     * old value. The new code is stored only on success.
     */
    private ClassSpaceDataHelper modifyClassCodeSync() {
        ReModifyClassCode reModifyClassCode = Api.ready.modifyClassCode(classId).execute().body();
        if (reModifyClassCode == null || CommonUtil.isZero(reModifyClassCode.getState())) {
            if (reModifyClassCode != null) {
                showToastErrorMessage(reModifyClassCode.getMessage());
            }
            return null;
        }
        classCode = reModifyClassCode.getWrapper().getClassCode();
        return this;
    }

    /**
     * spaceType is read when this runs, so it must be set before obtainClassMember is called for
     * students to carry it. Both lists are cleared and refilled in place on the executor thread.
     */
    private ClassSpaceDataHelper obtainClassMemberSync() {
        String schoolId = LoginManager.getInstance().getSchoolId();
        this.schoolId = schoolId;
        ReClassMember reClassMember = Api.ready.classMember(classId, schoolId).execute().body();
        if (reClassMember == null || CommonUtil.isZero(reClassMember.getState())) {
            return null;
        }
        List<ServerClassStudent> studentList = reClassMember.getStudentList();
        if (mSpaceStudents == null) {
            mSpaceStudents = new ArrayList<>();
        } else {
            mSpaceStudents.clear();
        }
        for (ServerClassStudent item : studentList) {
            SpaceStudent student = new SpaceStudent(item);
            student.setSpaceType(spaceType);
            student.setClassId(classId);
            mSpaceStudents.add(student);
        }
        List<ServerClassTeacher> teacherList = reClassMember.getTeacherList();
        if (mSpaceTeachers == null) {
            mSpaceTeachers = new ArrayList<>();
        } else {
            mSpaceTeachers.clear();
        }
        for (ServerClassTeacher item : teacherList) {
            mSpaceTeachers.add(new SpaceTeacher(item));
        }
        return this;
    }

    /**
     * Returns 0 both before any request list has loaded (null) and when it is empty.
     */
    public int getApplyCount() {
        if (CommonUtil.isEmpty(mApplys)) {
            return 0;
        }
        return mApplys.size();
    }

    public List<SpaceStudent> getApplys() {
        return mApplys;
    }

    public void getJoinClassRecord() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                callBack(GET_JOIN_CLASS_RECORD, getJoinClassRecordSync() != null);
            }
        });
    }

    public List<SpaceStudent> getSpaceStudents() {
        return mSpaceStudents;
    }

    public List<SpaceTeacher> getSpaceTeachers() {
        return mSpaceTeachers;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Sends 1 for true and 0 for false. The local isCheck field is not changed here; setCheck
     * updates it.
     */
    public void modifyClassCheck(final boolean isCheck) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                RE_Result body = Api.ready.modifyClassCheck(classId, isCheck ? 1 : 0).execute().body();
                boolean success = body != null && !CommonUtil.isZero(body.getState());
                callBack(MODIFY_CLASS_CHECK, success);
            }
        });
    }

    public void modifyClassCode() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                callBack(MODIFY_CLASS_CODE, modifyClassCodeSync() != null);
            }
        });
    }

    public void obtainClassMember() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                callBack(OBTAIN_CLASS_MEMBER, obtainClassMemberSync() != null);
            }
        });
    }

    /**
     * Runs on XLExecutor.DEFAULT rather than the single-thread executor, so it is not ordered with
     * the other operations. It uses the student's own classId, and it leaves the cached member
     * list unchanged.
     */
    public void quitClass(final SpaceStudent spaceStudent) {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                RE_Result body = Api.ready.quitFromWalkingClass(spaceStudent.getClassId(), spaceStudent.getId()).execute().body();
                boolean success = body != null && !CommonUtil.isZero(body.getState());
                callBack(QUIT_STUDENT, success);
            }
        });
    }

    /**
     * The loading dialog is shown only when the view belongs to an activity. Both callbacks
     * dismiss the dialog before showing their result.
     */
    public void resetStudentPwd(final SpaceStudent student, final View view) {
        final XLBaseActivity activity = (XLBaseActivity) UIUtils.getActivity(view);
        if (activity != null) {
            activity.displayLoadingDlg();
        }
        Api.ready.resetPassword(student.getId()).requestV2(activity, new ReqCallBackV2<RE_ResetPassword>() {
            @Override
            public void onReqSuccess(RE_ResetPassword result) {
                if (activity != null) {
                    activity.dismissLoadingDlg();
                }
                showResultAlert(view, result.pwd);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                if (activity != null) {
                    activity.dismissLoadingDlg();
                }
                // Shows a toast built from the error code with a fixed fallback text.
                ToastUtil.xToast(errorCode, "重置密码失败！");
            }
        });
    }

    /**
     * The password is wrapped in color markup, and setFromHtml makes the popup render that markup.
     */
    private static void showResultAlert(View view, String pwd) {
        new XLAlertPopup.Builder(UIUtils.getActivity(view), view)
                .setTitle("重置密码")
                .setContent(String.format("密码已重置，默认密码为 %s", HtmlUtil.wrapColor(pwd, "#FF4040")))
                .setFromHtml(true)
                .build()
                .show();
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Posts to the UI thread so worker-thread code such as modifyClassCodeSync can call it.
     */
    public void showToastErrorMessage(final String errorMessage) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortShow(XLApp.get(), errorMessage);
            }
        });

    }

    public String getClassCode() {
        return classCode;
    }

    /**
     * For each comma-separated id, removes the first request whose applyId matches. Ids with no
     * match are ignored. For example, "12,15" removes the entries with ids 12 and 15. This runs on
     * the executor thread.
     */
    private void removeApplyAfterCheck(String applyIds) {
        if (TextUtils.isEmpty(applyIds)) {
            return;
        }
        String[] split = applyIds.split(",");
        for (String applyId : split) {
            Iterator<SpaceStudent> spaceStudentIterator = mApplys.iterator();
            while (spaceStudentIterator.hasNext()) {
                SpaceStudent next = spaceStudentIterator.next();
                if (applyId.equals(next.getApplyId())) {
                    spaceStudentIterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Joins the applyIds of all requests with commas and sends them as one check. For example,
     * requests with ids 4, 7 and 9 become "4,7,9". Does nothing when there are no requests.
     */
    public void checkAllJoinClass(boolean isOperateAgree) {
        if (CommonUtil.isEmpty(mApplys)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (SpaceStudent item : mApplys) {
            if (mApplys.indexOf(item) != 0) {
                builder.append(",");
            }
            builder.append(item.getApplyId());
        }
        checkJoinClass(builder.toString(), isOperateAgree);
    }

    /**
     * Sends "2" when operateType is true and "3" when it is false. On success, the handled
     * requests are removed before the callback, so the listener already sees the shorter list.
     */
    public void checkJoinClass(final String applyIds, final boolean operateType) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                RE_Result body = Api.ready.checkJoinClass(applyIds, operateType ? "2" : "3").execute().body();
                boolean success = body != null && !CommonUtil.isZero(body.getState());
                if (success) {
                    removeApplyAfterCheck(applyIds);
                }
                callBack(CHECK_JOIN_CLASS, success);
            }
        });
    }


    /**
     * Receives one of the op constants above together with the outcome, always on the UI thread.
     */
    public interface RollCall {
        void rollCall(int op, boolean success);
    }
}

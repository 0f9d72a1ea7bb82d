/*
 * Runs a user's first-time setup: a password step, then for teachers a step that picks a textbook
 * (subject, grade, book) and a class (grade, class) from popup wheels. Password validation happens
 * in onClick and updateViews, and initPassword sends the request; initPasswordCallBack then either
 * opens the main screen or switches to the selection step. Blocking network loads run one at a
 * time on a single worker thread and fill the subjects, classes and materials fields. They also
 * fill the p_* index fields, which the UI thread reads when building wheels and resolving choices.
 * Because each index points into a list chosen by the index before it, subject must be settled
 * before grade and grade before book. Views are touched only through runOnUiThread, so worker
 * tasks can call setValueText, updateViews and the progress helpers.
 */
package net.fenrezo.xuelets.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.protocol.ReqEnum;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.commons.widget.XLWheel.LoopListener;
import net.fenrezo.commons.widget.XLWheel.Wheel;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.widget.XLEnSentProgressDialog;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.login.LoginActivity;
import net.fenrezo.xuelets.activity.main.MainActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_Book;
import net.fenrezo.xuelets.model.M_Class;
import net.fenrezo.xuelets.model.M_Grade;
import net.fenrezo.xuelets.model.M_Subject;
import net.fenrezo.xuelets.model.re.RE_GetClasses;
import net.fenrezo.xuelets.model.re.RE_GetCourses;
import net.fenrezo.xuelets.model.re.RE_GetMaterialsByCourse;
import net.fenrezo.xuelets.model.re.RE_GetMaterialsByUserid;

import org.xutils.http.RequestParams;

/**
 * Acts as TextWatcher so edits in either password field re-run updateViews, and as LoopListener so
 * wheel scrolling reaches onItemSelect.
 */
public class UserInitActivity extends BaseActivity implements TextWatcher, LoopListener {
    /**
     * A single thread runs queued tasks in submission order, so GetTeacherInfoRunnable finishes
     * before any later loadMaterials task starts.
     */
    private ExecutorService workerThread = Executors.newFixedThreadPool(1);
    /**
     * Assigned only by getCourses, and only from a response with state "1" and at least one
     * subject; showSelect refuses to open while it is null.
     */
    RE_GetCourses subjects;
    private RE_GetClasses classes;
    /**
     * Maps subjectId to its materials response. loadMaterials replaces the whole map with an
     * updated copy rather than mutating it, and the field is volatile, so other threads see either
     * the old map or the complete new one.
     */
    private volatile HashMap<String, RE_GetMaterialsByCourse> materials;
    /**
     * p_grade indexes the grades of the current subject's materials, and p_book indexes the books
     * inside that grade. These fields are volatile because the worker thread writes them.
     */
    volatile int p_grade = 0;
    volatile int p_subject = 0;
    volatile int p_book = 0;
    /**
     * p_my_grade indexes classes.getGrades(), and p_my_class indexes the classes inside that
     * grade.
     */
    volatile int p_my_grade = 0;
    volatile int p_my_class = 0;
    /**
     * Holds the wheel position while a popup is open. onClick copies it into one p_* field on
     * confirm; -1 makes the confirm change nothing.
     */
    private int p_wheel = 0;
    /**
     * Whichever of these two is VISIBLE decides what a tap on title_right does and what
     * updateViews checks.
     */
    View step_1, step_2;
    EditText password, again;
    private LinearLayout course, grade, book, my_grade, my_class;
    TextView title, title_right;
    XLEnSentProgressDialog progressDialog;
    /**
     * The confirmed book and class; both must be non-null before step 2 can be submitted.
     */
    M_Book _book;
    M_Class _class;
    /**
     * The selector row last tapped; it decides which list the wheel shows and which index a
     * confirm overwrites.
     */
    private LinearLayout action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_user_init);

        // Only builds the password callback; the views it uses are bound in initViews.
        initData();
        // Non-teachers only ever see the password step, so nothing is prefetched for them.
        if (XLLoginHelper.getInstance().isTeacher()) {
            // A status of "4" skips the password step entirely. The progress dialog shown here
            // stays up until GetTeacherInfoRunnable dismisses it after its last request.
            if ("4".equals(XLLoginHelper.getInstance().getLoginInfo().getUser().getStatus())) {
                title.setText("设置科目和班级");
                showProgress("获取用户信息");
                step_1.setVisibility(View.GONE);
                step_2.setVisibility(View.VISIBLE);
            } else {
                // A teacher's password step leads on to step 2, so the right button is relabelled
                // accordingly.
                title_right.setText("下一步");
            }
            runOnWorkerThread(new GetTeacherInfoRunnable(this));
        }
    }

    @Override
    protected void onDestroy() {
        // shutdown stops new submissions while letting already queued tasks run to completion.
        workerThread.shutdown();
        super.onDestroy();
    }

    private void initData() {
        // A state of "1" is treated as success; any other state only closes the dialog.
        initPasswordCallBack = new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissProgress();
                if ("1".equals(result.getState())) {
                    // Stores the new password locally, so a later initPassword sends it as
                    // oldPassword.
                    SettingUtil.setUserPwd(password.getText().toString());
                    if (XLLoginHelper.getInstance().isTeacher()) {
                        title.setText("设置科目和班级");
                        title_right.setText("完成");
                        step_1.setVisibility(View.GONE);
                        step_2.setVisibility(View.VISIBLE);
                        // Re-evaluates the button for step 2, which stays disabled until both
                        // _book and _class are set.
                        updateViews();
                    } else {
                        MainActivity.show(UserInitActivity.this, 2, R.layout.ac_main, false);
                        finish();
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissProgress();
                showToast("初始化密码失败");
            }
        };
    }

    /**
     * Prefetches teacher data on the worker thread, holding the activity through an explicit
     * field.
     */
    private static class GetTeacherInfoRunnable implements Runnable {
        final UserInitActivity activity;

        GetTeacherInfoRunnable(UserInitActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Both lists must be loaded first, because every position lookup below reads subjects
            // or classes.
            activity.getClasses();
            activity.getCourses();
            RE_GetMaterialsByUserid materialsByUserid = null;
            RequestParams params = new RequestParams();
            params.addRequestParameter("userId", XLLoginHelper.getInstance().getUserId());
            params.addRequestParameter("token", XLEnSentContext.getInstance().getToken());
            // Any failure here, such as an NPE when subjects stayed null, is swallowed. The p_*
            // fields then keep their defaults and no book is preselected.
            try {
                materialsByUserid = JSONArray.parseObject(ReqManager.getInstance(activity).connection(ReqEnum.URL_GETMATERIALSBYUSERID_POST, "POST", params), RE_GetMaterialsByUserid.class);
                if (materialsByUserid != null && "1".equals(materialsByUserid.getState()) && materialsByUserid.getBooks() != null && materialsByUserid.getBooks().size() > 0) {
                    // Only the first returned book becomes the preselection.
                    M_Book _book = materialsByUserid.getBooks().get(0);
                    // Blocks until the subject's materials are cached, since getGradePosition and
                    // getMaterialPosition read them.
                    activity.loadMaterials(_book.getSubjectid());
                    // The order of these lines matters: p_subject must be set before
                    // getGradePosition runs, and p_grade before getMaterialPosition, because each
                    // lookup indexes through the previous one.
                    activity.p_subject = activity.getSubjectPosition(_book.getSubjectid());
                    activity.p_grade = activity.getGradePosition(_book.getGradeNum());
                    activity.p_book = activity.getMaterialPosition(_book.getBookid());
                    activity.setMaterialInfo(_book);
                }
            } catch (Exception e) {

            }
            // Hits the same endpoint as getClasses but with isGetAllClass "0". The first class of
            // the first returned grade becomes the preselection, and its positions are then
            // located in the full list held in classes.
            params = new RequestParams();
            params.addRequestParameter("userId", XLLoginHelper.getInstance().getUserId());
            params.addRequestParameter("token", XLEnSentContext.getInstance().getToken());
            params.addRequestParameter("isGetAllClass", "0");
            try {
                RE_GetClasses error = JSONArray.parseObject(ReqManager.getInstance(activity).connection(ReqEnum.URL_GETCLASSES_POST, "POST", params), RE_GetClasses.class);
                if (error != null && "1".equals(error.getState()) && error.getGrades() != null && error.getGrades().size() > 0) {
                    // Throws if the first grade has no classes; the catch below then leaves the
                    // class unselected.
                    M_Class _class = error.getGrades().get(0).getClasses().get(0);
                    activity.p_my_grade = activity.getMyGradePosition(error.getGrades().get(0).getGradeId());
                    // getMyClassPosition searches every grade, so the index comes from whichever
                    // grade actually contains the class id.
                    activity.p_my_class = activity.getMyClassPosition(_class.getClassid());
                    // Takes the class from the response's own grade object at index 0, not from
                    // classes.
                    activity.setClassInfo(error.getGrades().get(0), 0);
                }
            } catch (Exception e) {

            }
            // Both try blocks catch everything, so this line always runs and the dialog opened in
            // onCreate closes.
            activity.dismissProgress();
        }
    }

    private ReqCallBack<RE_Result> initPasswordCallBack;

    /**
     * Asynchronous: sendRequest delivers the outcome to initPasswordCallBack, which closes the
     * progress dialog.
     */
    private void initPassword() {
        showProgress("初始化密码");
        RequestParams params = new RequestParams();
        params.addRequestParameter("userId", XLLoginHelper.getInstance().getUserId());
        params.addRequestParameter("token", XLLoginHelper.getInstance().getToken());
        params.addRequestParameter("oldPassword", SettingUtil.getUserPwd());
        params.addRequestParameter("newPassword", password.getText().toString());
        ReqManager.getInstance(XLEnSentContext.getInstance()).sendRequest(ReqEnum.URL_INITPASSWORD_POST, initPasswordCallBack, params);
    }

    /**
     * Submits the teacher's chosen book and class on the worker thread. Main is opened only if
     * both requests report state "1".
     */
    private static class TeacherInitRunnable implements Runnable {
        final UserInitActivity activity;

        TeacherInitRunnable(UserInitActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            boolean flag = true;
            RequestParams params = new RequestParams();
            params.addRequestParameter("userId", XLLoginHelper.getInstance().getUserId());
            params.addRequestParameter("token", XLEnSentContext.getInstance().getToken());
            // _book and _class are non-null here, because onClick calls initMC only after checking
            // both.
            params.addRequestParameter("bookId", activity._book.getBookid());
            params.addRequestParameter("isMain", "1");
            try {
                RE_Result materialsByCourse = JSONArray.parseObject(ReqManager.getInstance(activity).connection(ReqEnum.URL_MODIFYMATERIALFORUSER_POST, "POST", params), RE_Result.class);
                if (materialsByCourse != null && "1".equals(materialsByCourse.getState())) {
                    flag = true;
                } else {
                    flag = false;
                }
            } catch (Exception e) {
                flag = false;
            }
            // The class request is sent even when the book request failed; flag stays false in
            // that case regardless of this result.
            params = new RequestParams();
            params.addRequestParameter("userId", XLLoginHelper.getInstance().getUserId());
            params.addRequestParameter("token", XLEnSentContext.getInstance().getToken());
            params.addRequestParameter("classId", activity._class.getClassid());
            try {
                RE_Result error = JSONArray.parseObject(ReqManager.getInstance(activity).connection(ReqEnum.URL_ADDCLASS_POST, "POST", params), RE_Result.class);
                if (error == null || !"1".equals(error.getState())) {
                    flag = false;
                }
            } catch (Exception e) {
                flag = false;
            }
            // Success opens MainActivity and closes this screen; failure shows a toast and leaves
            // step 2 open for another try.
            if (flag) {
                MainActivity.show(activity, 2, R.layout.ac_main, false);
                activity.finish();
            } else {
                activity.showToast("初始化失败");
            }
            activity.dismissProgress();
        }
    }

    private void initMC() {
        showProgress("初始化中...");
        runOnWorkerThread(new TeacherInitRunnable(this));
    }

    @Override
    protected void initParams() {
        // The map must exist before loadMaterials or showSelect call containsKey on it.
        materials = new HashMap<>();
    }

    @Override
    protected void initViews() {
        title = bindView(R.id.title);
        TextView action = bindViewWithClick(R.id.back);
        title_right = bindViewWithClick(R.id.title_right);
        title.setVisibility(View.VISIBLE);
        action.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);
        title.setText("设置密码");
        action.setText("退出");
        title_right.setText("完成");
        // Starts disabled; updateViews enables it once the visible step's inputs are complete.
        title_right.setEnabled(false);

        step_1 = bindView(R.id.step_init_password);
        step_2 = bindView(R.id.step_init_select);
        // The password step is shown by default; onCreate may swap to step 2 afterwards.
        step_1.setVisibility(View.VISIBLE);
        step_2.setVisibility(View.GONE);

        password = bindView(R.id.et_password);
        again = bindView(R.id.et_password_confirm);

        // The five selector rows share onClick. setValueText writes into each row's second child,
        // which must be a TextView.
        course = bindViewWithClick(R.id.course);
        grade = bindViewWithClick(R.id.grade);
        book = bindViewWithClick(R.id.book);
        my_grade = bindViewWithClick(R.id.myGrade);
        my_class = bindViewWithClick(R.id.myClass);

        // Registers both fields so that every edit re-runs updateViews through afterTextChanged.
        password.addTextChangedListener(this);
        again.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Leaves setup and returns to login with flag 0.
                LoginActivity.show(this, 0);
                finish();
                break;
            case R.id.title_right:
                if (step_1.getVisibility() == View.VISIBLE) {
                    // Checks run in this order: empty, length outside 6..20, equal to "123456",
                    // confirmation empty, mismatch. For example, "abc12" has length 5 and stops at
                    // the length toast.
                    if (isViewEmpty(password)) {
                        showToast("请输入新密码");
                    } else if (password.getText().toString().length() < 6 || password.getText().toString().length() > 20) {
                        showToast("请输入6-20位新密码");
                    } else if (password.getText().toString().equals("123456")) {
                        showToast("初始化密码不能为123456");
                    } else if (isViewEmpty(again)) {
                        showToast("请确认新密码");
                    } else if (!password.getText().toString().equals(again.getText().toString())) {
                        showToast("两次输入的密码不一致");
                    } else {
                        // Hides the keyboard before the progress dialog appears.
                        hideSoftInput(password);
                        initPassword();
                    }
                } else if (step_2.getVisibility() == View.VISIBLE) {
                    if (_book == null) {
                        showToast("请选择教材");
                    } else if (_class == null) {
                        showToast("请选择班级");
                    } else {
                        initMC();
                    }
                }
                break;
            case R.id.course:
            case R.id.grade:
            case R.id.book:
            case R.id.myClass:
            case R.id.myGrade:
                // Remembers the row first, because showSelect and onItemSelect both branch on
                // action.
                action = (LinearLayout) v;
                showSelect();
                break;
            default:
                // Only a click on the popup's root view confirms the choice. Any other unlisted
                // click, including one on the wheel itself, is passed to the superclass.
                if (v == view) {
                    dismissSelect();
                    if(p_wheel==-1){
                        break;
                    }
                    try {
                        if (action == course) {
                            // Changing subject clears the book and resets both lower indexes,
                            // since they pointed into the old subject's lists.
                            if (p_subject != p_wheel) {
                                _book = null;
                                p_grade = 0;
                                p_book = 0;
                            }
                            p_subject = p_wheel;
                            // Loads the new subject's materials in the background if they are not
                            // cached. Until that finishes, opening the grade or book popup only
                            // shows the no-data toast.
                            if (!materials.containsKey(subjects.getSubjects().get(p_subject).getSubjectId())) {
                                runOnWorkerThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Safe to call from the worker, because showProgress and
                                        // dismissProgress post their dialog work to the UI thread.
                                        showProgress("加载教材");
                                        loadMaterials(subjects.getSubjects().get(p_subject).getSubjectId());
                                        dismissProgress();
                                    }
                                });
                            }
                        } else if (action == grade) {
                            // A new grade invalidates the book index, which pointed into the old
                            // grade's books.
                            if (p_grade != p_wheel) {
                                _book = null;
                                p_book = 0;
                            }
                            p_grade = p_wheel;
                        } else if (action == book) {
                            p_book = p_wheel;
                            // Resolves the book from the cache at the current indexes. For
                            // example, with p_subject 1, p_grade 0 and p_wheel 2, this is the
                            // third book of the first grade of the second subject.
                            _book = materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(p_grade).getBooks().get(p_book);
                        } else if (action == my_grade) {
                            // A new grade invalidates the chosen class and its index in the same
                            // way.
                            if (p_my_grade != p_wheel) {
                                _class = null;
                                p_my_class = 0;
                            }
                            p_my_grade = p_wheel;
                        } else if (action == my_class) {
                            p_my_class = p_wheel;
                            _class = classes.getGrades().get(p_my_grade).getClasses().get(p_my_class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateViews();
                } else {
                    super.onClick(v);
                }
                break;
        }
    }

    private PopupWindow popupWindow;
    private View view;

    /**
     * Safe to call when no popup was ever created.
     */
    private void dismissSelect() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Builds a fresh popup on every open. The list comes from action and the p_* indexes, and the
     * wheel starts at the current index.
     */
    private void showSelect() {
        // Both lists must be loaded, because any row's contents depend on them.
        if (subjects != null && classes != null) {
            // false while the materials of the selected subject are still being loaded
            boolean flag = true;
            view = LayoutInflater.from(this).inflate(R.layout.user_init_pop_select, null);
            view.setOnClickListener(this);
            Wheel wheel = (Wheel) view.findViewById(R.id.wheel);
            wheel.setTextSize(15);
            wheel.setListener(this);
            wheel.setOnClickListener(this);
            // Full-screen and focusable, so a touch anywhere lands on the popup root and reaches
            // onClick.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.en_sent_null_drawable));

            List<String> data = new LinkedList<>();
            int i = 0;
            try {
                if (action == course) {
                    for (M_Subject m_subject : subjects.getSubjects()) {
                        data.add(m_subject.getSubjectName());
                    }
                    i = p_subject;
                    setValueText(action, subjects.getSubjects().get(i).getSubjectName());
                } else if (action == grade) {
                    // If the materials are not cached, a load is queued and the popup is
                    // suppressed. The setValueText lookup below then throws on the missing entry,
                    // the catch swallows it, and only the toast appears.
                    if (!materials.containsKey(subjects.getSubjects().get(p_subject).getSubjectId())) {
                        runOnWorkerThread(new Runnable() {
                            @Override
                            public void run() {
                                loadMaterials(subjects.getSubjects().get(p_subject).getSubjectId());
                            }
                        });
                        flag = false;
                    } else {
                        for (M_Grade m_grade : materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades()) {
                            data.add(m_grade.getGradeName());
                        }
                    }
                    i = p_grade;
                    setValueText(action, materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(i).getGradeName());
                } else if (action == book) {
                    if (!materials.containsKey(subjects.getSubjects().get(p_subject).getSubjectId())) {
                        runOnWorkerThread(new Runnable() {
                            @Override
                            public void run() {
                                loadMaterials(subjects.getSubjects().get(p_subject).getSubjectId());
                            }
                        });
                        flag = false;
                    } else {
                        // Lists the books of the grade at p_grade within the current subject.
                        for (M_Book m_book : materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(p_grade).getBooks()) {
                            data.add(m_book.getBookname());
                        }
                    }
                    i = p_book;
                    setValueText(action, materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(p_grade).getBooks().get(i).getBookname());
                } else if (action == my_grade) {
                    for (M_Grade m_grade : classes.getGrades()) {
                        data.add(m_grade.getGradeName());
                    }
                    i = p_my_grade;
                    setValueText(action, classes.getGrades().get(i).getGradeName());
                } else if (action == my_class) {
                    // Lists the classes of the grade at p_my_grade.
                    for (M_Class m_class : classes.getGrades().get(p_my_grade).getClasses()) {
                        data.add(m_class.getClassname());
                    }
                    i = p_my_class;
                    setValueText(action, classes.getGrades().get(p_my_grade).getClasses().get(i).getClassname());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Seeding p_wheel with the current index means confirming without scrolling keeps the
            // existing choice.
            p_wheel = i;
            if (flag) {
                wheel.bindData(data);
                wheel.setSelectedIndex(i);
                // Anchored to the bottom of the window, with the status bar height as the y
                // offset.
                popupWindow.showAtLocation(my_class, Gravity.BOTTOM, 0, getStatusBarHeight());
            } else {
                showToast("还未获取到数据");
            }
        } else {
            showToast("还未获取到数据");
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any change in either password field re-evaluates the button.
        updateViews();
    }

    /**
     * Posted to the UI thread because worker tasks reach this method through setMaterialInfo and
     * setClassInfo.
     */
    final void updateViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (step_1.getVisibility() == View.VISIBLE) {
                    // Enables the button only when both fields match and the length is 6..20. The
                    // "123456" rule is checked only when the button is clicked.
                    title_right.setEnabled((isViewEmpty(password) || isViewEmpty(again) || !password.getText().toString().equals(again.getText().toString()) || password.getText().toString().length() < 6 || password.getText().toString().length() > 20) ? false : true);
                } else if (step_2.getVisibility() == View.VISIBLE) {
                    title_right.setEnabled((_book == null || _class == null) ? false : true);
                }
            }
        });
    }

    @Override
    public void onItemSelect(int position) {
        // Previews the scrolled item without committing: only p_wheel and the row texts change,
        // and no p_* field or selection is touched until onClick confirms.
        p_wheel = position;
        try {
            if (action == course) {
                // Scrolling back to the committed subject restores the grade and book texts from
                // _book; any other subject blanks those dependent rows.
                if (position == p_subject) {
                    setMaterialInfo(_book);
                } else {
                    setValueText(grade, "");
                    setValueText(book, "");
                }
                setValueText(action, subjects.getSubjects().get(position).getSubjectName());
            } else if (action == grade) {
                if (position == p_grade) {
                    setMaterialInfo(_book);
                } else {
                    setValueText(book, "");
                }
                setValueText(action, materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(position).getGradeName());
            } else if (action == book) {
                setValueText(action, materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(p_grade).getBooks().get(position).getBookname());
            } else if (action == my_grade) {
                // The committed class name is shown only while the wheel sits on the committed
                // grade.
                if (position != p_my_grade || _class == null) {
                    setValueText(my_class, "");
                } else {
                    setValueText(my_class, _class.getClassname());
                }
                setValueText(action, classes.getGrades().get(position).getGradeName());
            } else if (action == my_class) {
                setValueText(action, classes.getGrades().get(p_my_grade).getClasses().get(position).getClassname());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Activity activity, int flag) {
        BaseActivity.show(activity, flag, new Intent(), UserInitActivity.class);
    }

    /**
     * A blocking network call, so it must run off the UI thread; every shown caller runs it on the
     * worker. A response is cached only if its state is "1" and it has at least one grade, so a
     * failed load is retried on the next call.
     */
    final void loadMaterials(String subjectId) {
        if (!materials.containsKey(subjectId)) {
            RequestParams params = new RequestParams();
            params.addRequestParameter("userId", XLLoginHelper.getInstance().getUserId());
            params.addRequestParameter("token", XLEnSentContext.getInstance().getToken());
            params.addRequestParameter("subjectId", subjectId);
            try {
                RE_GetMaterialsByCourse materialsByCourse = JSONArray.parseObject(ReqManager.getInstance(this).connection(ReqEnum.URL_GETMATERIALBYCOURSE_POST, "POST", params), RE_GetMaterialsByCourse.class);
                if (materialsByCourse != null && "1".equals(materialsByCourse.getState()) && materialsByCourse.getGrades() != null && materialsByCourse.getGrades().size() > 0) {
                    // Copy, add, then publish, so a reader never iterates a map that is being
                    // modified.
                    HashMap<String, RE_GetMaterialsByCourse> loaded = new HashMap<>(materials);
                    loaded.put(subjectId, materialsByCourse);
                    materials = loaded;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void runOnWorkerThread(Runnable runnable) {
        workerThread.execute(runnable);
    }

    /**
     * Blocking call. On failure subjects keeps its previous value, which is null at startup.
     */
    final void getCourses() {
        RequestParams params = new RequestParams();
        params.addRequestParameter("userId", XLLoginHelper.getInstance().getUserId());
        params.addRequestParameter("token", XLEnSentContext.getInstance().getToken());
        params.addRequestParameter("isGetAllSubject","1");
        try {
            RE_GetCourses error = JSONArray.parseObject(ReqManager.getInstance(this).connection(ReqEnum.URL_GETCOURSE_POST, "POST", params), RE_GetCourses.class);
            if (error != null && "1".equals(error.getState()) && error.getSubjects() != null && error.getSubjects().size() > 0) {
                subjects = error;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search through the current subject's grades, returning 0 when the id is not found.
     * The subject's materials must already be cached, or the lookup throws.
     */
    final int getGradePosition(String gradeId) {
        for (int i = 0; i < materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().size(); i++) {
            if (materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(i).getGradeId().equals(gradeId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same search over the books of grade p_grade; an unknown id falls back to the first book.
     */
    final int getMaterialPosition(String materialId) {
        for (int i = 0; i < materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(p_grade).getBooks().size(); i++) {
            if (materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(p_grade).getBooks().get(i).getBookid().equals(materialId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns 0 when no grade in classes has this id.
     */
    final int getMyGradePosition(String gradeId) {
        for (int i = 0; i < classes.getGrades().size(); i++) {
            if (classes.getGrades().get(i).getGradeId().equals(gradeId)) {
                return i;
            }
        }
        return 0;
    }

    // returns the index of the class within the grade that contains it
    final int getMyClassPosition(String classId) {
        // Scans grades in order and returns the inner index of the first match, or 0. With grades
        // A {c1, c2} and B {c3}, looking up c3 gives 0.
        for (int i = 0; i < classes.getGrades().size(); i++) {
            for (int j = 0; j < classes.getGrades().get(i).getClasses().size(); j++) {
                if (classes.getGrades().get(i).getClasses().get(j).getClassid().equals(classId)) {
                    return j;
                }
            }
        }
        return 0;
    }

    /**
     * An unknown subject id falls back to position 0.
     */
    final int getSubjectPosition(String subjectId) {
        for (int i = 0; i < subjects.getSubjects().size(); i++) {
            if (subjects.getSubjects().get(i).getSubjectId().equals(subjectId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns null for a subject that is not yet cached.
     */
    private RE_GetMaterialsByCourse getMaterials(String subjectId) {
        RE_GetMaterialsByCourse re_get = null;
        if (materials.containsKey(subjectId)) {
            re_get = materials.get(subjectId);
        }
        return re_get;
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Reads the platform's status-bar dimension, giving 0 if the resource does not exist.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Requests every class with isGetAllClass "1". All of the class-side p_* indexes point into
     * this list.
     */
    final void getClasses() {
        RequestParams params = new RequestParams();
        params.addRequestParameter("userId", XLLoginHelper.getInstance().getUserId());
        params.addRequestParameter("token", XLEnSentContext.getInstance().getToken());
        params.addRequestParameter("isGetAllClass", "1");
        try {
            RE_GetClasses error = JSONArray.parseObject(ReqManager.getInstance(this).connection(ReqEnum.URL_GETCLASSES_POST, "POST", params), RE_GetClasses.class);
            if (error != null && "1".equals(error.getState()) && error.getGrades() != null && error.getGrades().size() > 0) {
                classes = error;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread so worker tasks can call it. The row's child at index 1 must be a
     * TextView.
     */
    private void setValueText(LinearLayout layout, String text) {
        final LinearLayout lay = layout;
        final String tex = text;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView view;
                view = (TextView) lay.getChildAt(1);
                view.setText(tex);
            }
        });
    }

    /**
     * A null book clears the selection but leaves the row texts as they are.
     */
    final void setMaterialInfo(M_Book book) {
        _book = book;
        if (_book != null) {
            setValueText(course, book.getSubjectname());
            setValueText(grade, book.getGradename());
            setValueText(this.book, book.getBookname());
        }
        updateViews();
    }

    final void setClassInfo(M_Grade grade, int position) {
        // Throws if the grade has no class at position; GetTeacherInfoRunnable catches this case.
        _class = grade.getClasses().get(position);
        setValueText(my_grade, grade.getGradeName());
        setValueText(my_class, grade.getClasses().get(position).getClassname());

        updateViews();
    }

    /**
     * Creates the dialog once and reuses it. Showing is posted to the UI thread so worker tasks
     * can call this method.
     */
    final void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new XLEnSentProgressDialog(this, R.style.xl_en_sent_loading_dialog);
        }
        if (!progressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    private void hideSoftInput(View view) {
        // Hides the keyboard using the given view's window token.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

/*
 * Walks a newly logged-in user through setting a password and, for teachers, choosing a textbook
 * and a class before opening the main screen. Step 1 submits the password through initPassword,
 * and its callback either moves a teacher to step 2 or sends anyone else to MainActivity. For
 * teachers, GetTeacherInfo starts two parallel requests, and only when both have succeeded does it
 * look up the user's saved book and class as defaults. In step 2, each selector row opens a wheel
 * popup: onItemSelect previews names while scrolling, and tapping the popup background commits the
 * wheel index into the p_* positions and the _book/_class picks. Done then runs teacherInit, whose
 * two requests are tallied in initFlag by initFinish.
 */
package net.fenrezo.xuelets.ui.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.android.ui.widget.XLWheel.LoopListener;
import net.fenrezo.android.ui.widget.XLWheel.Wheel;
import net.fenrezo.android.ui.widget.custom.SimplePasswordResetLayout;
import net.fenrezo.ensentol.widget.XLEnSentProgressDialog;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.homework.model.M_Grade;
import net.fenrezo.xuelets.homework.model.RE_GetClasses;
import net.fenrezo.xuelets.homework.model.RE_GetCourses;
import net.fenrezo.xuelets.homework.model.RE_GetMaterialsByCourse;
import net.fenrezo.xuelets.homework.model.RE_GetMaterialsByUserid;
import net.fenrezo.xuelets.ui.activity.login.LoginActivity;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;
import net.fenrezo.xuelets.utils.Api;

/**
 * TextWatcher refreshes the Done button after text edits, and LoopListener delivers wheel scroll
 * positions to onItemSelect.
 */
public class UserInitActivity extends XLBaseActivity implements TextWatcher, LoopListener {

    private SimplePasswordResetLayout mPasswordResetLayout;
    private View view;
    private PopupWindow popupWindow;
    private View step_2;
    private LinearLayout course;
    private LinearLayout grade;
    private LinearLayout book;
    private LinearLayout my_grade;
    private LinearLayout my_class;
    private LinearLayout action;

    /**
     * Indexes into the loaded lists: p_subject into subjects, p_grade and p_book into the cached
     * materials of that subject, and p_my_grade and p_my_class into classes.
     */
    private int p_grade = 0;
    private int p_subject = 0;
    private int p_book = 0;
    private int p_my_grade = 0;
    private int p_my_class = 0;
    /**
     * Wheel index last set by showSelect or onItemSelect; tapping the popup background commits it
     * into the position named by action.
     */
    private int p_wheel = 0;
    /**
     * Committed picks; both must be non-null for Done to be enabled in step 2, and teacherInit
     * reads their ids.
     */
    private M_Book _book;
    private M_Class _class;

    private XLEnSentProgressDialog progressDialog;

    /**
     * Built in initData from onCreate, so it exists before the password can be submitted.
     */
    private ReqCallBack<RE_Result> initPasswordCallBack;

    /**
     * Material lists cached by subject id; only responses with at least one grade are stored, so a
     * subject with no grades is requested again on every attempt.
     */
    private HashMap<String, RE_GetMaterialsByCourse> materials;
    /**
     * Set only from responses with state "1" and a non-empty list; while subjects or classes is
     * null, showSelect refuses to open the wheel.
     */
    private RE_GetCourses subjects;
    private RE_GetClasses classes;

    // set by whichever of the two initial requests finishes first
    private boolean loadFlag = false;
    // +1 per successful init request, -1 per failed one
    private int initFlag = 0;

    private TextView title;
    private TextView title_right;
    private View step_1;

    /**
     * Delegates to the base class helper with a fresh Intent, passing requestType through
     * unchanged.
     */
    public static void show(Activity activity, int requestType) {
        show(activity, requestType, new Intent(), UserInitActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_user_init);
        // initData only builds the password callback; it runs before the status check so the
        // callback is ready whichever step is shown first.
        initData();

        if (LoginManager.getInstance().isTeacher()) {
            // A teacher whose status converts to 4 skips the password step and lands on step 2,
            // keeping "完成" from initViews; other teachers see "下一步" on step 1.
            if (ConvertUtil.toInt(LoginManager.getInstance().getUser().getStatus()) == 4) {
                title.setText("设置科目和班级");
                step_1.setVisibility(View.GONE);
                step_2.setVisibility(View.VISIBLE);
            } else {
                title_right.setText("下一步");
            }
            // Runs for both teacher branches, so subject and class data loads while the password
            // is still being entered; non-teachers never load it.
            GetTeacherInfo();
        }
    }

    @Override
    protected void initViews() {
        title = bindView(R.id.title_text);
        TextView title_left = bindViewWithClick(R.id.title_left_text);
        title_right = bindViewWithClick(R.id.title_right_text);

        title.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);

        title.setText("设置密码");
        title_left.setText("退出");
        title_right.setText("完成");
        // Starts disabled; in step 2 only updateViews turns it on.
        title_right.setEnabled(false);

        // Step 1's container is clickable, so a tap outside the fields runs
        // hideKeyboardAndValidate.
        step_1 = bindViewWithClick(R.id.step_1);
        step_2 = bindView(R.id.step_2);

        step_1.setVisibility(View.VISIBLE);
        step_2.setVisibility(View.GONE);

        course = bindViewWithClick(R.id.course);
        grade = bindViewWithClick(R.id.grade);
        book = bindViewWithClick(R.id.book);
        my_grade = bindViewWithClick(R.id.my_grade);
        my_class = bindViewWithClick(R.id.my_class);


        mPasswordResetLayout = bindView(R.id.ll_simplePwd);
        mPasswordResetLayout.setHookView(title_right);
    }

    @Override
    protected void initParams() {
        // The cache must exist before any loadMaterials call or showSelect lookup.
        materials = new HashMap<>();
    }

    private void initData() {
        initPasswordCallBack = new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissProgress();
                // Only a state accepted by CommonUtil.isOne advances; any other state closes the
                // dialog and leaves the user on step 1 with no message.
                if (CommonUtil.isOne(result.getState())) {
                    // The repeated entry becomes the locally stored password, matching the value
                    // sent as retypePwd.
                    String password = mPasswordResetLayout.getRepeatPwd();
                    LoginManager.getInstance().updatePassword(password);
                    if (LoginManager.getInstance().isTeacher()) {
                        title.setText("设置科目和班级");
                        title_right.setText("完成");
                        step_1.setVisibility(View.GONE);
                        step_2.setVisibility(View.VISIBLE);
                        // Picks may already have arrived from the default lookups, so the Done
                        // state is recomputed right after step 2 appears.
                        updateViews();

                    } else {
                        MainActivity.show(UserInitActivity.this, 2);
                        finish();
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissProgress();
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "初始化失败";
                }
                ToastUtil.toastBottom(UserInitActivity.this, errorMessage);
            }
        };

    }

    private void updateViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only step 2 is gated here; in step 1 the button is left as it is.
                if (step_2.getVisibility() == View.VISIBLE) {
                    title_right.setEnabled(_book != null && _class != null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course:
            case R.id.grade:
            case R.id.book:
            case R.id.my_grade:
            case R.id.my_class:
                // action records which row opened the popup; showSelect, onItemSelect and the
                // commit branch all dispatch on it.
                action = (LinearLayout) v;
                showSelect();
                break;
            case R.id.step_1:
                mPasswordResetLayout.hideKeyboardAndValidate();
                break;
            case R.id.title_left_text:
                LoginActivity.show(this, 0);
                finish();
                break;
            case R.id.title_right_text:
                // The right title button means "submit password" in step 1 and "finish setup" in
                // step 2.
                if (step_1.getVisibility() == View.VISIBLE) {
                    initPassword();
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
            default:
                // view is the popup root, so a tap on the background both closes the popup and
                // commits the scrolled wheel position.
                if (v == view) {
                    dismissSelect();
                    if (p_wheel == -1) return;
                    try {
                        if (action == course) {
                            // A new subject makes the grade and book indexes point into a
                            // different list, so they reset to 0 and the book pick clears; for
                            // example, moving from subject 0 to 2 turns p_grade 3 into 0.
                            if (p_subject != p_wheel) {
                                _book = null;
                                p_grade = 0;
                                p_book = 0;
                            }
                            p_subject = p_wheel;
                            // The dialog opens only when a request will actually be made, because
                            // loadMaterials(String) does nothing for a cached subject and so would
                            // never close it.
                            if (!materials.containsKey(subjects.getSubjects().get(p_subject).getSubjectId())) {
                                showProgress("加载教材");
                            }
                            loadMaterials(subjects.getSubjects().get(p_subject).getSubjectId());
                        } else if (action == grade) {
                            if (p_grade != p_wheel) {
                                _book = null;
                                p_book = 0;
                            }
                            p_grade = p_wheel;
                        } else if (action == book) {
                            p_book = p_wheel;
                            // Resolves the book through three indexes; a missing cache entry
                            // throws here and is caught below, leaving _book unchanged.
                            _book = materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(p_grade).getBooks().get(p_book);
                        } else if (action == my_grade) {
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
                    // Re-evaluates Done after every commit, including one that cleared _book or
                    // _class.
                    updateViews();
                } else {
                    super.onClick(v);
                }
                break;
        }
    }

    /**
     * Builds a fresh popup and wheel on every call; the list shown depends on action.
     */
    private void showSelect() {
        if (subjects == null || classes == null) {
            showToast("还未获取到数据");
            return;
        }
        view = LayoutInflater.from(this).inflate(R.layout.user_init_pop_select, null);
        // Both listeners route to onClick, but only a click on the root matches view; a click on
        // the wheel itself falls through to super.onClick.
        view.setOnClickListener(this);
        Wheel wheel_choose = (Wheel) view.findViewById(R.id.wheel_choose);
        wheel_choose.setTextSize(15);
        wheel_choose.setListener(this);
        wheel_choose.setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.en_sent_null_drawable));
        // Cleared when the current subject's materials are not cached; the popup is then withheld,
        // a request is started and a toast is shown instead.
        boolean flag = true;

        List<String> list = new LinkedList<>();
        int p = 0;
        try {
            if (action == course) {
                for (M_Subject item : subjects.getSubjects()) {
                    list.add(item.getSubjectName());
                }
                p = p_subject;
                // Writes the current pick's name into the row at once, so the row matches the
                // wheel's starting position.
                setValueText(action, subjects.getSubjects().get(p).getSubjectName());
            } else if (action == grade) {
                if (!materials.containsKey(subjects.getSubjects().get(p_subject).getSubjectId())) {
                    loadMaterials(subjects.getSubjects().get(p_subject).getSubjectId());
                    flag = false;
                } else {
                    for (M_Grade item : materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades()) {
                        list.add(item.getGradeName());
                    }
                }
                p = p_grade;
                setValueText(action, materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(p).getGradeName());
            } else if (action == book) {
                if (!materials.containsKey(subjects.getSubjects().get(p_subject).getSubjectId())) {
                    loadMaterials(subjects.getSubjects().get(p_subject).getSubjectId());
                    flag = false;
                } else {
                    for (M_Book item : materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(p_grade).getBooks()) {
                        list.add(item.getBookname());
                    }
                }
                p = p_book;
                setValueText(action, materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(p_grade).getBooks().get(p).getBookname());
            } else if (action == my_grade) {
                for (M_Grade item : classes.getGrades()) {
                    list.add(item.getGradeName());
                }
                p = p_my_grade;
                setValueText(action, classes.getGrades().get(p).getGradeName());
            } else if (action == my_class) {
                for (M_Class item : classes.getGrades().get(p_my_grade).getClasses()) {
                    list.add(item.getDecorateClassName());
                }
                p = p_my_class;
                setValueText(action, classes.getGrades().get(p_my_grade).getClasses().get(p).getDecorateClassName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starting from the committed index means that closing without scrolling recommits the
        // same pick.
        p_wheel = p;
        if (flag) {
            wheel_choose.bindData(list);
            wheel_choose.setSelectedIndex(p);
            // Anchored on my_class only to reach the window; the popup fills the screen, offset by
            // the status bar height.
            popupWindow.showAtLocation(my_class, Gravity.BOTTOM, 0, StatusBarUtil.getStatusBarHeight(this));
        } else {
            showToast("还未获取到数据");
        }
    }

    private void dismissSelect() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new XLEnSentProgressDialog(this, R.style.xl_en_sent_loading_dialog);
        }
        // runOnUiThread runs the call at once on the main thread and posts it otherwise, so
        // request callbacks can call this directly.
        if (!progressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }
    }

    public void dismissProgress() {
        // Skipped when no dialog was ever created or it is already hidden, so extra calls from
        // several callbacks are harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the stored login password with the repeated new entry; the outcome is handled by
     * initPasswordCallBack.
     */
    private void initPassword() {
        showProgress("初始化密码");
        String password = LoginManager.getInstance().getUserPassword();
        String retypePwd = mPasswordResetLayout.getRepeatPwd();
        Api.ready.initPassword(password, retypePwd).request(initPasswordCallBack);
    }

    /**
     * Opens the dialog that initFinish closes once both setup requests have answered.
     */
    private void initMC() {
        showProgress("初始化中...");
        teacherInit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any text change recomputes the Done state, which only has an effect while step 2 is
        // visible.
        updateViews();
    }

    /**
     * A null item clears _book but leaves the row texts as they were.
     */
    private void setMaterialInfo(M_Book item) {
        _book = item;
        if (item != null) {
            setValueText(course, item.getSubjectname());
            setValueText(grade, item.getGradename());
            setValueText(book, item.getBookname());
        }
        updateViews();
    }

    /**
     * p indexes grade's own class list with no range check; an empty list throws.
     */
    private void setClassInfo(M_Grade grade, int p) {
        _class = grade.getClasses().get(p);
        setValueText(my_grade, grade.getGradeName());
        setValueText(my_class, grade.getClasses().get(p).getDecorateClassName());
        updateViews();
    }

    /**
     * Expects the row's second child to be the TextView holding the value.
     */
    private void setValueText(final LinearLayout linearLayout, final String name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) linearLayout.getChildAt(1)).setText(name);
            }
        });
    }

    private void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns null for a subject that has not been cached.
     */
    private RE_GetMaterialsByCourse getMaterials(String subjectid) {
        if (materials.containsKey(subjectid)) {
            return materials.get(subjectid);
        }
        return null;
    }

    /**
     * Returns 0 when no id matches, so an unknown grade falls back to the first entry.
     */
    private int getMyGradePosition(String gradeId) {
        for (int i = 0; i < classes.getGrades().size(); i++) {
            if (classes.getGrades().get(i).getGradeId().equals(gradeId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Searches every grade but returns the index within the matching grade, not the grade index;
     * for example, a class third in grade 1 yields 2.
     */
    private int getMyClassPosition(String classId) {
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
     * Falls back to 0 when the subject id is not among the loaded subjects.
     */
    private int getSubjectPosition(String subjectId) {
        for (int i = 0; i < subjects.getSubjects().size(); i++) {
            if (subjects.getSubjects().get(i).getSubjectId().equals(subjectId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Compares grade ids against gradeNum and needs p_subject set and its materials cached first,
     * which is why loadMaterials(M_Book) assigns p_subject before calling this.
     */
    private int getGradePosition(String gradeNum) {
        for (int i = 0; i < materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().size(); i++) {
            if (materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(i).getGradeId().equals(gradeNum)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Depends on p_grade already pointing at the right grade, so it must run after
     * getGradePosition's result is stored.
     */
    private int getMaterialPosition(String bookId) {
        for (int i = 0; i < materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(p_grade).getBooks().size(); i++) {
            if (materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(p_grade).getBooks().get(i).getBookid().equals(bookId)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Fires while the wheel scrolls; it only previews names in the rows, and nothing is committed
     * until the background tap.
     */
    @Override
    public void onItemSelect(int idx) {
        p_wheel = idx;
        try {
            if (action == course) {
                // Scrolling back to the committed subject restores all three committed texts from
                // _book; any other subject blanks the grade and book rows.
                if (idx == p_subject) {
                    setMaterialInfo(_book);
                } else {
                    setValueText(grade, "");
                    setValueText(book, "");
                }
                setValueText(action, subjects.getSubjects().get(idx).getSubjectName());
            } else if (action == grade) {
                if (idx == p_grade) {
                    setMaterialInfo(_book);
                } else {
                    setValueText(book, "");
                }
                setValueText(action, materials.get(subjects.getSubjects().get(p_subject).getSubjectId()).getGrades().get(idx).getGradeName());
            } else if (action == book) {
                setValueText(action, materials.get(subjects.getSubjects().get(p_subject).getSubjectId())
                        .getGrades().get(p_grade).getBooks().get(idx).getBookname());
            } else if (action == my_grade) {
                // Scrolling back to the committed grade shows the committed class again; any other
                // grade blanks the class row.
                if (idx == p_my_grade && _class != null) {
                    setValueText(my_class, _class.getDecorateClassName());
                } else {
                    setValueText(my_class, "");
                }
                setValueText(action, classes.getGrades().get(idx).getGradeName());
            } else if (action == my_class) {
                setValueText(action, classes.getGrades().get(p_my_grade).getClasses().get(idx).getDecorateClassName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two requests run in parallel, and loadFlag makes whichever succeeds second start the default
     * lookups; a failure never flips the flag, so if either request fails the defaults are never
     * loaded.
     */
    private void GetTeacherInfo() {
        Api.ready.getClasses("1").request(new ReqCallBack<RE_GetClasses>() {
            @Override
            public void onReqSuccess(RE_GetClasses classes) {
                // A bad state or empty list leaves classes null, yet the flag still flips, so the
                // later lookups can run with this data missing.
                if (classes != null && "1".equals(classes.getState())) {
                    if (classes.getGrades() != null && classes.getGrades().size() > 0) {
                        UserInitActivity.this.classes = classes;
                    }
                }
                if (loadFlag) {
                    getMaterialsByUserid();
                    getClasses2();
                    loadFlag = false;
                } else {
                    loadFlag = true;
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                ToastUtil.toastBottom(UserInitActivity.this, TextUtils.isEmpty(errorMessage) ? "加载失败" : errorMessage);
            }
        });
        Api.ready.getCourses("1").request(new ReqCallBack<RE_GetCourses>() {
            @Override
            public void onReqSuccess(RE_GetCourses courses) {
                if (courses != null && "1".equals(courses.getState())) {
                    if (courses.getSubjects() != null && courses.getSubjects().size() > 0) {
                        UserInitActivity.this.subjects = courses;
                    }
                }
                if (loadFlag) {
                    getMaterialsByUserid();
                    getClasses2();
                    loadFlag = false;
                } else {
                    loadFlag = true;
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                ToastUtil.toastBottom(UserInitActivity.this, TextUtils.isEmpty(errorMessage) ? "加载失败" : errorMessage);
            }
        });
    }

    /**
     * Uses the first book from the user's saved list as the default pick; failures are ignored,
     * and step 2 simply starts empty.
     */
    private void getMaterialsByUserid() {
        Api.ready.getMaterialsByUserid("").request(new ReqCallBack<RE_GetMaterialsByUserid>() {
            @Override
            public void onReqSuccess(RE_GetMaterialsByUserid re_getMaterialsByUserid) {
                if (re_getMaterialsByUserid.getBooks() != null && re_getMaterialsByUserid.getBooks().size() > 0) {
                    M_Book item = re_getMaterialsByUserid.getBooks().get(0);
                    loadMaterials(item);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {

            }
        });
    }

    /**
     * Takes the first class of the first grade in this response and maps it to positions in the
     * full classes list.
     */
    private void getClasses2() {
        Api.ready.getClasses("0").request(new ReqCallBack<RE_GetClasses>() {
            @Override
            public void onReqSuccess(RE_GetClasses classes) {
                // Requires the full list, because the position helpers index into it.
                if (UserInitActivity.this.classes != null && classes.getGrades() != null && classes.getGrades().size() > 0) {
                    M_Class item = classes.getGrades().get(0).getClasses().get(0);
                    p_my_grade = getMyGradePosition(classes.getGrades().get(0).getGradeId());
                    p_my_class = getMyClassPosition(item.getClassid());
                    setClassInfo(classes.getGrades().get(0), 0);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {

            }
        });
    }

    /**
     * A subject that is already cached is skipped entirely, so the positions and _book stay
     * unchanged and no dialog is closed.
     */
    private void loadMaterials(M_Book item) {
        final String subjectId = item.getSubjectid();
        final M_Book _item = item;
        if (!materials.containsKey(subjectId)) {
            Api.ready.getMaterialsByCourse(subjectId).request(new ReqCallBack<RE_GetMaterialsByCourse>() {
                @Override
                public void onReqSuccess(RE_GetMaterialsByCourse re_getMaterialsByCourse) {
                    if (re_getMaterialsByCourse.getGrades() != null && re_getMaterialsByCourse.getGrades().size() > 0) {
                        materials.put(subjectId, re_getMaterialsByCourse);
                        // Order matters: getGradePosition and getMaterialPosition read p_subject
                        // and p_grade, which must already point at the new entry.
                        p_subject = getSubjectPosition(subjectId);
                        p_grade = getGradePosition(_item.getGradeNum());
                        p_book = getMaterialPosition(_item.getBookid());

                        // Sets _book and fills all three row texts, then re-evaluates Done.
                        setMaterialInfo(_item);
                        dismissProgress();
                    }
                }

                @Override
                public void onReqFailed(String errorMessage) {
                    dismissProgress();
                }
            });

        }

    }

    /**
     * Caches only. It does not change any pick or position; the same empty-grades caching rule
     * applies, though the progress dialog is always closed.
     */
    private void loadMaterials(final String subjectId) {

        if (!materials.containsKey(subjectId)) {
            Api.ready.getMaterialsByCourse(subjectId).request(new ReqCallBack<RE_GetMaterialsByCourse>() {
                @Override
                public void onReqSuccess(RE_GetMaterialsByCourse re_getMaterialsByCourse) {
                    if (re_getMaterialsByCourse.getGrades() != null && re_getMaterialsByCourse.getGrades().size() > 0) {
                        materials.put(subjectId, re_getMaterialsByCourse);
                    }
                    dismissProgress();
                }

                @Override
                public void onReqFailed(String errorMessage) {
                    dismissProgress();
                }
            });
        }


    }

    /**
     * Both requests are sent without waiting on each other; each callback adds 1 on success or
     * subtracts 1 on failure and then asks initFinish to decide.
     */
    private void teacherInit() {
        Api.ready.modifyMaterialForUser("", "", _book.getBookid(), "1").request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                initFlag++;
                initFinish();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                initFlag--;
                initFinish();
            }
        });
        Api.ready.addClass("", _class.getClassid()).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                initFlag++;
                initFinish();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                initFlag--;
                initFinish();
            }
        });
    }

    /**
     * A value of 2 means both requests succeeded; any other even value (0 or -2) means both have
     * answered with at least one failure, and odd values mean one answer is still pending. For
     * example, a success then a failure gives 1 then 0, which shows the toast.
     */
    private void initFinish() {
        if (2 == initFlag) {
            dismissProgress();
            MainActivity.show(this, 2);
            initFlag = 0;
            finish();
        } else if (initFlag % 2 == 0) {
            showToast("初始化失败");
            // Resetting lets the user press Done again for a fresh pair of requests.
            initFlag = 0;
            dismissProgress();
        }
    }

}

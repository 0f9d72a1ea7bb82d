/*
 * Runs the homework-assignment screen. The type comes from an "assign" URI's type parameter; if
 * there is none, the XLSelection chooser stays visible. The book, lesson, homework and
 * new-question fragments are each created once and stacked in one FrameLayout, with back-stack
 * entries named by class. The fragments call back into the activity to read shared state: type,
 * lesson, subject, grade, book, the question JSON and its counts. They also use it to show
 * progress and to push the last lesson to the server. onActivityResult passes results from other
 * screens to the homework or new-question fragment, chosen by request code.
 */
package net.fenrezo.xuelets.assignhomework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.protocol.ReqEnum;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.widget.XLEnSentProgressDialog;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.assignhomework.fragment.XLAssignChangeBookFragment;
import net.fenrezo.xuelets.assignhomework.fragment.XLAssignHomeworkFragment;
import net.fenrezo.xuelets.assignhomework.fragment.XLAssignLessonFragment;
import net.fenrezo.xuelets.assignhomework.fragment.XLAssignNewQuestionFragment;
import net.fenrezo.xuelets.assignhomework.model.M_Question;
import net.fenrezo.xuelets.assignhomework.widget.XLSelection;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.common.ResourceHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.commons.resourceselect.model.M_Resource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 布置作业首页，选择作业类型
 */
public class AssignHomeworkActivity extends BaseActivity {

    /**
     * Type codes that onCreate switches on; initViews also passes them as the ids of the chooser's
     * options.
     */
    public static final int PREPARATION = 1;
    public static final int SEAWORK = 3;
    public static final int HOMEWORK = 6;


    private XLAssignChangeBookFragment bookFragment;
    //课程页面
    private XLAssignLessonFragment lessonFragment;
    //布置作业页面
    private XLAssignHomeworkFragment homeworkFragment;
    //新建题目页面
    private XLAssignNewQuestionFragment newQuestionFragment;
    private Intent intent;
    /**
     * -1 means no type came in through the intent, so onCreate leaves the chooser showing and
     * opens no fragment.
     */
    private int type = -1;
    private FrameLayout frameLayout;

    // 作业类型选择
    private XLSelection selection;

    //客观题、主观题对应的数量
    private String objItemNum;
    private String subobjItemNum;

    //课程id
    private String lessonId;
    private String bookId;
    private String lessonName;
    private String subjectId;
    private String subjectName;
    private String gradeNum;

    /**
     * Only sync work (SEAWORK) reports the count made by setQuestions. Every other type reports
     * zero objective items.
     */
    public String getObjItemNum() {
        return type == SEAWORK ? objItemNum : "0";
    }

    /**
     * Any type other than SEAWORK reports one subjective item, whatever questions were set.
     */
    public String getSubobjItemNum() {
        return type == SEAWORK ? subobjItemNum : "1";
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    //题目集合,JsonArray结构
    private JSONArray questions;

    private XLEnSentProgressDialog progressDialog;
    private ReqCallBack<RE_Result> setLastLessonIdCallBack;

    @Override
    protected void initParams() {
        // Both outcomes are ignored, so setLastLessonId sends its request without waiting for a
        // result.
        setLastLessonIdCallBack = new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {

            }

            @Override
            public void onReqFailed(String errorMessage) {

            }
        };

        intent = this.getIntent();
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("assign")) {
            try {
                type = Integer.parseInt(intent.getData().getQueryParameter("type"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                type = HOMEWORK;
            }
        }
    }

    //班级信息(包含同步)
    private JSONArray syncClassInfos;

    @Override
    protected void initViews() {
        // The chooser's option ids match the type constants, so an option's id is a value of type.
        selection = bindView(R.id.classhomework_selection);

        String note = "同步作业：\n" +
                "与教材同步的题目，系统对客观题自动批改，并提供学情数据分析包括（同步课堂、英语口语、题库选题）\n课外作业：\n由您自建作业内容，系统无法自动批改";
        selection.setNote(note);
        selection.addSelection(SEAWORK, R.drawable.shape_banner_seawork, "同步作业");
        selection.addSelection(HOMEWORK, R.drawable.shape_banner_times, "课外作业");
        selection.addSelection(PREPARATION, R.drawable.shape_banner_preparation, "预习");

        frameLayout = bindView(R.id.classhomework_fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_homework);


        // The switch reads type and selection, so both must be set by the time super.onCreate
        // returns.
        switch (type) {
            case -1:                //用户选择
                break;
            case HOMEWORK:        //课外作业
                // Extracurricular work skips lesson selection and opens the assign fragment
                // straight away, with showFlag false.
                showAssign(false);
                selection.setVisibility(View.GONE);
                break;
            // PREPARATION, SEAWORK and any other parsed number start from lesson selection with no
            // lesson name.
            default:
                showLesson(null);
                selection.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Only the book fragment uses the normal back-stack pop. An expanded question list in the
        // lesson fragment is collapsed first. In every other case the whole activity closes
        // instead of popping the lesson or homework fragment.
        if (bookFragment != null && bookFragment.isAdded()) {
            super.onBackPressed();
        } else if (lessonFragment != null && lessonFragment.isAdded() && lessonFragment.questionShowing()) {
            lessonFragment.showOrHideQuestions();
        } else {
            finish();
        }
    }

    /**
     * Numbers each question's sort field 1..n in list order and rebuilds the JSON array. Type "4"
     * counts as subjective and every other type as objective. For example, types [1, 4, 2] get
     * sorts "1", "2", "3", objItemNum "2" and subobjItemNum "1". A null list keeps the previous
     * array but resets both counts to "0".
     */
    public void setQuestions(List<M_Question> datas) {
        int objCount = 0;
        int subobjCount = 0;
        if (datas != null) {
            questions = new JSONArray();
            int i = 1;
            for (M_Question data : datas) {
                data.setSort(String.valueOf(i++));
                if ("4".equals(data.getQueType())) {
                    subobjCount++;
                } else {
                    objCount++;
                }
                questions.put(data.toJson());
            }
        }

        objItemNum = String.format("%d", objCount);
        subobjItemNum = String.format("%d", subobjCount);
    }

    public JSONArray getQuestions() {
        return this.questions;
    }

    public JSONArray getSyncClassInfos() {
        return this.syncClassInfos;
    }

    /**
     * Reuses a single dialog instance and calls show only when it is not already showing, so
     * repeated calls don't stack dialogs.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new XLEnSentProgressDialog(this, R.style.ensent_progress);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call before showProgress has ever run, because the null check covers a dialog that
     * was never created.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Same pattern as the other show methods. If the fragment is already added, popBackStack with
     * flag 0 removes only the entries above its named entry, which brings it back to the top. If
     * not, it is added and pushed under its class name. In both cases it is then re-initialised.
     */
    public void showBooks(String lessonName) {
        if (bookFragment == null) {
            bookFragment = new XLAssignChangeBookFragment();
        }
        if (bookFragment.isAdded()) {
            getSupportFragmentManager().popBackStack((bookFragment.getClass().getName()), 0);
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.classhomework_fragment, bookFragment, bookFragment.getClass().getName());
            transaction.addToBackStack(bookFragment.getClass().getName()).commit();
        }
        bookFragment.initBooks(lessonName);
    }

    /**
     * Assumes showLesson has already created lessonFragment; the book's id, subject name and book
     * name reload its lessons.
     */
    public void changeBook(M_Book book) {
        lessonFragment.initLesson(book.getBookid(), book.getSubjectname(), book.getBookname());
    }

    /**
     * Brings the lesson fragment to the top, or adds it, then initialises it with the given name.
     */
    public void showLesson(String lessonName) {
        if (lessonFragment == null) {
            lessonFragment = new XLAssignLessonFragment();
        }
        if (lessonFragment.isAdded()) {
            getSupportFragmentManager().popBackStack((lessonFragment.getClass().getName()), 0);
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.classhomework_fragment, lessonFragment, lessonFragment.getClass().getName());
            transaction.addToBackStack(lessonFragment.getClass().getName()).commit();
        }
        lessonFragment.initLesson(lessonName, "?", "");
    }

    /**
     * The flag and this activity are passed to the homework fragment's reset on every call,
     * including when it is only brought back to the top.
     */
    public void showAssign(boolean showFlag) {
        if (homeworkFragment == null) {
            homeworkFragment = new XLAssignHomeworkFragment();
        }
        if (homeworkFragment.isAdded()) {
            getSupportFragmentManager().popBackStack((homeworkFragment.getClass().getName()), 0);
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.classhomework_fragment, homeworkFragment, homeworkFragment.getClass().getName());
            transaction.addToBackStack(homeworkFragment.getClass().getName()).commit();
        }
        homeworkFragment.reset(showFlag, this);
    }

    /**
     * 新建题目页
     */
    public void showNewQuestion(M_Question item) {
        if (newQuestionFragment == null) {
            newQuestionFragment = new XLAssignNewQuestionFragment();
        }
        if (newQuestionFragment.isAdded()) {
            getSupportFragmentManager().popBackStack((newQuestionFragment.getClass().getName()), 0);
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.classhomework_fragment, newQuestionFragment, newQuestionFragment.getClass().getName());
            transaction.addToBackStack(newQuestionFragment.getClass().getName()).commit();
        }
        newQuestionFragment.initData(item);
    }

    /**
     * Asks the lesson fragment to reload its questions. Does nothing before showLesson has created
     * it.
     */
    public void updateQuestions() {
        if (lessonFragment != null) {
            lessonFragment.getQuestions();
        }
    }

    /**
     * Request codes for onActivityResult. They are a separate number space from the type
     * constants, even though some values match.
     */
    private static final int REQUEST_SCORE = 1;
    private static final int REQUEST_SEAWORK = 2;
    private static final int REQUEST_NEW_QUE_SCORE = 3;
    private static final int REQUEST_NEW_QUE_SEAWORK = 4;
    private static final int REQUEST_RESOURCES = 5;
    private static final int REQUEST_NEW_QUE_RESOURCES = 6;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject jsonObject = null;
        switch (requestCode) {
            case REQUEST_RESOURCES:
                // Only positive result codes are handled, so both RESULT_CANCELED (0) and
                // RESULT_OK (-1) are ignored here.
                if (resultCode > 0) {
                    // Prefers the list that ResourcesActivity holds from its last selection. Only
                    // if that is null does it rebuild the list from the serialized
                    // "resourceHelpers" extra. If both are missing, the fragment receives null.
                    List<M_Resource> resources = ResourcesActivity.popLastSelected();
                    if (resources == null) {
                        List<ResourceHelper> resourceHelpers = (List<ResourceHelper>) data.getSerializableExtra("resourceHelpers");
                        if (resourceHelpers != null) {
                            resources = new LinkedList<M_Resource>();
                            for (ResourceHelper helper : resourceHelpers) {
                                resources.add(helper.toResource());
                            }
                        }
                    }
                    if (homeworkFragment != null) {
                        homeworkFragment.setResources(resources);
                    }
                }
                break;
            // Same resource handling as REQUEST_RESOURCES, but the result goes to the new-question
            // fragment.
            case REQUEST_NEW_QUE_RESOURCES:
                if (resultCode > 0) {
                    List<M_Resource> resources = ResourcesActivity.popLastSelected();
                    if (resources == null) {
                        List<ResourceHelper> resourceHelpers = (List<ResourceHelper>) data.getSerializableExtra("resourceHelpers");
                        if (resourceHelpers != null) {
                            resources = new LinkedList<M_Resource>();
                            for (ResourceHelper helper : resourceHelpers) {
                                resources.add(helper.toResource());
                            }
                        }
                    }
                    if (newQuestionFragment != null) {
                        newQuestionFragment.setResources(resources);
                    }
                }
                break;
            // Reads from the "audio" and "ResourceHelpers" extras (capital R, a different key from
            // the resource cases). Only the first audio entry becomes JSON; with no audio, assign
            // gets null.
            case REQUEST_SEAWORK:
                if (resultCode > 0) {
                    ArrayList<ResourceHelper> audios = (ArrayList<ResourceHelper>) data.getSerializableExtra("audio");
                    ArrayList<ResourceHelper> resources = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");
                    if (audios != null && audios.size() > 0) {
                        jsonObject = audios.get(0).toResource().toJson();
                    }
                    if (homeworkFragment != null) {
                        homeworkFragment.assign(resources, jsonObject);
                    }
                }
                break;
            // Takes the recorded file from the "path" extra. It is passed on only if it exists and
            // is not empty, along with the "time" extra, which defaults to 0.
            case REQUEST_SCORE:
                if (homeworkFragment != null && resultCode > 0) {
                    String path = data.getStringExtra("path");

                    File file = new File(path);
                    if (file.exists() && file.length() > 0) {
                        homeworkFragment.setAudioFile(file, data.getLongExtra("time", 0));
                    }
                }
                break;
            // Same recording handling as REQUEST_SCORE, but the file goes to the new-question
            // fragment.
            case REQUEST_NEW_QUE_SCORE:

                if (newQuestionFragment != null && resultCode > 0) {
                    String path = data.getStringExtra("path");

                    File file = new File(path);
                    if (file.exists() && file.length() > 0) {
                        newQuestionFragment.setAudioFile(file, data.getLongExtra("time", 0));
                    }
                }
                break;
            // Mirrors REQUEST_SEAWORK for the new-question fragment, and assumes showNewQuestion
            // has already created it.
            case REQUEST_NEW_QUE_SEAWORK:
                if (resultCode > 0) {
                    ArrayList<ResourceHelper> audios = (ArrayList<ResourceHelper>) data.getSerializableExtra("audio");
                    ArrayList<ResourceHelper> resources = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");
                    if (audios != null && audios.size() > 0) {
                        jsonObject = audios.get(0).toResource().toJson();
                    }
                    newQuestionFragment.assign(resources, jsonObject);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the lesson context that the fragments later read; bookId is not among the fields set.
     * It then posts lessonId, with the logged-in user's id and token, to the last-lesson endpoint,
     * and the reply is ignored.
     */
    public void setLastLessonId(String lessonId, String lessonName, String subjectId, String subjectName, String gradeNum) {
        this.lessonId = lessonId;
        this.lessonName = lessonName;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.gradeNum = gradeNum;

        // 设置上一次的 【课程Id】
        RequestParams lastLessonsParams = new RequestParams();
        XLLoginHelper loginHelper = LoginManager.getInstance();
        lastLessonsParams.addRequestParameter("userId", loginHelper.getUserId());
        lastLessonsParams.addRequestParameter("token", loginHelper.getToken());
        lastLessonsParams.addRequestParameter("lessonId", lessonId);
        ReqManager.getInstance(XLEnSentContext.getInstance()).sendRequest(ReqEnum.URL_SETLASTLESSONID_POST,
                setLastLessonIdCallBack, lastLessonsParams);
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * Stays -1 when the type was not given by an "assign" URI; nothing in this class changes it
     * after initParams.
     */
    public int getType() {
        return this.type;
    }

    /**
     * True only for sync work. This is the same test that decides whether the item-count getters
     * return the counts from setQuestions.
     */
    public boolean isSeawork() {
        return type == SEAWORK;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}

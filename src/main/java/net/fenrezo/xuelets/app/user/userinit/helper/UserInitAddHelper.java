/*
 * Holds the option lists and current picks for adding a class or a subject book during user setup:
 * subjects, grades, classes, editions and books. Subjects and grades come from
 * fetchSubjectAndGrade, and classes from fetchClass; both are async requests tied to an activity.
 * Editions and books load as blocking calls on a single-thread executor, started by selectGrade
 * when a subject is already picked and by selectEdition. The select methods pick items by id from
 * those lists, the pair getters turn lists into id/name pairs, and the build methods turn picks
 * into models. The upload and update methods send changes on the executor and report a type code
 * to the callback on the UI thread.
 */
package net.fenrezo.xuelets.app.user.userinit.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMergerV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.xuelets.app.user.userinit.model.Edition;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModelLite;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;
import net.fenrezo.xuelets.app.user.userinit.model.M_ClassLite;
import net.fenrezo.xuelets.app.user.userinit.model.M_Grade;
import net.fenrezo.xuelets.app.user.userinit.model.M_GradeLite;
import net.fenrezo.xuelets.app.user.userinit.model.RE_Class;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetCourses;
import net.fenrezo.xuelets.app.user.userinit.model.RE_Grade;
import net.fenrezo.xuelets.app.user.userinit.model.ReEdition;
import net.fenrezo.xuelets.app.user.userinit.model.ReGetMaterials;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInitAddHelper {
    private Context mContext;

    /**
     * These lists are replaced by the loaders, read by the pair getters and the select methods,
     * and a null list is treated like an empty one.
     */
    private List<Edition> mEditions;
    private List<M_ClassLite> mClasses;
    private List<M_Subject> mSubjects;
    private List<M_GradeLite> mGrades;
    private List<M_Book> mBooks;
    /**
     * These are the current picks, set by the select methods or setInitClassModel, cleared by the
     * clear methods, and read by the build methods and the loaders.
     */
    private M_Subject mSelectSubject;
    private M_Book mSelectBook;
    private Edition mSelectEdition;
    private M_GradeLite mSelectGrade;
    private M_ClassLite mSelectClass;
    /**
     * Holds the model most recently built by buildSubjectModel, returned unchanged by
     * getCurrentSubjectModel.
     */
    private InitSubjectModel mCurrentSubjectModel;
    private UserInitSubjectHelper.CallBack mCallBack;

    /**
     * Type codes passed to the callback: the class codes come from uploadClass and
     * uploadVirtualClass, and the subject codes come from updateBook.
     */
    public static final int UPLOAD_CLASS_DELETE = 3;
    public static final int UPLOAD_CLASS_UPDATE = 4;
    public static final int UPLOAD_SUBJECT_DELETE = 5;
    public static final int UPLOAD_SUBJECT_UPDATE = 6;

    /**
     * GET_ALL is the argument passed to getCoursesSync in fetchSubjectAndGrade.
     */
    private static final String GET_ALL = "1";
    private static final String GET_WITHOUT_ADD = "2";

    /**
     * A single thread runs queued tasks in the order they were submitted. So a materials load
     * queued after an edition load starts only after that load has finished.
     */
    private Executor mExecutor = Executors.newSingleThreadExecutor();

    public UserInitAddHelper(Context context,UserInitSubjectHelper.CallBack callBack){
        this.mContext = context;
        this.mCallBack = callBack;
    }

    /**
     * Posts the result to the UI thread, since callers run on the executor. mCallBack is used
     * without a null check, so the constructor must get a non-null callback.
     */
    private void callBack(final int type,final boolean isSuccess){
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess){
                    mCallBack.onSuccess(type);
                }else {
                    mCallBack.onError(type);
                }
            }
        });
    }

    /**
     * Success means a non-null result whose state CommonUtil.isZero does not treat as zero.
     */
    private boolean isHttpSuccess(RE_Result getBookResult) {
        return getBookResult != null && !CommonUtil.isZero(getBookResult.getState());
    }

    /**
     * A null result shows no toast; the message is posted to the UI thread because callers run on
     * the executor thread.
     */
    private void toastErrorMessage(final RE_Result errorMessage) {
        if (errorMessage == null) {
            return;
        }
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortShow(mContext, errorMessage.getMessage());
            }
        });
    }



    /**
     * Runs a blocking request on the executor and needs both mSelectSubject and mSelectGrade to be
     * non-null. On a failed call or an empty edition list, it shows a toast and leaves mEditions
     * as it was.
     */
    private void getEditionFromServer() {

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RE_Result getBookResult = Api.ready.getEditionBySubjectGrade(mSelectSubject.getSubjectId(), mSelectGrade.level)
                        .execute()
                        .body();
                if (!isHttpSuccess(getBookResult)) {
                    toastErrorMessage(getBookResult);
                    return;
                }
                // The cast relies on a successful response to this call being a ReEdition.
                ReEdition unSelectedData = (ReEdition) getBookResult;
                if (CommonUtil.isEmpty(unSelectedData.getEditions())) {
                    ToastUtil.xToast("该年级暂无教材");
                    return;
                }

                // Keeps a new list built from the response rather than holding the response's own
                // list.
                mEditions = new ArrayList<Edition>(unSelectedData.getEditions());

            }
        });
    }

    /**
     * Queues the books load on the same executor as the edition load, so it runs after any edition
     * load queued before it.
     */
    private void getMaterialsFromServer() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getMaterialSync();
            }
        });
    }

    /**
     * Needs subject, grade and edition all picked; on failure it shows a toast and keeps the
     * previous mBooks.
     */
    private void getMaterialSync() {
        RE_Result getBookResult = Api.ready.getBooksBySubjectGradeEdition(mSelectSubject.getSubjectId(), mSelectGrade.level,
                mSelectEdition.getEditionId())
                .execute()
                .body();
        if (isHttpSuccess(getBookResult)) {
            mBooks = new ArrayList<M_Book>(((ReGetMaterials) getBookResult).getBooks());
        } else {
            toastErrorMessage(getBookResult);
        }
    }

    /**
     * The helper's indices are read in step with mSubjects, so it must have at least
     * mSubjects.size() entries. For example, with subjects [A, B, C] and checks at 0 and 2, the
     * model gets [A, C].
     */
    public InitClassModelLite buildClassModel(CheckBoxHelper checkBoxHelper){
        InitClassModelLite liteModel = new InitClassModelLite();
        liteModel.setClass(mSelectClass);
        liteModel.setGrade(mSelectGrade);
        List<M_Subject> subjects = new ArrayList<>();
        for (int i=0;i<mSubjects.size();i++){
            if (checkBoxHelper.isCheck(i)){
                subjects.add(mSubjects.get(i));
            }
        }
        liteModel.setClassSubject(subjects);
        return liteModel;
    }
    /**
     * Each part is filled only when that pick exists, so unpicked parts stay unset. The grade id
     * is turned into text by joining it to "", so id 7 becomes "7".
     */
    public InitSubjectModel buildSubjectModel() {

        mCurrentSubjectModel = new InitSubjectModel();
        if (mSelectGrade != null) {
            mCurrentSubjectModel.setGradeNum("" + mSelectGrade.id);
            mCurrentSubjectModel.setGradeName(mSelectGrade.gradeName);
        }

        if (mSelectBook != null) {
            mCurrentSubjectModel.setBookName(mSelectBook.getBookname());
            mCurrentSubjectModel.setBookId(mSelectBook.getBookid());
        }

        if (mSelectSubject != null) {
            mCurrentSubjectModel.setSubjectId(mSelectSubject.getSubjectId());
            mCurrentSubjectModel.setSubjectName(mSelectSubject.getSubjectName());
        }
        return mCurrentSubjectModel;
    }

    /**
     * clearBook and clearEdition drop both the pick and its list, so a changed edition or grade
     * cannot reuse stale books or editions.
     */
    public void clearBook() {
        mSelectBook = null;
        mBooks = null;
    }

    /**
     * clearClass and clearGrade drop only the pick and keep the loaded list.
     */
    public void clearClass() {
        mSelectClass = null;
    }

    public void clearEdition() {
        mSelectEdition = null;
        mEditions = null;
    }

    public void clearGrade() {
        mSelectGrade = null;
    }

    /**
     * Unlike the other clear methods, this drops the subject list and keeps mSelectSubject.
     */
    public void clearSubjects() {
        mSubjects = null;
    }


    /**
     * The loading dialog is dismissed on both outcomes. On failure the old list is emptied in
     * place, so getClassPair returns nothing; on success the reference is replaced, and an empty
     * result shows a toast.
     */
    public void fetchClass(final XLBaseActivity activity, int gradeLevel, String schoolId) {
        activity.displayLoadingDlg();
        Api.ready.getSchoolClass(schoolId, gradeLevel)
                .requestV2(activity, new ReqCallBackV2<RE_Class>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        activity.dismissLoadingDlg();
                        ToastUtil.toastOnError(errorCode, errorMessage);
                        if (mClasses != null) {
                            mClasses.clear();
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_Class rec) {

                        activity.dismissLoadingDlg();
                        mClasses = rec.classInfoList;
                        if (CommonUtil.isEmpty(mClasses)) {
                            ToastUtil.xToast("该年级下暂无班级");
                        }
                    }
                });
    }

    /**
     * Sends the course and grade requests as one merged call. The results map is keyed by the call
     * objects, so each result is looked up by its own call, and the casts rely on each call's
     * response type.
     */
    public void fetchSubjectAndGrade(final XLBaseActivity activity,final IInitCall initCall) {
        XLCall getCourseCall = Api.ready.getCoursesSync(GET_ALL);
        XLCall getGradeCall = Api.ready.getGrade(LoginManager.getInstance().getSchoolId());

        XLCallMergerV2 merger = new XLCallMergerV2(getCourseCall, getGradeCall);
        activity.displayLoadingDlg();
        merger.requestV2(activity, new ReqCallBackV2<Map<XLCall, RE_Result>>() {
            @Override
            public void onReqSuccess(Map<XLCall, RE_Result> map) {
                RE_GetCourses getSubjectResult = (RE_GetCourses) map.get(getCourseCall);
                mSubjects = getSubjectResult.getSubjects();

                RE_Grade getGradeResult = (RE_Grade) map.get(getGradeCall);
                mGrades = getGradeResult.wrapper;

                // The caller is told of success before the dialog is dismissed; the failure path
                // below keeps the same order.
                initCall.onInitComplete(true);
                activity.dismissLoadingDlg();

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
                initCall.onInitComplete(false);
                activity.dismissLoadingDlg();

            }
        });
    }



    /**
     * Returns null when subject or grade is not picked, but an empty list when they are picked and
     * no books have loaded. Callers must handle both.
     */
    public List<KeyValuePair> getBookPair() {
        if (mSelectSubject == null || mSelectGrade == null) {
            return null;
        }
        List<KeyValuePair> keyValuePairs = new ArrayList<>();
        if (!CommonUtil.isEmpty(mBooks)) {
            for (M_Book book : mBooks) {
                keyValuePairs.add(new KeyValuePair(book.getBookid(), book.getBookname()));
            }
        }
        return keyValuePairs;
    }

    public List<KeyValuePair> getClassPair() {
        List<KeyValuePair> keyValuePairs = new ArrayList<>();
        if (CommonUtil.isEmpty(mClasses)) {
            return keyValuePairs;
        }
        for (M_ClassLite classes : mClasses) {
            keyValuePairs.add(new KeyValuePair(classes.classId, classes.className));
        }
        return keyValuePairs;
    }

    public InitSubjectModel getCurrentSubjectModel() {
        return mCurrentSubjectModel;
    }

    public List<KeyValuePair> getEditionPair() {
        List<KeyValuePair> keyValuePairs = new ArrayList<>();
        if (CommonUtil.isEmpty(mEditions)) {
            return keyValuePairs;
        }
        for (Edition edition : mEditions) {
            keyValuePairs.add(new KeyValuePair(edition.getEditionId(),edition.getName()));
        }
        return keyValuePairs;
    }

    /**
     * Grade ids are ints, so they are made into text keys; selectGrade expects them back as ints.
     */
    public List<KeyValuePair> getGradePair() {
        if (CommonUtil.isEmpty(mGrades)) {
            return new ArrayList<>();
        }
        List<KeyValuePair> keyValuePairs = new ArrayList<>();
        for (M_GradeLite gradeLite : mGrades) {
            keyValuePairs.add(new KeyValuePair(gradeLite.id+"",gradeLite.gradeName));
        }
        return keyValuePairs;

    }

    @Nullable
    public M_Book getSelectBook() {
        return mSelectBook;
    }

    public M_ClassLite getSelectClass() {
        return mSelectClass;
    }

    public Edition getSelectEdition() {
        return mSelectEdition;
    }

    @Nullable
    public M_GradeLite getSelectGrade() {
        return mSelectGrade;
    }

    @Nullable
    public M_Subject getSelectSubject() {
        return mSelectSubject;
    }

    public List<KeyValuePair> getSubjectPair() {
        if (CommonUtil.isEmpty(mSubjects)) {
            return new ArrayList<>();
        }
        List<KeyValuePair> keyValuePairs = new ArrayList<>();
        for (M_Subject subject : mSubjects) {
            keyValuePairs.add(new KeyValuePair(subject.getSubjectId(),subject.getSubjectName()));
        }
        return keyValuePairs;
    }

    public List<M_Subject> getSubjects(){
        return mSubjects;
    }


    /**
     * There is no early return, so if several books share an id the last one wins. bookId must be
     * non-null, and an unknown id keeps the earlier pick.
     */
    public void selectBook(String bookId) {

        if (CommonUtil.isEmpty(mBooks)) {
            return;
        }
        for (M_Book book : mBooks) {
            if (bookId.equals(book.getBookid())) {
                mSelectBook = book;
            }
        }

    }

    /**
     * TextUtils.equals accepts nulls on either side; the first class with a matching id is picked.
     */
    public void selectClass(String classId) {
        if (CommonUtil.isEmpty(mClasses)) {
            return;
        }
        for (M_ClassLite classes : mClasses) {
            if (TextUtils.equals(classes.classId, classId)) {
                mSelectClass = classes;
                return;
            }
        }
    }

    /**
     * Each matching edition queues a books load for the current subject and grade. Edition ids
     * must be non-null, and an unknown id keeps the earlier pick and loads nothing.
     */
    public void selectEdition(String id) {
        if (CommonUtil.isEmpty(mEditions)) {
            return;
        }
        for (Edition edition : mEditions) {
            if (edition.getEditionId().equals(id)) {
                mSelectEdition = edition;
                getMaterialsFromServer();
            }
        }
    }

    /**
     * Returns true only when the pick moves to a different grade in the list. For example, with
     * grade 3 picked, selectGrade(3) returns false and loads nothing, while selectGrade(4) returns
     * true and, if a subject is picked, queues an edition load.
     */
    public boolean selectGrade(int id) {
        if (CommonUtil.isEmpty(mGrades)) {
            return false;
        }
        if (mSelectGrade != null && (id == mSelectGrade.id)) {
            return false;
        }
        for (M_GradeLite gradeLite : mGrades) {
            if (id == gradeLite.id) {
                mSelectGrade = gradeLite;
                if (mSelectSubject != null) {
                    getEditionFromServer();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * This does not load editions, so a subject must be picked before the grade for selectGrade to
     * start that load. The first subject with a matching id wins.
     */
    public void selectSubject(String subjectId) {
        if (CommonUtil.isEmpty(mSubjects)) {
            return;
        }
        for (M_Subject subject : mSubjects) {
            if (subjectId.equals(subject.getSubjectId())) {
                mSelectSubject = subject;
                return;
            }
        }
    }

    /**
     * Prefills the grade and class picks from an existing class model without touching the loaded
     * lists. The grade id text goes through ConvertUtil.toInt, and the class pick is built from
     * the model's classId and className whenever getClasses() is non-null.
     */
    public void setInitClassModel(InitClassModel classModel) {
        if (classModel == null) {
            return;
        }
        M_Grade grade = classModel.getGrade();
        if (grade != null) {
            mSelectGrade = new M_GradeLite();
            mSelectGrade.id = ConvertUtil.toInt(grade.getGradeId());
            mSelectGrade.gradeName = grade.getGradeName();
        }
        if (classModel.getClasses() != null) {
            mSelectClass = new M_ClassLite();
            mSelectClass.classId = classModel.getClassId();
            mSelectClass.className = classModel.getClassName();
        }
    }

    public void setSelectClass(M_ClassLite selectClass) {
        this.mSelectClass = selectClass;
    }

    /**
     * A non-removal call sends "1" or "0" to mark the book as main material or not, while removal
     * always passes "0". On success the model is flagged as uploaded, and the callback gets
     * UPLOAD_SUBJECT_DELETE or UPLOAD_SUBJECT_UPDATE.
     */
    public void updateBook(final InitSubjectModel model, final boolean isRemove, final ArrayList<InitSubjectModel> selectedModels) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RE_Result result;
                // the book becomes the main material when the list is empty
                model.setSelect(CommonUtil.isEmpty(selectedModels));
                if (!isRemove) {
                    result = Api.ready.modifyMainMaterial(model.getBookId(), model.isSelect() ? "1" : "0").execute().body();
                } else {
                    result = Api.ready.deleteMaterial(model.getBookId(), "0").execute().body();
                }
                int type = isRemove ? UPLOAD_SUBJECT_DELETE : UPLOAD_SUBJECT_UPDATE;
                if (result == null || CommonUtil.isZero(result.getState())) {
                    toastErrorMessage(result);
                    callBack(type, false);
                    return;
                }
                model.setUpdateLoad(true);
                callBack(type, true);

            }
        });
    }

    /**
     * Adding sends the class id with its subject ids, while deleting passes "0" where
     * uploadVirtualClass passes "1". The model is flagged as uploaded only on success.
     */
    public void uploadClass(final InitClassModelLite liteModel,final boolean isRemove){
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RE_Result result;
                if (!isRemove) {
                    result = Api.ready.teacherAddClassSync(liteModel.getClassId(),liteModel.getSubjectIds()).execute().body();
                } else {
                    result = Api.ready.deleteTeacherClass(liteModel.getClassId(), "0").execute().body();
                }
                int type = isRemove ? UPLOAD_CLASS_DELETE : UPLOAD_CLASS_UPDATE;

                if (result == null || CommonUtil.isZero(result.getState())) {
                    toastErrorMessage(result);
                    callBack(type, false);
                    return;
                }

                liteModel.setUpload(true);
                callBack(type, true);
            }
        });
    }

    /**
     * isEdit takes precedence over isRemove in choosing the request, but the reported type still
     * follows isRemove alone. Creation sends the grade level, subject ids and className, while
     * edit and delete also use the model's class id.
     */
    public void uploadVirtualClass(final InitClassModelLite liteModel, final boolean isRemove, final String className, final boolean isEdit){
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RE_Result result;
                String gradeNum = liteModel.getGradeLevel();
                if (isEdit){
                    result = Api.ready.modifyVirtualClass(liteModel.getClassId(),gradeNum,liteModel.getSubjectIds(),className).execute().body();
                }
                else {
                    if (!isRemove) {
                        result = Api.ready.createVirtualCalss(gradeNum, liteModel.getSubjectIds(), className).execute().body();
                    } else {
                        result = Api.ready.deleteTeacherClass(liteModel.getClassId(), "1").execute().body();
                    }
                }
                int type = isRemove ? UPLOAD_CLASS_DELETE : UPLOAD_CLASS_UPDATE;

                if (result == null || CommonUtil.isZero(result.getState())) {
                    toastErrorMessage(result);
                    callBack(type, false);
                    return;
                }

                liteModel.setUpload(true);
                callBack(type, true);
            }
        });
    }


    /**
     * Tells the caller whether fetchSubjectAndGrade loaded both lists; it is invoked on both
     * outcomes.
     */
    public interface IInitCall {
        void onInitComplete(boolean success);
    }
}

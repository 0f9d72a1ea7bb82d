/*
 * Loads the user's textbook subjects from the server and tracks which one is selected.
 * getMaterialsByUserid runs the request on a worker pool and rebuilds mSubjects under the instance
 * lock. It records the book the server marks as selected and sets the grade-header flags. It then
 * posts the GET_SUBJECT outcome to the CallBack on the UI thread. The synchronized readers take
 * the same lock and return new lists with the current selection placed first. isChange compares
 * the selection made through setSelect with the one the server reported, by reference.
 */
package net.fenrezo.xuelets.app.user.userinit.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetMaterialsByUserid;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInitSubjectHelper {

    /**
     * Type codes handed to CallBack to say which operation finished; getMaterialsByUserid reports
     * GET_SUBJECT.
     */
    public static final int UPLOAD_SUBJECT_DATA = 1;
    public static final int GET_SUBJECT = 2;
    public static final int CHANGE_CHECK = 3;

    public static final int REMOVE = 4;
    public static final String TEXTBOOK_SORT_SCHOOL = "3";
    /**
     * Subject id left out of the filter options built by getSubjectPair.
     */
    public static final String OTHERS = "990";
    /**
     * Current selection, replaced by setSelect and by each fetch that finds a selected book.
     */
    private InitSubjectModel mSelectSubject;
    /**
     * Selection as reported by the server on the last fetch; isChange compares it to
     * mSelectSubject by identity.
     */
    private InitSubjectModel mSeverSubject;
    private final List<InitSubjectModel> mSubjects = new ArrayList<>();
    private final List<InitSubjectModel> mRemoveSubjects = new ArrayList<>();
    private CallBack mCallBack;
    /**
     * Five-thread pool that runs the blocking fetch off the UI thread.
     */
    private ExecutorService mExecutor = Executors.newFixedThreadPool(5);


    public interface CallBack {
        void onError(int type);

        void onSuccess(int type);
    }

    public UserInitSubjectHelper() {
    }

    /**
     * Does nothing when no listener is set. The listener is checked again inside the posted task
     * because setCallBack(null) may run between posting and execution.
     */
    private void callBack(final boolean isSuccess, final int type) {
        if (mCallBack == null) {
            return;
        }
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallBack == null) {
                    return;
                }
                if (isSuccess) {
                    mCallBack.onSuccess(type);
                } else {
                    mCallBack.onError(type);
                }
            }
        });
    }


    /**
     * Does not reorder anything. It shows the grade header only on the first item of each run of
     * equal grade names, so the list must already be grouped by grade. For grades A, A, B, A the
     * flags come out true, false, true, true.
     */
    private void sortByGrade(List<InitSubjectModel> data) {
        String grade = "";
        for (InitSubjectModel initSubjectModel : data) {
            if (!grade.equals(initSubjectModel.getGradeName())) {
                initSubjectModel.setVisibilityGrade(true);
            } else {
                initSubjectModel.setVisibilityGrade(false);
            }
            grade = initSubjectModel.getGradeName();
        }
    }

    /**
     * The argument is ignored; the whole list is fetched again so the new subject arrives with the
     * server's data.
     */
    public void addSubject(InitSubjectModel initSubjectModel) {
        //添加后重新拉取整个列表
        getMaterialsByUserid();
    }

    public void getMaterialsByUserid() {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Blocks this pool thread until the response arrives; a missing body or a zero
                // state is reported as a GET_SUBJECT error.
                RE_GetMaterialsByUserid bodyResult = Api.ready.getMaterialsByUseridSync().execute().body();
                if (bodyResult == null || CommonUtil.isZero(bodyResult.getState())) {
                    callBack(false, GET_SUBJECT);
                    return;
                }
                // Same monitor as the synchronized readers, so they never see a half-rebuilt list.
                synchronized (UserInitSubjectHelper.this) {
                    // A missing or empty book list leaves the previous subjects and selection in
                    // place and still reports success.
                    if (!CommonUtil.isEmpty(bodyResult.getBooks())) {
                        mSubjects.clear();
                        for (M_Book book : bodyResult.getBooks()) {
                            InitSubjectModel initSubjectModel = new InitSubjectModel(book);
                            mSubjects.add(initSubjectModel);
                            // If several books are flagged as selected, the last one wins for both
                            // the current and the server selection.
                            if (initSubjectModel.isSelect()) {
                                mSelectSubject = initSubjectModel;
                                mSeverSubject = initSubjectModel;
                            }
                        }
                    }
                    sortByGrade(mSubjects);
                }
                callBack(true, GET_SUBJECT);
            }
        });
    }

    /**
     * Returns a fresh list with the selection first, followed by all subjects. A selection taken
     * from mSubjects therefore appears twice, once at the head and once at its own position.
     */
    public synchronized List<InitSubjectModel> getSubjects() {
        List<InitSubjectModel> subjectModels = new ArrayList<>();
        if (mSelectSubject != null) {
            subjectModels.add(mSelectSubject);
        }
        subjectModels.addAll(mSubjects);
        return subjectModels;
    }

    /**
     * Builds filter options: "-1" for all subjects first, then one pair per subject name in list
     * order. Duplicates are dropped by name rather than id, and the OTHERS id is skipped.
     */
    public synchronized List<KeyValuePair> getSubjectPair() {
        List<KeyValuePair> keyValuePairs = new ArrayList<>();
        List<String> subjectNames = new ArrayList<>();
        keyValuePairs.add(new KeyValuePair("-1", "所有科目"));
        for (InitSubjectModel initSubjectModel : mSubjects) {

            if (!subjectNames.contains(initSubjectModel.getSubjectName()) && !OTHERS.equals(initSubjectModel.getSubjectId())) {
                keyValuePairs.add(new KeyValuePair(initSubjectModel.getSubjectId(), initSubjectModel.getSubjectName()));
                subjectNames.add(initSubjectModel.getSubjectName());
            }
        }
        return keyValuePairs;
    }

    /**
     * id must be non-null. "-1" keeps every subject, and any other id keeps the exact matches.
     * Grade flags are recomputed on the subset, so they are written onto the shared model objects
     * and stay until the next call.
     */
    public synchronized List<InitSubjectModel> getSubjectsById(String id) {
        if (id.equals("-1")) {
            List<InitSubjectModel> subjectModels = new ArrayList<>();
            subjectModels.addAll(mSubjects);
            sortByGrade(subjectModels);
            if (mSelectSubject != null) {
                subjectModels.add(0, mSelectSubject);
            }
            return subjectModels;
        }
        List<InitSubjectModel> subjectModels = new ArrayList<>();
        for (InitSubjectModel model : mSubjects) {
            if (model.getSubjectId().equals(id)) {
                subjectModels.add(model);
            }
        }
        sortByGrade(subjectModels);
        if (mSelectSubject != null) {
            subjectModels.add(0, mSelectSubject);
        }
        return subjectModels;
    }

    public void removeSubject(InitSubjectModel initSubjectModel) {
        mSubjects.remove(initSubjectModel);
    }


    /**
     * Clears the flag on the previous selection before marking the new one, so at most one model
     * set through here is flagged; the argument must be non-null.
     */
    public void setSelect(InitSubjectModel initSubjectModel) {
        if (mSelectSubject != null) {
            mSelectSubject.setSelect(false);
        }
        mSelectSubject = initSubjectModel;
        initSubjectModel.setSelect(true);
    }

    /**
     * True when the server reported no selection, or when the current selection is a different
     * object. An equal but distinct model still counts as changed.
     */
    public boolean isChange() {
        if (mSeverSubject == null) {
            return true;
        }
        if (mSeverSubject == mSelectSubject) {
            return false;
        }
        return true;
    }

    public boolean isHaveSelect() {
        return mSelectSubject != null;
    }

    /**
     * Passing null stops delivery, including for results already posted to the UI thread.
     */
    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public InitSubjectModel getSelectSubject() {
        return mSelectSubject;
    }
}

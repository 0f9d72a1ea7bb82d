/*
 * Loads the teacher's classes across all grades into one flat list of class models, so the UI can
 * filter them by grade and list grade choices. fetchClass makes a blocking request on a thread
 * pool, flattens each grade's classes, swaps the new list in under its lock, and reports GET_CLASS
 * through the callback on the UI thread. Readers copy or scan the list under the same lock.
 * setCallBack must be called before a fetch finishes, or the result is dropped.
 */
package net.fenrezo.xuelets.app.user.userinit.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;
import net.fenrezo.xuelets.app.user.userinit.model.M_Grade;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetClasses;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInitClassHelper {
    private final List<InitClassModel> mClassModels;
    private UserInitSubjectHelper.CallBack mCallBack;

    /**
     * There are five threads, but fetchClass holds the helper's monitor for the whole request, so
     * overlapping fetches run one after another.
     */
    private ExecutorService mExecutors;
    public static final int GET_CLASS = 1;
    public static final int UPLOAD = 2;

    /**
     * This is the argument passed to getClassesSync.
     */
    public static final String IS_GET_ALL_CLASS = "0";

    public UserInitClassHelper() {
        mClassModels = new ArrayList<InitClassModel>();
        mExecutors = Executors.newFixedThreadPool(5);
    }

    private void callBack(final boolean isSuccess,final int type){
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallBack == null){
                    return;
                }
                if (isSuccess){
                    mCallBack.onSuccess(type);
                }else {
                    mCallBack.onError(type);
                }
            }
        });
    }

    public void fetchClass() {
        mExecutors.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (UserInitClassHelper.this) {
                    RE_GetClasses getClassesResult = Api.ready.getClassesSync(IS_GET_ALL_CLASS).execute().body();
                    // On a failed request the list keeps its previous contents, and only the error
                    // is reported.
                    if (getClassesResult == null || CommonUtil.isZero(getClassesResult.getState())) {
                        callBack(false,GET_CLASS);
                        return;
                    }
                    // The new list is built apart from the shared one, so readers never see a
                    // half-filled list. Grades with no classes add nothing.
                    List<InitClassModel> fetched = new ArrayList<InitClassModel>();
                    for (M_Grade grade : getClassesResult.getGrades()) {
                        if (CommonUtil.isEmpty(grade.getClasses())) {
                            continue;
                        }
                        for (M_Class classes : grade.getClasses()) {
                            fetched.add(new InitClassModel(grade, classes));
                        }
                    }
                    synchronized (mClassModels) {
                        mClassModels.clear();
                        mClassModels.addAll(fetched);
                    }

                    callBack(true,GET_CLASS);

                }
            }
        });
    }

    public List<InitClassModel> getClassModelByGradeId(String gradeId) {
        // "-1" is the key of the all-grades entry that getGradePair puts first, and it returns a
        // copy of every model. gradeId must be non-null.
        if (gradeId.equals("-1")) {
            return getClassModels();
        }
        List<InitClassModel> models = new ArrayList<InitClassModel>();
        synchronized (mClassModels) {
            for (InitClassModel model : mClassModels) {
                if (model.getGradeId().equals(gradeId)) {
                    models.add(model);
                }
            }
        }
        return models;
    }

    public List<InitClassModel> getClassModels() {
        synchronized (mClassModels) {
            // Returns a copy, so callers can iterate it without the lock while a fetch replaces
            // the contents.
            return new ArrayList<InitClassModel>(mClassModels);
        }
    }

    /**
     * Entries are unique by grade name, and each keeps the id of the first model with that name,
     * in order of first appearance. For example, models with grade names G1, G1, G2 give the
     * all-grades entry, then G1, then G2.
     */
    public List<KeyValuePair> getGradePair() {
        List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
        List<String> gradeNumList = new ArrayList<>();
        pairs.add(new KeyValuePair("-1","所有年级"));
        synchronized (mClassModels) {
            for (InitClassModel model : mClassModels){
                if (gradeNumList.contains(model.getGradeName())){
                    continue;
                }
                gradeNumList.add(model.getGradeName());
                pairs.add(new KeyValuePair(model.getGradeId(),model.getGradeName()));
            }
        }
        return  pairs;
    }

    public void setCallBack(UserInitSubjectHelper.CallBack callBack) {
        this.mCallBack = callBack;
    }

}

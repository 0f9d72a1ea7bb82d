/*
 * Caches the grade list and, per grade, the class list fetched from the server, and remembers
 * which grade and class a filter has picked. The constructor starts the grade request, and
 * changeGradeId starts the class request for the picked grade. The getters then turn these caches
 * into picker pairs or display names. Responses arrive through callbacks, so a getter called
 * before them returns a fallback label or a short list, and the pair getters ask for data that is
 * still missing.
 */
package net.fenrezo.app.schoolmanage.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.model.GradeListDTO;
import net.fenrezo.android.extension.model.RE_Classes;

/**
 * 1. 缓存年级&&班级数据
 * 2. 记录筛选条件
 *
 */
public class FilterGradeAndClassDataHelper {
    private List<GradeListDTO.GradeBean> mGrades = new ArrayList<>();
    /**
     * Class lists keyed by grade id. An empty list marks a pending request, and it is removed on
     * failure so a later call can retry.
     */
    private final Map<String, List<RE_Classes.ClassBean>> mClassCache = new HashMap<>();

    private String mCurrentClassId;
    private String mCurrentGradeId;

    public FilterGradeAndClassDataHelper() {
        getGrade();
    }

    /**
     * Sends at most one class request per grade. It returns when no grade is picked or when the
     * grade already has an entry, whether loaded, pending or empty.
     */
    private void fetchSchoolClass() {

        if (TextUtils.isEmpty(mCurrentGradeId)) {
            return;
        }

        if (mClassCache.containsKey(mCurrentGradeId)) {
            return;
        }

        mClassCache.put(mCurrentGradeId, new ArrayList<>());

        // Captured so the callbacks store the result under the requested grade, even if
        // mCurrentGradeId changes before the response.
        final String gradeId = mCurrentGradeId;

        ExtensionApi.ready.queryClassByYear(gradeId)
                .request(new ReqCallBack<RE_Classes>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        ToastUtil.xToast(errorMsg);
                        mClassCache.remove(gradeId);
                    }

                    @Override
                    public void onReqSuccess(RE_Classes result) {
                        mClassCache.put(gradeId, result.wrapper);
                    }
                });
    }

    /**
     * Non-null only while the grade request is in flight. Both outcomes clear it so getGrade can
     * run again.
     */
    private XLCall mGradeCall;

    private void getGrade() {
        if (mGradeCall != null) {
            return;
        }

        mGradeCall = ExtensionApi.ready.getGrades(null)
                .request(new ReqCallBack<GradeListDTO>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        mGradeCall = null;
                        ToastUtil.xToast(errorMsg);
                    }

                    @Override
                    public void onReqSuccess(GradeListDTO result) {
                        // A response without data goes through onReqFailed, which toasts the
                        // message and clears mGradeCall.
                        if (result.wrapper == null) {
                            onReqFailed(result.getMessage());
                            return;
                        }
                        mGrades.clear();
                        mGrades = result.wrapper;
                        mGradeCall = null;
                    }
                });
    }


    public void changeClassId(String classId) {
        mCurrentClassId = classId;
    }

    /**
     * Resets the class to the empty key that the all-classes entry uses, because a class id from
     * the old grade would not match the new grade's list.
     */
    public void changeGradeId(String gradeId) {
        mCurrentGradeId = gradeId;
        fetchSchoolClass();
        mCurrentClassId = "";
    }

    /**
     * Falls back to the all-classes label when no grade is set, when its list is empty or pending,
     * or when no class id matches.
     */
    public String getClassName() {

        if (TextUtils.isEmpty(mCurrentGradeId)) {
            return "所有班级";
        }

        List<RE_Classes.ClassBean> classBeans = mClassCache.get(mCurrentGradeId);

        if (CommonUtil.isEmpty(classBeans)) {
            return "所有班级";
        }

        for (RE_Classes.ClassBean classBean : classBeans) {
            if (TextUtils.equals(classBean.classId, mCurrentClassId)) {
                return classBean.name;
            }
        }
        return "所有班级";
    }

    public List<KeyValuePair> getClassPair(boolean containAll) {

        List<KeyValuePair> classPairs = new ArrayList<>();

        if (TextUtils.isEmpty(mCurrentGradeId)) {
            return classPairs;
        }

        List<RE_Classes.ClassBean> classBeans = mClassCache.get(mCurrentGradeId);

        // The fetch only sends a request when the grade has no entry yet, so a pending placeholder
        // just yields an empty list here.
        if (CommonUtil.isEmpty(classBeans)) {
            fetchSchoolClass();
            return classPairs;
        }

        // For example, a grade with two cached classes and containAll true gives three pairs.
        if (containAll) {
            classPairs.add(new KeyValuePair("", "所有班级"));
        }

        for (RE_Classes.ClassBean classBean : classBeans) {
            classPairs.add(new KeyValuePair(classBean.classId, classBean.name));
        }
        return classPairs;
    }

    public String getCurrentClassId() {
        return mCurrentClassId;
    }

    public String getCurrentGradeId() {
        return mCurrentGradeId;
    }

    public String getGradeName() {

        if (TextUtils.isEmpty(mCurrentGradeId)) {
            return "所有年级";
        }

        if (CommonUtil.isEmpty(mGrades)) {
            return "所有年级";
        }

        for (GradeListDTO.GradeBean gradeBean : mGrades) {
            if (TextUtils.equals(gradeBean.id, mCurrentGradeId)) {
                return gradeBean.levelName;
            }
        }
        return "所有年级";
    }

    public List<KeyValuePair> getGradePair(boolean containAll) {

        List<KeyValuePair> gradePairs = new ArrayList<>();

        // The grade response arrives through a callback, so this call returns only the optional
        // all entry. Fetched grades appear on a later call.
        if (CommonUtil.isEmpty(mGrades)) {
            getGrade();
        }

        if (containAll) {
            gradePairs.add(new KeyValuePair("", "所有年级"));
        }

        for (GradeListDTO.GradeBean grade : mGrades) {
            gradePairs.add(new KeyValuePair(grade.id, grade.levelName));
        }
        return gradePairs;
    }
}

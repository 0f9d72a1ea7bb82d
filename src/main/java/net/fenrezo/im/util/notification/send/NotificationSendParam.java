/*
 * Collects the request fields for publishing a notification as mutable public lists that
 * presenters fill in. The create methods then turn each list into a request form: grade, subject
 * and receive-type lists become one string through CommonUtil, and id lists become a list of
 * one-key JSON objects.
 */
package net.fenrezo.im.util.notification.send;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSendParam {

    public String mType;
    public List<String> mClassIds;
    public List<String> mUserIds;

    public List<String> mSchoolReceiveTypes;
    public List<String> mGrades;
    public List<String> mSubjects;

    @Nullable
    private String paramListToString(@Nullable List<String> paramList) {
        if (CommonUtil.isEmpty(paramList)) {
            return null;
        }
        return CommonUtil.stringListToString(paramList);
    }

    @Nullable
    public String createSchoolReceiveTypesParam() {
        return paramListToString(mSchoolReceiveTypes);
    }

    @Nullable
    public String createGradesParam() {
        return paramListToString(mGrades);
    }

    @Nullable
    public String createSubjectsParam() {
        return paramListToString(mSubjects);
    }

    @Nullable
    public ArrayList createClassIdsParam() {
        JSONArray array = null;
        if (!CommonUtil.isEmpty(mClassIds)) {
            array = new JSONArray();
            for (String classId : mClassIds) {
                JSONObject classIdObject = new JSONObject();
                try {
                    classIdObject.put("classId", classId);
                    array.put(classIdObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return JsonUtil.jsonArrayToArrayList(array);
    }

    @Nullable
    public ArrayList createUserIdsParam() {
        JSONArray array = null;
        if (!CommonUtil.isEmpty(mUserIds)) {
            array = new JSONArray();
            for (String userId : mUserIds) {
                JSONObject userIdObject = new JSONObject();
                try {
                    userIdObject.put("userId", userId);
                    array.put(userIdObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return JsonUtil.jsonArrayToArrayList(array);
    }
}

/*
 * Caches the position and subject lists as key/value pairs for filter pickers, and remembers the
 * picked position and subject ids. The constructor starts both requests and adds to each list an
 * all entry keyed by the empty string. Successful responses append the fetched entries to the same
 * lists. The pair getters hand out these live lists, and the name getters map a picked id back to
 * its display text.
 */
package net.fenrezo.app.schoolmanage.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.model.RE_PositionList;
import net.fenrezo.app.schoolmanage.model.RE_SchoolSubject;

/**
 * 1. 缓存岗位&&科目数据
 * 2. 记录筛选条件
 */
public class FilterPositionAndSubjectHelper {

    /**
     * Returned directly by getPositionPair, so callers share this list with the helper and see
     * later additions.
     */
    private List<KeyValuePair> mPositionPair = new ArrayList<>();
    private List<KeyValuePair> mSubjectPair = new ArrayList<>();

    private String mCurrentPositionId;
    private String mCurrentSubjectId;

    public FilterPositionAndSubjectHelper() {
        getPosition();
        getSubject();
        mPositionPair.add(new KeyValuePair("", "所有职务"));
        mSubjectPair.add(new KeyValuePair("", "所有科目"));
    }

    private XLCall mPositionCall;

    private void getPosition() {
        // mPositionCall is non-null only while a request is in flight, so repeated calls send at
        // most one request at a time.
        if (mPositionCall != null) {
            return;
        }

        mPositionCall = SchoolManageApi.ready.queryPositionList()
                .requestV2(new ReqCallBackV2<RE_PositionList>() {
                    @Override
                    public void onReqFailed(String errorTitle, String errorMsg) {
                        // A failure only clears the marker. No message is shown, and the list
                        // keeps what it had.
                        mPositionCall = null;
                    }

                    @Override
                    public void onReqSuccess(RE_PositionList result) {
                        if (!CommonUtil.isEmpty(result.getDutyListPair())) {
                            // Entries are appended, never replaced, so the all entry and any
                            // earlier entries stay in place.
                            mPositionPair.addAll(result.getDutyListPair());
                        }
                        mPositionCall = null;
                    }
                });
    }

    private XLCall mSubjectCall;

    private void getSubject() {
        if (mSubjectCall != null) {
            return;
        }

        mSubjectCall = SchoolManageApi.ready.getSchoolSubject()
                .requestV2(new ReqCallBackV2<RE_SchoolSubject>() {
                    @Override
                    public void onReqFailed(String errorTitle, String errorMsg) {
                        mSubjectCall = null;
                    }

                    @Override
                    public void onReqSuccess(RE_SchoolSubject result) {
                        List<RE_SchoolSubject.SchoolSubject> subjects = result.wrapper;
                        if (!CommonUtil.isEmpty(subjects)) {
                            for (RE_SchoolSubject.SchoolSubject subject : subjects) {
                                // The subject's summaryCode becomes the key and its summaryName
                                // the display value.
                                mSubjectPair.add(new KeyValuePair(subject.summaryCode, subject.summaryName));
                            }
                        }
                        mSubjectCall = null;
                    }
                });
    }

    public String getPositionId() {
        return mCurrentPositionId;
    }

    /**
     * Scans the cached pairs in order. An empty id, or an id that is not yet loaded or not
     * present, gives the all-positions label.
     */
    public String getPositionName() {

        if (TextUtils.isEmpty(mCurrentPositionId)) {
            return "所有职务";
        }

        for (KeyValuePair pair : mPositionPair) {
            if (TextUtils.equals(pair.getKey(), mCurrentPositionId)) {
                return pair.getValue();
            }
        }
        return "所有职务";
    }

    public List<KeyValuePair> getPositionPair() {
        // A size of at most one means only the all entry is present, so the fetch is retried. The
        // list is returned at once and fills in when the response arrives.
        if (CommonUtil.isEmpty(mPositionPair) || mPositionPair.size() <= 1) {
            getPosition();
        }
        return mPositionPair;
    }

    public String getSubjectId() {
        return mCurrentSubjectId;
    }

    /**
     * Same lookup as getPositionName, run over the subject pairs.
     */
    public String getSubjectName() {

        if (TextUtils.isEmpty(mCurrentSubjectId)) {
            return "所有科目";
        }


        for (KeyValuePair pair : mSubjectPair) {
            if (TextUtils.equals(pair.getKey(), mCurrentSubjectId)) {
                return pair.getValue();
            }
        }
        return "所有科目";
    }

    public List<KeyValuePair> getSubjectPair() {
        if (CommonUtil.isEmpty(mSubjectPair) || mSubjectPair.size() <= 1) {
            getSubject();
        }
        return mSubjectPair;
    }

    public void setPositionId(String positionId) {
        mCurrentPositionId = positionId;
    }

    public void setSubjectId(String subjectId) {
        this.mCurrentSubjectId = subjectId;
    }
}

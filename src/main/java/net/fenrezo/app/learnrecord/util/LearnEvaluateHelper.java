/*
 * Loads the data for the evaluation page. Index initialization runs the inherited top-profile and
 * coaching-permission requests. The state and subject-list requests are turned into no-ops. It
 * then fetches per-subject knowledge mastery and the coach task count. Each response stores its
 * result in a field and reports through the inherited callback with MASTER_PROCESS or
 * GET_TASK_COUNT. The position-based getters return empty values until a MASTER_PROCESS success
 * has stored the list.
 */
package net.fenrezo.app.learnrecord.util;

import androidx.lifecycle.LifecycleOwner;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.model.RE_CoachTaskCount;
import net.fenrezo.app.learnrecord.model.dto.MasterKnowledgeDTO;

public class LearnEvaluateHelper extends LearnRecordIndexHelper {
    public static final int MASTER_PROCESS = 11;
    public static final int GET_TASK_COUNT = 12;

    private List<MasterKnowledgeDTO.KnowledgeMasterDTO> mKnowledgeMasterDTOList;
    /**
     * Stays false on the first load, because the old size is then 0. It only becomes true when a
     * later load returns a different number of subjects.
     */
    private boolean isSizeChange = false;
    /**
     * Stays 0 until the task count request succeeds.
     */
    private int mTaskCount;

    public static final String GLOBAL_KEY_COACH_TASKCOUNT = "GLOBAL_KEY_COACH_TASKCOUNT";

    public LearnEvaluateHelper(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    public void obtainState() {
        // 评估不需要这个接口
    }

    @Override
    public void indexInit() {
        // The parent sequence calls the overridden obtainState and subjectList, which do nothing.
        // Only the top-profile and permission requests actually go out before the two requests
        // below.
        super.indexInit();
        masterProcess();
        getCoachTaskCount();//辅导作业，任务总数接口
    }

    public void getCoachTaskCount() {
        WrongWorkHelper.fetchSmartCoachTaskCount(new ReqCallBackV2<RE_CoachTaskCount>() {
            @Override
            public void onReqSuccess(RE_CoachTaskCount result) {
                // The count is read from the response's wrapper field.
                mTaskCount = result.wrapper;
                callBack(GET_TASK_COUNT, true);
            }

            @Override
            public void onReqFailed(String errorMessage, String code) {
                callBack(GET_TASK_COUNT, false);
                toastErrorMessage(errorMessage);
            }
        });
    }

    @Override
    public void subjectList() {
        // 评估不需要这个接口
    }

    private void masterProcess() {
        LearnRecordApi.ready.masterProcess(LoginManager.getInstance().getChildrenStudentIdOrUserId(), LoginManager.getInstance().getClassId())
                .requestV2(mLifecycleOwner, new ReqCallBackV2<MasterKnowledgeDTO>() {
                    @Override
                    public void onReqSuccess(MasterKnowledgeDTO result) {
                        // Must run before the field is replaced, since it compares the previously
                        // stored list against the new one.
                        checkIsSizeChange(result);
                        mKnowledgeMasterDTOList = result.knowledgeMasterInfo;
                        callBackSuccess(MASTER_PROCESS);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String code) {
                        callBack(MASTER_PROCESS, false);
                        toastErrorMessage(errorMessage);
                    }
                });
    }

    @Override
    public String getStudentId() {
        // Overrides the parent so that the top-profile request inherited from the parent uses the
        // child's student id, falling back to the user id.
        return LoginManager.getInstance().getChildrenStudentIdOrUserId();
    }

    private void checkIsSizeChange(MasterKnowledgeDTO result) {
        int oldSize = CommonUtil.isEmpty(mKnowledgeMasterDTOList) ? 0 : mKnowledgeMasterDTOList.size();
        int newSize = CommonUtil.isEmpty(result.knowledgeMasterInfo) ? 0 : result.knowledgeMasterInfo.size();
        // Traces: old 0 and new 5 gives false; old 3 and new 3 gives false; old 3 and new 4 gives
        // true; old 3 and new 0 gives true.
        isSizeChange = !(oldSize == 0 || oldSize == newSize);
    }

    public boolean isSizeChange() {
        return isSizeChange;
    }

    public int getViewpagerSize() {
        return CommonUtil.isEmpty(mKnowledgeMasterDTOList) ? 0 : mKnowledgeMasterDTOList.size();
    }

    public String getViewPagerName(int position) {
        // Returns an empty string for positions at or past the list size, including when nothing
        // is loaded yet.
        return position < getViewpagerSize() ? mKnowledgeMasterDTOList.get(position).subjectName : "";
    }

    @Nullable
    public MasterKnowledgeDTO.KnowledgeMasterDTO getViewPageObject(int position) {
        return position < getViewpagerSize() ? mKnowledgeMasterDTOList.get(position) : null;
    }

    /**
     * Matches the argument against each entry's subjectId and returns the first hit. Returns null
     * when the list is empty or no entry matches.
     */
    public MasterKnowledgeDTO.KnowledgeMasterDTO getObjectBySubjectId(String name) {
        if (!CommonUtil.isEmpty(mKnowledgeMasterDTOList)) {
            for (MasterKnowledgeDTO.KnowledgeMasterDTO master : mKnowledgeMasterDTOList) {
                if (TextUtils.equals(master.subjectId, name)) {
                    return master;
                }
            }
        }
        return null;
    }

    public int getTaskCount() {
        return mTaskCount;
    }
}

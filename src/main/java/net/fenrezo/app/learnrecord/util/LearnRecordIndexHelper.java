/*
 * Base helper for the learning record home page. indexInit fires four independent requests: top
 * profile statistics, subject list, learning state and coaching permission. Results land in fields
 * and are reported via inherited callbacks keyed HP_TOP, STATE and TYPE_CB_VIP; the subject list
 * reports nothing. Identifiers are read from LoginManager when each request is built, so every
 * call queries the currently selected child. onChangeChild clears the cached coaching status,
 * broadcasts an empty status and reloads everything.
 */
package net.fenrezo.app.learnrecord.util;

import androidx.lifecycle.LifecycleOwner;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.helper.XLActiveManager;
import net.fenrezo.app.learnrecord.activity.AutoCoachBuyActivity;
import net.fenrezo.app.learnrecord.event.CoachStatusChangedEvent;
import net.fenrezo.app.learnrecord.model.ReHpTop;
import net.fenrezo.app.learnrecord.model.ReState;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.model.dto.HpTopDTO;
import net.fenrezo.app.learnrecord.model.dto.SubjectDTO;
import net.fenrezo.app.learnrecord.model.dto.SubjectListDTO;

public class LearnRecordIndexHelper extends HelperBase {

    private HpTopDTO hpTopDTO;//用户基本信息
    private ReState mState;
    private List<SubjectDTO> mSubjects;
    /**
     * Last coaching permission payload. It is cleared on child change and replaced when a
     * permission response carries a wrapper.
     */
    private Re_Jurisdiction.JurisdictionResult mJurisdictionResult;

    public static final int TYPE_CB_VIP = 1111;
    public static final int HP_TOP = 1;
    public static final int STATE = 2;

    // 辅导状态缓存Key
    public static final String GLOBAL_KEY_COACH_STATUS = "GLOBAL_KEY_COACH_STATUS_TMP";

    public LearnRecordIndexHelper(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
        // Runs during construction. An override of init in a subclass therefore executes before
        // that subclass's own field initializers.
        init();
    }

    public void init() {
    }

    public HpTopDTO getHpTopDTO() {
        return hpTopDTO;
    }

    public ReState getState() {
        return mState;
    }

    public static String getCoachJurisdictionContent(Re_Jurisdiction.JurisdictionResult result) {
        // Null means there is nothing to show: either no result or the user is VIP. Otherwise it
        // returns the result's context text.
        return result == null || result.isVip() ? null : result.context;
    }

    public String getStudentId() {
        return LoginManager.getInstance().getChildrenStudentId();
    }

    public String getClassId() {
        return LoginManager.getInstance().getClassId();
    }

    public boolean isLeftSchool() {
        // An empty class id is treated as having left school.
        return TextUtils.isEmpty(getClassId());
    }

    public String getGrade() {
        // Falls back to an empty string when no child is selected; the same holds for the school
        // id below.
        return LoginManager.getInstance().getCurChild() == null ? "" : LoginManager.getInstance().getCurChild().getGradeNum();
    }

    public String getSchoolId() {
        return LoginManager.getInstance().getCurChild() == null ? "" : LoginManager.getInstance().getCurChild().getSchoolId();
    }

    public void onChangeChild() {
        // Cached permission data is dropped and a null status is posted before reloading.
        // Listeners are reset before the new child's responses arrive.
        mJurisdictionResult = null;
        XLGlobalManager.getInstance().removeVariable(GLOBAL_KEY_COACH_STATUS);
        CoachStatusChangedEvent event = new CoachStatusChangedEvent();
        event.setCoachVipContent(null);
        EventBusManager.post(event);
        // init is re-run here as well as in the constructor, then every index request is issued
        // again.
        init();
        indexInit();
    }

    public void indexInit() {
        hoTop();
        subjectList();
        obtainState();
        getJurisdiction();
    }

    public void hoTop() {

        if (isLeftSchool()) {
            // Returns without any HP_TOP callback, so listeners receive neither success nor
            // failure for a student with no class.
            return;
        }
        LearnRecordApi.ready.hpTop(getStudentId(), getClassId(), System.currentTimeMillis())
                .requestV2(mLifecycleOwner, new ReqCallBackV2<ReHpTop>() {
                    @Override
                    public void onReqSuccess(ReHpTop result) {
                        // Only the first statistics entry is kept. hpTopDTO becomes null when the
                        // list is empty, while success is still reported.
                        hpTopDTO = CommonUtil.isEmpty(result.getStatistics()) ? null : result.getStatistics().get(0);
                        if (hpTopDTO != null && !TextUtils.isEmpty(hpTopDTO.getStudentAvatar())) {
                            // A non-empty avatar from the response is pushed to LoginManager,
                            // which updates the child's icon.
                            LoginManager.getInstance().changeChildIconPostEvent(hpTopDTO.getStudentAvatar());
                        }
                        callBack(HP_TOP, true);
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String code) {
                        toastErrorMessage(errorMsg);
                        callBack(HP_TOP, false);
                    }
                });
    }

    public void subjectList() {
        LearnRecordApi.ready.getSubjectList(getStudentId(), "2", getGrade())
                .requestV2(mLifecycleOwner, new ReqCallBackV2<SubjectListDTO>() {
                    @Override
                    public void onReqSuccess(SubjectListDTO result) {
                        // No callback is raised either way. A failed request keeps the previously
                        // loaded subjects.
                        mSubjects = result.subjectList;
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String code) {

                    }
                });
    }

    public List<KeyValuePair> getSubjectKeyValue() {
        List<KeyValuePair> keyValuePairs = new ArrayList<>();
        // Returns an empty list until subjects are loaded. Otherwise an "all subjects" entry keyed
        // "-1" comes first, so two subjects yield three pairs.
        if (!CommonUtil.isEmpty(mSubjects)) {
            keyValuePairs.add(new KeyValuePair("-1", "所有科目"));
            for (SubjectDTO subjectDTO : mSubjects) {
                keyValuePairs.add(new KeyValuePair(subjectDTO.subjectId, subjectDTO.subjectName));
            }
        }
        return keyValuePairs;
    }

    public void obtainState() {
        LearnRecordApi.ready.state(getStudentId(), getSchoolId())
                .requestV2(mLifecycleOwner, new ReqCallBackV2<ReState>() {
                    @Override
                    public void onReqSuccess(ReState result) {
                        mState = result;
                        callBackSuccess(STATE);
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String code) {
                        // Cleared on failure so getState returns null instead of a stale state.
                        mState = null;
                        callBack(STATE, false);
                    }
                });
    }

    public void getJurisdiction() {
        // The student and the top activity class are captured before the request so the response
        // can check whether either changed meanwhile.
        final String studentId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
        final Class lastActivityClass = ActivityCollector.getTopActivityClass();
        LearnRecordApi.ready.jurisdiction(studentId)
                .requestV2(mLifecycleOwner, new ReqCallBackV2<Re_Jurisdiction>() {
                    @Override
                    public void onReqSuccess(Re_Jurisdiction result) {
                        // The purchase screen is only considered if an activity is still on top
                        // and it is of the same class as when the request started.
                        boolean isTopClassAlive = ActivityCollector.getTopActivity() != null
                                && ActivityCollector.getTopActivityClass() == lastActivityClass;
                        if (result.isParentShowAd() && isTopClassAlive && XLActiveManager.getInstance().checkParentAutoCoachAd()) {
                            BJDotServiceCluster.getInstance().writeDotCluster("3100001", 3);
                            // Passes remaining and limit counts from the wrapper; the last
                            // argument is 2 for a parent login, otherwise 3.
                            AutoCoachBuyActivity.start(ActivityCollector.getTopActivity(), result.wrapper.surplusNum, result.wrapper.limitNum,
                                    LoginManager.getInstance().isParent() ? 2 : 3);
                        }

                        // 缓存权限信息
                        if (result.wrapper != null) {
                            // The limit count is cached globally under its own temp key whenever
                            // the response has a wrapper.
                            XLGlobalManager.getInstance().putTempVariable("GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT", result.wrapper.limitNum);
                            mJurisdictionResult = result.wrapper;
                            String coachVipContent = getCoachJurisdictionContent(mJurisdictionResult);
                            // 孩子未切换时才发送事件
                            if (CommonUtil.equals(studentId, LoginManager.getInstance().getChildrenStudentIdOrUserId())) {
                                CoachStatusChangedEvent event = new CoachStatusChangedEvent();
                                event.setCoachVipContent(coachVipContent);
                                EventBusManager.post(event);
                            }
                            XLGlobalManager.getInstance().putTempVariable(GLOBAL_KEY_COACH_STATUS, coachVipContent);

                            callBackSuccess(TYPE_CB_VIP);
                        } else {
                            // A response without a wrapper is reported as a TYPE_CB_VIP failure.
                            callBack(TYPE_CB_VIP, false);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String code) {
                        callBack(TYPE_CB_VIP, false);
                    }
                });
    }
}

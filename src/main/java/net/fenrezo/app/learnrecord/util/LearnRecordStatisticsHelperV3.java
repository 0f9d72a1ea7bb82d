/*
 * Drives the learning record statistics page for one date and period type. indexInit requests the
 * learning state (parents only), the top bead-study data and the coaching permission. Each result
 * is stored in a field and reported via inherited callbacks keyed STATE, TOP_DATE and TYPE_CB_VIP.
 * obtainStatistics first fills a four-slot model list with empty placeholders stamped with the
 * current date and period. It then requests the detail data and overwrites each slot in place when
 * the response matches the date still current. setDate changes the date and reloads the
 * statistics.
 */
package net.fenrezo.app.learnrecord.util;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.helper.XLActiveManager;
import net.fenrezo.app.learnrecord.activity.AutoCoachBuyActivity;
import net.fenrezo.app.learnrecord.event.CoachStatusChangedEvent;
import net.fenrezo.app.learnrecord.model.ReBeadStudy;
import net.fenrezo.app.learnrecord.model.ReLearnRecordIndex;
import net.fenrezo.app.learnrecord.model.ReState;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.model.dto.ActionDTOV3;
import net.fenrezo.app.learnrecord.model.dto.ClassDayRankArrayModel;
import net.fenrezo.app.learnrecord.model.dto.ClassPerformanceArrayModel;
import net.fenrezo.app.learnrecord.model.dto.ClassWeekRankArrayModel;
import net.fenrezo.app.learnrecord.model.dto.KnowledgeDTOV3;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class LearnRecordStatisticsHelperV3 extends HelperBase {

    public static final int STATE = 2;
    private ReState mState;
    private ReBeadStudy mReBeadStudy;
    /**
     * Millisecond timestamp sent as the statistics date and stamped onto every model.
     */
    private long date;
    private int periodType;
    /**
     * Fixed slot order: 0 knowledge, 1 class rank (day or week form), 2 class performance, 3
     * actions. initDataModel relies on these positions.
     */
    private List<LearnRecordBaseModel> models = new ArrayList<>(4);
    /**
     * Assigned by the permission response and cleared on child change.
     */
    private Re_Jurisdiction.JurisdictionResult mJurisdictionResult;

    public static final int RECORD_DETAIL = 4;
    public static final int TOP_DATE = 5;

    // 辅导状态缓存Key
    public static final String GLOBAL_KEY_COACH_STATUS = "GLOBAL_KEY_COACH_STATUS_TMP";
    public static final int TYPE_CB_VIP = 1111;

    public static String getCoachJurisdictionContent(Re_Jurisdiction.JurisdictionResult result) {
        return result == null || result.isVip() ? null : result.context;
    }

    public LearnRecordStatisticsHelperV3(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    public LearnRecordStatisticsHelperV3(LifecycleOwner lifecycleOwner, long date, int periodType) {
        super(lifecycleOwner);
        this.date = date;
        this.periodType = periodType;
        // A date of 0 means use a default. For period type 2 the default is 24 hours earlier, for
        // example now minus 86,400,000 ms; any other period uses now.
        if (this.date == 0) {
            if (this.periodType == 2) {
                this.date = System.currentTimeMillis() - 86400000L;
            } else {
                this.date = System.currentTimeMillis();
            }
        }
    }

    public void indexInit() {
        obtainState();
        getBeadStudy();
        getJurisdiction();
    }

    // 获取一级页面时间
    private void getBeadStudy() {
        // Unlike the other requests here, no lifecycle owner is passed.
        LearnRecordApi.ready.beadStudy(getClassId(), getSchoolId(), getStudentId(), getGrade())
                .requestV2(new ReqCallBackV2<ReBeadStudy>() {
                    @Override
                    public void onReqSuccess(ReBeadStudy result) {
                        mReBeadStudy = result;
                        callBackSuccess(TOP_DATE);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String code) {
                        toastErrorMessage(errorMessage);
                        callBack(TOP_DATE, false);
                    }
                });
    }

    public ReBeadStudy getReBeadStudy() {
        return mReBeadStudy;
    }

    public void obtainState() {
        // Non-parent logins send no request and get no STATE callback.
        if (LoginManager.getInstance().isParent()) {
            LearnRecordApi.ready.state(getStudentId(), getSchoolId())
                    .request(new ReqCallBack<ReState>() {
                        @Override
                        public void onReqSuccess(ReState result) {
                            mState = result;
                            callBackSuccess(STATE);
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            mState = null;
                            callBack(STATE, false);
                        }
                    });
        }
    }

    public void getJurisdiction() {
        final String studentId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
        final Class lastActivityClass = ActivityCollector.getTopActivityClass();
        LearnRecordApi.ready.jurisdiction(studentId)
                .request(new ReqCallBack<Re_Jurisdiction>() {
                    @Override
                    public void onReqSuccess(Re_Jurisdiction result) {
                        boolean isTopClassAlive = ActivityCollector.getTopActivity() != null
                                && ActivityCollector.getTopActivityClass() == lastActivityClass;
                        // Same top-activity check as the home helper before opening the purchase
                        // screen; no tracking dot is written here.
                        if (result.isParentShowAd() && isTopClassAlive && XLActiveManager.getInstance().checkParentAutoCoachAd()) {
                            AutoCoachBuyActivity.start(ActivityCollector.getTopActivity(), result.wrapper.surplusNum, result.wrapper.limitNum,
                                    LoginManager.getInstance().isParent() ? 2 : 3);
                        }

                        // 缓存权限信息
                        if (result.wrapper != null) {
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
                            callBack(TYPE_CB_VIP, false);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        callBack(TYPE_CB_VIP, false);
                    }
                });
    }

    public void obtainStatistics() {
        // Placeholders must exist first, because initDataModel replaces entries by index instead
        // of adding them.
        initModel();
        getDetailData();
    }

    private void getDetailData() {
        // Snapshot of the date this request was built for.
        final long requestDate = date;
        LearnRecordApi.ready.growingThreeIndex(date, getClassId(), getGrade(), periodType, getSchoolId(), getStudentId())
                .requestV2(new ReqCallBackV2<ReLearnRecordIndex>() {
                    @Override
                    public void onReqSuccess(ReLearnRecordIndex result) {
                        // Drops a response whose date is no longer current, with no callback. For
                        // example, if a request is made for D1 and setDate(D2) is called before it
                        // returns, the D1 result is ignored.
                        if (requestDate != date) {
                            return;
                        }
                        initDataModel(result.getWrapper());
                        callBackSuccess(RECORD_DETAIL);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String code) {
                        toastErrorMessage(errorMessage);
                        callBack(RECORD_DETAIL, false);
                    }
                });
    }

    private void initDataModel(ReLearnRecordIndex.WrapperBean data) {
        // Each slot is overwritten in place. Calling this without initModel having filled four
        // entries would throw IndexOutOfBoundsException.
        models.set(0, addCommonParam(new KnowledgeDTOV3(data)));
        models.set(1, getClassRankDTO(data));
        models.set(2, addCommonParam(new ClassPerformanceArrayModel(data.getLessonPerformanceList())));
        models.set(3, addCommonParam(new ActionDTOV3(data.getFunctionUsageList(), data.getInteractionPersonsList())));
    }

    private LearnRecordBaseModel getClassRankDTO(ReLearnRecordIndex.WrapperBean data) {
        // Period type 1 builds the daily distribution with the performance level; every other
        // period builds the weekly one.
        if (periodType == 1) {
            return addCommonParam(new ClassDayRankArrayModel(data.getClassDistributionDayList(), data.getPerformanceLevel()));
        }
        return addCommonParam(new ClassWeekRankArrayModel(data.getClassDistributionList()));
    }

    private void initModel() {
        // The list is rebuilt with empty models of the right types, so it holds placeholders until
        // the detail response arrives.
        models.clear();
        models.add(addCommonParam(new KnowledgeDTOV3()));
        if (periodType == 1) {
            models.add(addCommonParam(new ClassDayRankArrayModel()));
        } else {
            models.add(addCommonParam(new ClassWeekRankArrayModel()));
        }
        models.add(addCommonParam(new ClassPerformanceArrayModel()));
        // Both usage lists start as null in the placeholder.
        models.add(addCommonParam(new ActionDTOV3(null, null)));
    }

    public void onDetailChangeChild() {
        // A child change on the detail view only reloads statistics, not the index requests.
        obtainStatistics();
    }

    public void onIndexChangeChild() {
        // Clears cached coaching status and posts an empty status before reloading, like the home
        // helper, but without an init step.
        mJurisdictionResult = null;
        XLGlobalManager.getInstance().removeVariable(GLOBAL_KEY_COACH_STATUS);
        CoachStatusChangedEvent event = new CoachStatusChangedEvent();
        event.setCoachVipContent(null);
        EventBusManager.post(event);
        indexInit();
    }

    public List<LearnRecordBaseModel> getStatisticsModels() {
        // Callers get a new list, so adding or removing items does not affect the helper's slots.
        // The model objects themselves are shared.
        return new ArrayList<>(models);
    }

    public LearnRecordBaseModel addCommonParam(LearnRecordBaseModel model) {
        // Stamps the current period and date onto the model and returns the same instance, so
        // construction and stamping fit in one expression.
        model.setPeriodType(periodType);
        model.setDate(date);
        return model;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
        // Always reloads, even when the date is unchanged.
        obtainStatistics();
    }

    public ReState getState() {
        return mState;
    }

    public String getStudentId() {
        // Uses the child's student id, falling back to the user id. The grade and school below
        // come straight from LoginManager rather than from the current child.
        return LoginManager.getInstance().getChildrenStudentIdOrUserId();
    }

    public String getClassId() {
        return LoginManager.getInstance().getClassId();
    }

    public String getGrade() {
        return LoginManager.getInstance().getGradeId();
    }

    public String getSchoolId() {
        return LoginManager.getInstance().getSchoolId();
    }
}

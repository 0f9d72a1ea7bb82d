/*
 * Loads the learning-record screen's data for the logged-in student and caches each result in a
 * field that callers read through getters. Each request reports its outcome through callBack or
 * callBackSuccess with an integer code. obtainStatistics rebuilds four placeholder models, then
 * fetches the detail data that replaces them slot by slot. indexInit starts the index-page loads.
 * The date and periodType fields are stamped on every model and sent with the detail request, so
 * setDate reloads the statistics. The coach permission result is also published through the event
 * bus and a global temporary variable.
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
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.helper.XLActiveManager;
import net.fenrezo.app.learnrecord.activity.AutoCoachBuyActivity;
import net.fenrezo.app.learnrecord.event.CoachStatusChangedEvent;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.ReBeadStudy;
import net.fenrezo.app.learnrecord.model.ReLearnRecordIndex;
import net.fenrezo.app.learnrecord.model.ReState;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.model.dto.ActionDTO;
import net.fenrezo.app.learnrecord.model.dto.ClassDayRankArrayModel;
import net.fenrezo.app.learnrecord.model.dto.ClassRoomPerformanceArrayModel;
import net.fenrezo.app.learnrecord.model.dto.ClassWeekRankArrayModel;
import net.fenrezo.app.learnrecord.model.dto.KnowledgeDTO;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class LearnRecordStatisticsHelper extends HelperBase {
    /**
     * Codes passed to callBack and callBackSuccess so the receiver can tell which request
     * finished: detail data, user state, bead study and coach permission (TYPE_CB_VIP).
     * DATA_NEW_DATE is declared further down.
     */
    public final static int RECORD_DETAIL = 4;
    public final static int STATE = 2;
    public final static int TOP_DATE = 5;
    public final static int TYPE_CB_VIP = 1111;
    /**
     * Key of the global temporary variable that holds the coach permission text from
     * getCoachJurisdictionContent; onIndexChangeChild removes it.
     */
    public static final String GLOBAL_KEY_COACH_STATUS = "GLOBAL_KEY_COACH_STATUS_TMP";
    public static final String GLOBAL_KEY_COACH_TASKCOUNT = "GLOBAL_KEY_COACH_TASKCOUNT";
    /**
     * Four slots in a fixed order: knowledge, class rank, classroom performance, actions.
     * initModel fills them with empty placeholders and initDataModel replaces them by index.
     */
    private List<LearnRecordBaseModel> models = new ArrayList<>(4);
    private ReState mState;
    /**
     * The value 1 selects the day rank model, and any other value the week rank model; 2 also
     * makes a zero timestamp default to yesterday.
     */
    private int periodType;
    /**
     * Millisecond timestamp, on the same scale as System.currentTimeMillis. It is sent with the
     * detail request and stamped on each model.
     */
    private long date;
    private Re_Jurisdiction.JurisdictionResult mJurisdictionResult;
    private ReBeadStudy mReBeadStudy;

    public LearnRecordStatisticsHelper(LifecycleOwner lifecycleOwner, long timeStamp, int periodType) {
        super(lifecycleOwner);

        this.date = timeStamp;
        this.periodType = periodType;

        // A zero timestamp means no date was given: for periodType 2 it becomes now minus
        // 86,400,000 ms (one day), otherwise now.
        if (this.date == 0) {
            if (periodType == 2) {
                this.date = System.currentTimeMillis() - (24 * 60 * 60 * 1000);
            } else {
                this.date = System.currentTimeMillis();
            }
        }
    }

    /**
     * Leaves date and periodType at 0, so models are stamped with date 0 and use the week rank
     * type unless setDate is called.
     */
    public LearnRecordStatisticsHelper(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    /**
     * Returns the server's text only for a non-VIP result; a VIP or null result yields null, the
     * same value onIndexChangeChild posts when clearing.
     */
    public static String getCoachJurisdictionContent(Re_Jurisdiction.JurisdictionResult jurisdictionResult) {
        if (jurisdictionResult != null && !jurisdictionResult.isVip()) {
            return jurisdictionResult.context;
        }
        return null;
    }


    public void onDetailChangeChild() {
        //childrenChange
        obtainStatistics();
    }

    /**
     * Drops the cached coach permission (field and global variable) and posts an event with null
     * content before reloading. This way nothing from the previous child remains while the new
     * requests run.
     */
    public void onIndexChangeChild() {
        //childrenChange
        this.mJurisdictionResult = null;
        XLGlobalManager.getInstance().removeVariable(GLOBAL_KEY_COACH_STATUS);
        CoachStatusChangedEvent event = new CoachStatusChangedEvent();
        event.setCoachVipContent(null);
        EventBusManager.post(event);

        indexInit();
    }


    private void getDetailData() {
        // Captures the date sent with this request so that a late response for a date since
        // replaced by setDate is dropped; the failure path reports without this check.
        final long requestDate = date;
        LearnRecordApi.ready.growingThreeIndex(date, getClassId(), getGrade(), periodType, getSchoolId(), getStudentId())
                .requestV2(new ReqCallBackV2<ReLearnRecordIndex>() {
                    @Override
                    public void onReqFailed(String errorMessage, String errorDetail) {
                        toastErrorMessage(errorMessage);
                        callBack(RECORD_DETAIL, false);
                    }

                    @Override
                    public void onReqSuccess(ReLearnRecordIndex response) {
                        if (requestDate != date) {
                            return;
                        }
                        ReLearnRecordIndex.WrapperBean data = response.getWrapper();
                        // Must follow initModel, which has filled all four slots; set on a shorter
                        // list throws IndexOutOfBoundsException. obtainStatistics keeps this
                        // order.
                        initDataModel(data);

                        callBackSuccess(RECORD_DETAIL);
                    }
                });
    }

    private void initDataModel(ReLearnRecordIndex.WrapperBean data) {
        models.set(0, addCommonParam(new KnowledgeDTO(data)));

        models.set(1, getClassRankDTO(data));

        models.set(2, addCommonParam(new ClassRoomPerformanceArrayModel(data.getLessonPerformanceList())));

        models.set(3, addCommonParam(new ActionDTO(data.getFunctionUsageList(), data.getInteractionPersonsList())));

    }

    private LearnRecordBaseModel getClassRankDTO(ReLearnRecordIndex.WrapperBean data) {
        // periodType 1 uses the daily distribution plus the performance level; any other value
        // uses the weekly distribution.
        if (periodType == 1) {
            return addCommonParam(new ClassDayRankArrayModel(data.getClassDistributionDayList(), data.getPerformanceLevel()));
        } else {
            return addCommonParam(new ClassWeekRankArrayModel(data.getClassDistributionList()));
        }
    }

    public void fetchSmartCoachTaskCount() {
        WrongWorkHelper.fetchSmartCoachTaskCount();
    }


    private void getBeadStudy() {
        LearnRecordApi.ready.beadStudy(getClassId(), getSchoolId(), getStudentId(), getGrade())
                .requestV2(new ReqCallBackV2<ReBeadStudy>() {
                    @Override
                    public void onReqFailed(String errorMessage, String errorDetail) {
                        toastErrorMessage(errorMessage);
                        callBack(LearnRecordStatisticsHelper.TOP_DATE, false);
                    }

                    @Override
                    public void onReqSuccess(ReBeadStudy response) {
                        mReBeadStudy = response;
                        callBackSuccess(LearnRecordStatisticsHelper.TOP_DATE);
                    }
                });
    }

    /**
     * Filter type sent to filterNewDate; its result is cached in mReDataNewDate and reported as
     * DATA_NEW_DATE.
     */
    private static final int QUERY_NEW_DATE_TYPE = 4;
    public static final int DATA_NEW_DATE = 6;
    private RE_BigDataNewDate.WrapperBean mReDataNewDate;

    private void fetchNewDataDate() {
        LearnRecordApi.ready.filterNewDate(QUERY_NEW_DATE_TYPE)
                .requestV2(mLifecycleOwner, new ReqCallBackV2<RE_BigDataNewDate>() {
                    @Override
                    public void onReqFailed(String errorMessage, String errorDetail) {
                        ToastUtil.toastOnError(errorMessage, errorDetail);
                        callBack(DATA_NEW_DATE, false);
                    }

                    @Override
                    public void onReqSuccess(RE_BigDataNewDate response) {
                        mReDataNewDate = response.wrapper;
                        callBackSuccess(DATA_NEW_DATE);
                    }
                });
    }

    private void initModel() {
        // Clears first so repeated calls keep exactly four entries in the order initDataModel's
        // indices expect. The class rank placeholder matches the type getClassRankDTO later
        // produces.
        models.clear();
        models.add(addCommonParam(new KnowledgeDTO()));
        if (periodType == 1) {
            models.add(addCommonParam(new ClassDayRankArrayModel()));
        } else {
            models.add(addCommonParam(new ClassWeekRankArrayModel()));
        }
        models.add(addCommonParam(new ClassRoomPerformanceArrayModel()));
        models.add(addCommonParam(new ActionDTO(null, null)));
    }

    public LearnRecordBaseModel addCommonParam(LearnRecordBaseModel model) {
        // Stamps the current periodType and date. A model keeps these values after setDate changes
        // the date, until the list is rebuilt.
        model.setPeriodType(periodType);
        model.setDate(date);
        return model;
    }

    public void setDate(long date) {
        this.date = date;
        // Rebuilds the placeholders and refetches; a response still in flight for the old date is
        // dropped in getDetailData.
        obtainStatistics();
    }

    public List<LearnRecordBaseModel> getStatisticsModels() {
        // Returns a copy of the list, so callers cannot change the slots, though the model objects
        // themselves are shared.
        return new ArrayList<>(models);
    }

    public String getSchoolId() {
        return LoginManager.getInstance().getSchoolId();
    }

    public String getStudentId() {
        return LoginManager.getInstance().getChildrenStudentIdOrUserId();
    }

    public String getClassId() {
        return LoginManager.getInstance().getClassId();
    }

    public String getGrade() {
        return LoginManager.getInstance().getGradeId();
    }

    public long getDate() {
        return date;
    }

    /**
     * 用户状态
     */
    public void obtainState() {
        // Only parent accounts request state; for others the call does nothing and mState keeps
        // its value.
        if (!LoginManager.getInstance().isParent()) {
            return;
        }
        LearnRecordApi.ready.state(getStudentId(), getSchoolId())
                .request(new ReqCallBack<ReState>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Failure clears the cached state, so getState returns null after a failed
                        // load.
                        mState = null;
                        callBack(STATE, false);
                    }

                    @Override
                    public void onReqSuccess(ReState response) {
                        mState = response;
                        callBackSuccess(STATE);
                    }
                });
    }

    public ReState getState() {
        return mState;
    }


    public void obtainStatistics() {
        // Placeholders go in before the request so the four slots exist when the response replaces
        // them.
        initModel();
        getDetailData();
    }


    public void getJurisdiction() {
        // The student id and top activity class are taken before the request. The response
        // compares against both, so that a result for another child does not post the event, and
        // the purchase page does not open once the top activity class has changed.
        final String studentId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
        final Class lastActivityClass = ActivityCollector.getTopActivityClass();
        LearnRecordApi.ready.jurisdiction(studentId).request(new ReqCallBack<Re_Jurisdiction>() {
            @Override
            public void onReqFailed(String errorMsg) {
                callBack(TYPE_CB_VIP, false);
            }

            // The purchase page opens only when the server flags the ad, an activity is on top, it
            // is still the class seen when the request started, and XLActiveManager's check
            // passes. The last argument is 2 for a parent and 3 otherwise.
            @Override
            public void onReqSuccess(Re_Jurisdiction result) {
                //家长端付费进度弹窗
                if (result.isParentShowAd()
                        && ActivityCollector.getTopActivity() != null
                        && ActivityCollector.getTopActivityClass() == lastActivityClass
                        && XLActiveManager.getInstance().checkParentAutoCoachAd()) {

                    //显示答疑剩余次数
                    AutoCoachBuyActivity.start(ActivityCollector.getTopActivity(), result.wrapper.surplusNum, result.wrapper.limitNum, LoginManager.getInstance().isParent() ? 2 : 3);
                }
                //回调上层
                if (result.wrapper != null) {
                    XLGlobalManager.getInstance().putTempVariable("GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT", result.wrapper.limitNum);
                    mJurisdictionResult = result.wrapper;
                    String coachVipContent = getCoachJurisdictionContent(mJurisdictionResult);
                    // Only the event is limited to the child who was requested; the limit count
                    // above and the status variable below are stored whichever child is now logged
                    // in.
                    if (CommonUtil.equals(studentId, LoginManager.getInstance().getChildrenStudentIdOrUserId())) {
                        CoachStatusChangedEvent event = new CoachStatusChangedEvent();
                        event.setCoachVipContent(coachVipContent);
                        EventBusManager.post(event);
                    }

                    XLGlobalManager.getInstance().putTempVariable(LearnRecordStatisticsHelper.GLOBAL_KEY_COACH_STATUS, coachVipContent);
                    callBackSuccess(TYPE_CB_VIP);
                } else {
                    callBack(TYPE_CB_VIP, false);
                }
            }
        });
    }

    public ReBeadStudy getReBeadStudy() {
        return mReBeadStudy;
    }

    public void indexInit() {
        // The four loads here that report through callBack each use their own code (STATE,
        // TOP_DATE, TYPE_CB_VIP, DATA_NEW_DATE) and can finish in any order.
        obtainState();
        getBeadStudy();

        getJurisdiction();
        fetchSmartCoachTaskCount();
        fetchNewDataDate();
    }

    public RE_BigDataNewDate.WrapperBean getReDataNewDate() {
        return mReDataNewDate;
    }

    public void setReDataNewDate(RE_BigDataNewDate.WrapperBean reDataNewDate) {
        mReDataNewDate = reDataNewDate;
    }
}

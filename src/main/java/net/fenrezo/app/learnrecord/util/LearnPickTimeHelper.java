/*
 * Builds and shows the day, week, month and term pickers for a learning-record screen, bounded by
 * a start and end time in epoch milliseconds. The term list and the static start and end times are
 * shared by all instances and are filled by the asynchronous term-range request in
 * obtainStartTime. Each instance copies the statics when constructed and asks for the range again
 * while either of its times is zero. showPick turns a type code into one picker, and selections go
 * back through ITimePickListener. Built pickers are cached and reused until clearTimePickerView;
 * the week and term pickers share one options-picker field and one selected-position field.
 */
package net.fenrezo.app.learnrecord.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.pickerview.OptionsPickerView;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;
import net.fenrezo.android.ui.widget.pickerview.utils.PickTimeWeekUtil;
import net.fenrezo.app.learnrecord.model.ReGetTermRange;
import net.fenrezo.app.learnrecord.model.TermDTO;

public class LearnPickTimeHelper {

    private final Context mContext;
    /**
     * Milliseconds since the epoch; zero means not yet known, and isTimeNotSet then treats the
     * range as missing.
     */
    private long          mStartTime;
    private long          mEndTime;
    /**
     * Shared by every instance and written only by the term-range callback; getTime reads endTime
     * directly rather than this instance's mEndTime.
     */
    public static long    startTime;
    public static long    endTime;
    private TimePickerView                   mTimePickerView;
    private TimePickerView.Type              mTimePickerType;
    private OptionsPickerView<PickTimeDTO> mOptionsPickerView;
    /**
     * Index last chosen in the options picker; a cached picker reopens on it instead of on the
     * last entry.
     */
    private int                               mCurrentPosition;
    /**
     * Date set from outside; when non-null, getTime returns it and the day and month picker
     * reopens at it.
     */
    private Date                              mDate;
    private final ITimePickListener          listener;

    /**
     * Both lookups stop at the first term that begins after the date, so they expect this list
     * ordered by semesterBegin ascending.
     */
    public static List<TermDTO> mSemesterResponseList;

    /**
     * Bounds are inclusive. With terms Jan 1–Jun 30 and Sep 1–Jan 15, Aug 1 passes the first term,
     * stops at the second and returns null. An empty list, a date before the first term, or a date
     * in a gap between terms also gives null.
     */
    public static TermDTO getTermDtoByDate(long date) {
        if (CommonUtil.isEmpty(mSemesterResponseList)) {
            return null;
        }
        for (int i = 0, size = mSemesterResponseList.size(); i < size; i++) {
            TermDTO termDTO = mSemesterResponseList.get(i);
            //date在未开始期间 break; date在结束时间以内则选中date为结束时间
            if (date < termDTO.semesterBegin) {
                break;
            } else if (date <= termDTO.semesterEnd) {
                return termDTO;
            }
        }
        return null;
    }

    public LearnPickTimeHelper(Context context, ITimePickListener listener) {
        this.mContext = context;
        // These are copied once here. Later changes to the statics do not reach this instance,
        // except mStartTime and an unset mEndTime, which the term-range callback sets.
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.listener = listener;

        if (isTimeNotSet()) {
            obtainStartTime();
        }
    }

    /**
     * Returns one entry for each term that has begun by the cutoff date. The term holding the
     * cutoff ends at that date, and the cut end is written back into the shared TermDTO, so later
     * lookups see the shortened term.
     */
    private ArrayList<PickTimeDTO> getPickTimeTerm() {
        ArrayList<PickTimeDTO> termBeans = new ArrayList<>(3);
        if (CommonUtil.isEmpty(mSemesterResponseList)) {
            return termBeans;
        }

        // With no end time yet, the current clock is the cutoff, so terms starting in the future
        // are left out.
        long date = mEndTime == 0 ? System.currentTimeMillis() : mEndTime;
        for (int i = 0, size = mSemesterResponseList.size(); i < size; i++) {
            TermDTO termDTO = mSemesterResponseList.get(i);
            long semesterBegin = termDTO.semesterBegin;
            //date在未开始期间 break; date在结束时间以内则选中date为结束时间
            if (date < semesterBegin) {
                break;
            } else if (date <= termDTO.semesterEnd) {
                termDTO.semesterEnd = date;
                termBeans.add(new PickTimeDTO(semesterBegin, date));
            } else {
                termBeans.add(new PickTimeDTO(semesterBegin, termDTO.semesterEnd));
            }
        }

        return termBeans;
    }

    private boolean isTimeNotSet() {
        return mStartTime == 0 || mEndTime == 0;
    }

    /**
     * The request is asynchronous, so the fields change only later, on success. A failure leaves
     * them at zero: the day and month picker then refuses to show, while the week picker falls
     * back to a fixed window.
     */
    private void obtainStartTime() {
        LearnRecordApi.ready
                .getTermRange(LoginManager.getInstance().getClassId(), LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(new ReqCallBackV2<ReGetTermRange>() {
                    @Override
                    public void onReqSuccess(ReGetTermRange result) {
                        mSemesterResponseList = result.semesterResponseList;
                        if (CommonUtil.isEmpty(mSemesterResponseList)) {
                            // With no term list, the start comes from the response's own semester
                            // begin.
                            startTime = result.getSemesterBegin();
                        } else {
                            startTime = mSemesterResponseList.get(0).semesterBegin;
                        }
                        endTime = result.getCurrentDate();
                        mStartTime = startTime;
                        // Only an unset end is replaced, so a value given through setEndTime
                        // survives the response.
                        if (mEndTime == 0) {
                            mEndTime = endTime;
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {

                    }
                });
    }


    /**
     * Drops the cached pickers so that the next show builds them again from the current times and
     * term list.
     */
    public void clearTimePickerView() {
        mCurrentPosition = 0;
        mTimePickerView = null;
        mOptionsPickerView = null;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        this.mDate = date;
    }

    public long getEndTime() {
        return mEndTime;
    }


    /**
     * Codes are 1 day, 2 week, 3 month and 4 term; any other code shows nothing. The request
     * started here does not finish before the switch, so this call still works with the old times.
     */
    public void showPick(int type) {
        if (isTimeNotSet()) {
            obtainStartTime();
        }
        switch (type) {
            case 1:
                showPickDay();
                break;
            case 2:
                showPickWeek();
                break;
            case 3:
                showPickMonth();
                break;
            case 4:
                showPickTerm();
                break;
            default:
                break;
        }
    }

    /**
     * 返回的时间可能是结束时间 endTime 也可能是选中的时间 mDate
     */
    public long getTime() {
        return getTime(0);
    }

    /**
     * With no chosen date, type 2 returns one day (86,400,000 ms) before endTime; any other type
     * returns endTime itself.
     */
    public long getTime(int type) {
        if (mDate == null) {
            return type == 2 ? endTime - 86400000L : endTime;
        } else {
            return getDate().getTime();
        }
    }

    private void showPickTerm() {
        showTermTimePickView(listener);
    }

    private void showPickWeek() {
        showWeekTimePickView(listener);
    }

    private void showPickMonth() {
        showTimePickView(TimePickerView.Type.YEAR_MONTH, listener);
    }

    private void showPickDay() {
        showTimePickView(TimePickerView.Type.YEAR_MONTH_DAY, listener);
    }


    /**
     * Built once and left unbuilt when no term has begun. On first show it selects the latest
     * term; later shows reselect mCurrentPosition. The term list captured by the listener stays
     * the same until clearTimePickerView.
     */
    private void showTermTimePickView(final ITimePickListener listener) {
        if (mOptionsPickerView == null) {
            final ArrayList<PickTimeDTO> termBeans = getPickTimeTerm();
            if (CommonUtil.isEmpty(termBeans)) {
                return;
            }
            mOptionsPickerView = new OptionsPickerView<>(mContext);
            mOptionsPickerView.setPicker(termBeans);
            mOptionsPickerView.setCyclic(false);
            mOptionsPickerView.setSelectOptions(termBeans.size() - 1);
            mOptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3) {
                    mCurrentPosition = options1;
                    listener.getCurrentTerm(termBeans.get(options1));
                }
            });
        } else {
            mOptionsPickerView.setSelectOptions(mCurrentPosition);
        }
        mOptionsPickerView.show();
    }

    /**
     * Nothing is shown when either time is missing or the end comes before the start. A different
     * type rebuilds the view, so switching between day and month resets the wheel to the end date.
     */
    private void showTimePickView(TimePickerView.Type type, TimePickerView.OnTimeSelectListener listener) {
        if (isTimeNotSet()) {
            return;
        }
        if (mEndTime < mStartTime) {
            return;
        }

        if (mTimePickerView == null || mTimePickerType != type) {
            mTimePickerType = type;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mStartTime);
            int startYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, and the picker is given months counted from 1.
            int startMonth = calendar.get(Calendar.MONTH) + 1;
            int startDay = calendar.get(Calendar.DAY_OF_MONTH);

            // 控件的结束时间为当前时间
            calendar.setTimeInMillis(mEndTime);
            int endYear = calendar.get(Calendar.YEAR);
            int endMonth = calendar.get(Calendar.MONTH) + 1;
            int endDay = calendar.get(Calendar.DAY_OF_MONTH);

            //显示的时间为终止时间
            mTimePickerView = new TimePickerView(mContext, type);
            mTimePickerView.setRange(startYear, endYear, startMonth, endMonth, startDay, endDay);
            mTimePickerView.getWheelTime().setPicker(endYear, endMonth, endDay);
            mTimePickerView.setCyclic(false);
            mTimePickerView.setOnTimeSelectListener(listener);
        } else if (mDate != null) { //日期选择器被滑动过的情况
            Calendar calendar = Calendar.getInstance();
            // A chosen date later than the range end is clamped, so the wheel opens at the end
            // date instead.
            calendar.setTimeInMillis(Math.min(mDate.getTime(), mEndTime));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            mTimePickerView.getWheelTime().setPicker(year, month, day);
        }
        mTimePickerView.show();
    }


    /**
     * Uses the same caching and reselect rules as the term picker. When a time is still zero, the
     * weeks span from 35 days ago to yesterday.
     */
    private void showWeekTimePickView(final ITimePickListener listener) {
        if (mOptionsPickerView == null) {
            final ArrayList<PickTimeDTO> weekBeans = PickTimeWeekUtil.parseNatureWeek(
                    mStartTime == 0 ? System.currentTimeMillis() - TimeUnit.DAYS.toMillis(35) : mStartTime,
                    mEndTime == 0 ? System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1) : mEndTime,
                    "yyyy.MM.dd");
            if (CommonUtil.isEmpty(weekBeans)) {
                return;
            }
            mOptionsPickerView = new OptionsPickerView<>(mContext);
            mOptionsPickerView.setPicker(weekBeans);
            mOptionsPickerView.setCyclic(false);
            mOptionsPickerView.setSelectOptions(weekBeans.size() - 1);
            mOptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3) {
                    mCurrentPosition = options1;
                    listener.getCurrentWeek(weekBeans.get(options1));
                }
            });
        } else {
            mOptionsPickerView.setSelectOptions(mCurrentPosition);
        }
        mOptionsPickerView.show();

    }

    /**
     * onTimeSelect is an empty default, so only screens that use the day or month picker need to
     * override it. The term and week callbacks must always be implemented.
     */
    public abstract static class ITimePickListener implements TimePickerView.OnTimeSelectListener {
        @Override
        public void onTimeSelect(Date date) {

        }

        public abstract void getCurrentTerm(PickTimeDTO termDTO);

        public abstract void getCurrentWeek(PickTimeDTO weekDTO);
    }

    /**
     * Affects only this instance. Cached pickers keep their old range until clearTimePickerView;
     * the term list takes the new cutoff when it is next built.
     */
    public void setEndTime(long time) {

        this.mEndTime = time;
    }
}

/*
 * Drives the date pickers of a learning-record view in day, week, month or term mode, chosen by an
 * int pickType from 1 to 4. The selectable range comes from the static startTime and endTime,
 * which obtainStartTime fills asynchronously from a term-range request and copies into the
 * instance fields mStartTime and mEndTime. Day and month use a TimePickerView, while week and term
 * share one OptionsPickerView filled with PickTimeDTO ranges. Each view is cached and rebuilt only
 * when its mode or end bound changes. Picks reach the caller through an ITimePickListener.
 */
package net.fenrezo.app.learnrecord.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.pickerview.OptionsPickerView;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;
import net.fenrezo.android.ui.widget.pickerview.utils.PickTimeWeekUtil;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.ReGetTermRange;
import net.fenrezo.app.learnrecord.model.TermDTO;

public class LearnBigDataPickTimeHelper {
    /**
     * Term list from the last successful range response, shared by every instance and by the
     * static dateToShowString; both scans below stop at the first term beginning after the target
     * time, so they rely on ascending semesterBegin order.
     */
    public static List<TermDTO> mSemesterResponseList;
    /**
     * Range bounds in epoch milliseconds, static so a new helper starts from a range fetched
     * earlier; zero means not known yet.
     */
    public static long startTime;
    public static long endTime;
    private final Context mContext;
    private final ITimePickListener listener;
    private TimePickerView mTimePickerView;
    private TimePickerView.Type mTimePickerType;
    /**
     * End bound the cached mTimePickerView was built with; when mEndTime moves, the picker is
     * rebuilt on its next show.
     */
    private long mTimePickerEndTime;
    private OptionsPickerView<PickTimeDTO> mOptionsPickerView;
    /**
     * Mode held by the shared options view, 2 for week or 4 for term; switching between the two
     * rebuilds it.
     */
    private int mOptionsPickType;
    private long mStartTime;
    private long mEndTime;
    /**
     * Last chosen row of the options view, restored when the cached view is shown again.
     */
    private int mCurrentPosition;
    private RE_BigDataNewDate.WrapperBean mReDataNewDate;
    /**
     * Date preselected when a cached day or month picker is reopened, and the value getTime
     * returns once set.
     */
    private Date mDate;

    /**
     * Copies the shared range and, if either bound is still zero, fires the range request; its
     * answer arrives later, so a picker opened right away may still have no range.
     */
    public LearnBigDataPickTimeHelper(Context context, ITimePickListener listener) {
        mContext = context;
        mStartTime = startTime;
        mEndTime = endTime;
        this.listener = listener;
        if (isTimeNotSet()) {
            obtainStartTime();
        }
    }

    // pickType: 1 day, 2 week, 3 month, 4 term
    public static String dateToShowString(long time, int pickType) {
        // Unknown pickType values, and term mode with no matching term, give an empty string.
        String str = "";
        switch (pickType) {
            case 1:
                str = DateTimeUtil.longToDateStr(time, "MM\u6708dd\u65e5");
                break;
            case 2:
                // Passes as reference time now minus one day in milliseconds.
                str = DateTimeUtil.getWeekString(time, System.currentTimeMillis() - 86400000L);
                break;
            case 3:
                str = DateTimeUtil.longToDateStr(time, "MM\u6708");
                break;
            case 4:
                // The term label runs from the start of the term holding time up to time itself,
                // not to the term's end.
                TermDTO termDTO = getTermDtoByDate(time);
                if (termDTO != null) {
                    str = String.format(Locale.CHINESE, "%s — %s"
                            , DateTimeUtil.chineseYearMonthDay(termDTO.semesterBegin)
                            , DateTimeUtil.chineseYearMonthDay(time));
                }
                break;
        }
        return str;
    }

    /**
     * Builds the term options: every term starting at or before the end bound, with a term still
     * running at that bound cut off there. Example: end bound 15 March with terms Sep–Jan, Feb–Jul
     * and the next Sep–Jan adds Sep–Jan whole, adds Feb–15 March, and breaks at the third.
     */
    private ArrayList<PickTimeDTO> getPickTimeTerm() {
        ArrayList<PickTimeDTO> mList = new ArrayList<>(3);
        if (CommonUtil.isEmpty(mSemesterResponseList)) {
            return mList;
        }
        // A zero end bound falls back to the current time.
        long endTime = mEndTime == 0 ? System.currentTimeMillis() : mEndTime;
        int size = mSemesterResponseList.size();

        long termStartTime, termEndTime;
        for (int i = 0; i < size; i++) {
            TermDTO termDTO = mSemesterResponseList.get(i);
            termStartTime = termDTO.semesterBegin;

            if (endTime < termStartTime) {
                break;
            }
            termEndTime = termDTO.semesterEnd;
            if (endTime > termEndTime) {
                mList.add(new PickTimeDTO(termStartTime, termEndTime));
            } else {
                // Writes the cut end back into the shared TermDTO, so later getTermDtoByDate
                // lookups also see the shortened term.
                termDTO.semesterEnd = endTime;
                mList.add(new PickTimeDTO(termStartTime, endTime));
            }
        }
        return mList;
    }

    /**
     * Returns the first term whose begin-to-end span, both ends included, holds date, or null when
     * the list is empty or no term matches.
     */
    private static TermDTO getTermDtoByDate(long date) {
        if (CommonUtil.isEmpty(mSemesterResponseList)) {
            return null;
        }
        int size = mSemesterResponseList.size();
        for (int i = 0; i < size; i++) {
            TermDTO termDTO = mSemesterResponseList.get(i);
            if (date < termDTO.semesterBegin) {
                break;
            }

            // On a match, the term is returned; dateToShowString shows the term ending at the
            // given date.
            if (date <= termDTO.semesterEnd) {
                return termDTO;
            }
        }
        return null;
    }

    private boolean isTimeNotSet() {
        return mStartTime == 0 || mEndTime == 0;
    }

    /**
     * Asks for the term range of the logged-in class and student. On success, start becomes the
     * first term's begin, or the response's semester begin when the list is empty, and end becomes
     * the server's current date; both the statics and this instance's fields are updated.
     */
    private void obtainStartTime() {

        LearnRecordApi.ready.getTermRange(LoginManager.getInstance().getClassId()
                , LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(new ReqCallBackV2<ReGetTermRange>() {
                    @Override
                    public void onReqSuccess(ReGetTermRange result) {
                        mSemesterResponseList = result.semesterResponseList;
                        if (CommonUtil.isEmpty(mSemesterResponseList)) {
                            startTime = result.getSemesterBegin();
                        } else {
                            startTime = mSemesterResponseList.get(0).semesterBegin;
                        }
                        endTime = result.getCurrentDate();

                        mStartTime = startTime;
                        mEndTime = endTime;
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {

                    }
                });
    }

    private void showPickDay() {
        showTimePickView(TimePickerView.Type.YEAR_MONTH_DAY, listener);
    }

    private void showPickMonth() {
        showTimePickView(TimePickerView.Type.YEAR_MONTH, listener);
    }

    private void showPickTerm() {
        showTermTimePickView(listener);
    }

    private void showPickWeek() {
        showWeekTimePickView(listener);
    }

    /**
     * Rebuilds only when no options view exists or it holds weeks; otherwise the cached view
     * reopens on mCurrentPosition. A fresh view preselects the last, most recent term, and an
     * empty term list shows nothing.
     */
    private void showTermTimePickView(ITimePickListener listener) {
        if (mOptionsPickerView == null || mOptionsPickType != 4) {
            final ArrayList<PickTimeDTO> termBeans = getPickTimeTerm();
            if (CommonUtil.isEmpty(termBeans)) {
                return;
            }
            mOptionsPickerView = new OptionsPickerView<>(mContext);
            mOptionsPickType = 4;
            mCurrentPosition = termBeans.size() - 1;
            mOptionsPickerView.setPicker(termBeans);
            mOptionsPickerView.setCyclic(false);
            mOptionsPickerView.setSelectOptions(termBeans.size() - 1);
            mOptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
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
     * Does nothing while the range is unknown or its end lies before its start.
     */
    private void showTimePickView(final TimePickerView.Type type, final TimePickerView.OnTimeSelectListener listener) {
        if (isTimeNotSet()) {
            return;
        }
        if (mEndTime < mStartTime) {
            return;
        }
        // Mode and end bound form the cache key; a change of start time alone does not rebuild the
        // picker.
        if (mTimePickerView == null || mTimePickerType != type || mTimePickerEndTime != mEndTime) {
            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(mStartTime);
            int startYear = calendar.get(Calendar.YEAR);
            // Calendar months count from zero while the picker takes 1 to 12, so March reads as 2
            // and is passed as 3.
            int startMonth = calendar.get(Calendar.MONTH) + 1;
            int startDay = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.setTimeInMillis(mEndTime);
            int endYear = calendar.get(Calendar.YEAR);
            int endMonth = calendar.get(Calendar.MONTH) + 1;
            int endDay = calendar.get(Calendar.DAY_OF_MONTH);

            mTimePickerView = new TimePickerView(mContext, type);
            mTimePickerType = type;
            mTimePickerEndTime = mEndTime;
            mTimePickerView.setRange(startYear, endYear, startMonth, endMonth, startDay, endDay);
            // A fresh picker opens on the end date of the range.
            mTimePickerView.getWheelTime().setPicker(endYear, endMonth, endDay);
            mTimePickerView.setCyclic(false);
            mTimePickerView.setOnTimeSelectListener(listener);
        } else {
            // A reused picker jumps to the date last set, if any.
            if (mDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(mDate.getTime());
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                mTimePickerView.getWheelTime().setPicker(year, month, day);
            }
        }

        mTimePickerView.show();
    }

    /**
     * Week options are cut from the static bounds rather than the instance fields, and a fresh
     * view preselects the last, most recent week.
     */
    private void showWeekTimePickView(ITimePickListener listener) {
        if (mOptionsPickerView == null || mOptionsPickType != 2) {
            // without a known range, fall back to the last 35 days
            final ArrayList<PickTimeDTO> weekBeans = PickTimeWeekUtil.parseNatureWeek(
                    startTime == 0 ? System.currentTimeMillis() - 3024000000L : startTime,
                    endTime == 0 ? System.currentTimeMillis() : endTime,
                    "yyyy.MM.dd");
            if (CommonUtil.isEmpty(weekBeans)) {
                return;
            }
            mOptionsPickerView = new OptionsPickerView<>(mContext);
            mOptionsPickType = 2;
            mCurrentPosition = weekBeans.size() - 1;
            mOptionsPickerView.setPicker(weekBeans);
            mOptionsPickerView.setCyclic(false);
            mOptionsPickerView.setSelectOptions(weekBeans.size() - 1);
            mOptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    mCurrentPosition = options1;
                    listener.getCurrentWeek(weekBeans.get(options1));
                }
            });
        } else {
            mOptionsPickerView.setSelectOptions(mCurrentPosition);
        }
        mOptionsPickerView.show();
    }

    public Date getDate() {
        return mDate;
    }

    public RE_BigDataNewDate.WrapperBean getReDataNewDate() {
        return mReDataNewDate;
    }

    public long getTime() {
        return getTime(0);
    }

    /**
     * Moves the end bound, static and instance alike, to the newest data date for the mode in
     * mReDataNewDate: the day itself, the last day of that week, the first day of that month, or
     * the term value. It needs mReDataNewDate to be non-null, and an unknown pickType leaves the
     * bound as it was.
     */
    public void resetEndDate(int pickType) {
        switch (pickType) {

            case 1:
                mEndTime = endTime = mReDataNewDate.dayLong;
                break;
            case 2:
                mEndTime = endTime = DateTimeUtil.getLastDayOfWeek(mReDataNewDate.weekLong).getTime();
                break;
            case 3:
                mEndTime = endTime = DateTimeUtil.getFirstDayOfMonth(mReDataNewDate.monthLong).getTime();
                break;
            case 4:
                mEndTime = endTime = mReDataNewDate.termLong;
                break;
        }
    }

    public void setDate(Date date) {
        mDate = date;
    }

    /**
     * A null value only clears the stored data; otherwise the end bound moves and becomes the
     * preselected date.
     */
    public void setReDataNewDate(RE_BigDataNewDate.WrapperBean reDataNewDate, int pickType) {
        mReDataNewDate = reDataNewDate;
        if (mReDataNewDate == null) {
            return;
        }
        resetEndDate(pickType);
        mDate = new Date(mEndTime);
    }

    /**
     * Retries the range request when needed, though its answer comes too late for this call,
     * reapplies the end bound from the newest data dates, then opens the picker for the mode; an
     * unknown pickType opens nothing.
     */
    public void showPick(int pickType) {
        if (isTimeNotSet()) {
            obtainStartTime();
        }
        if (mReDataNewDate != null) {
            resetEndDate(pickType);
        }
        switch (pickType) {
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
        }
    }

    /**
     * Without a chosen date it returns the static end bound, one day earlier in week mode: an end
     * at Monday 00:00 gives Sunday 00:00.
     */
    public long getTime(int pickType) {
        if (mDate == null) {
            if (pickType == 2) {
                return endTime - 86400000L;
            }
            return endTime;
        } else {
            return getDate().getTime();
        }
    }

    /**
     * onTimeSelect does nothing by default, so subclasses override it only for day and month
     * picks; term and week picks arrive through the two abstract methods.
     */
    public abstract static class ITimePickListener implements TimePickerView.OnTimeSelectListener {
        @Override
        public void onTimeSelect(Date date) {
        }

        public abstract void getCurrentTerm(PickTimeDTO termBean);

        public abstract void getCurrentWeek(PickTimeDTO weekBean);
    }

}

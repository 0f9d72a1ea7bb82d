/*
 * Builds the cell lists for the month grid and marks working or non-working days on them.
 * getMonthItemList pads a month with days from the neighbouring months so the list fills whole
 * weeks. It flags padding days, in-month days and days up to the cached current date. That current
 * date lives in static fields, set from a yyyyMMdd string by alignSystemDate or from the device
 * clock by ensureSystemDate, and it is read when lists are built. The mark methods merge server
 * dates with user choices, then set or clear the selected flag on days that can still be chosen.
 */
package net.fenrezo.app.oa.view.xCalendar;

import android.text.TextUtils;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.app.oa.model.CheckDateMarkDTO;
import net.fenrezo.app.oa.model.CheckOnYearCalendarEntity;

public class CalendarUtils {

    /**
     * Week-start values match Calendar.DAY_OF_WEEK minus one, so Sunday is 0 and Saturday is 6.
     */
    public static final int START_SUNDAY = 0;
    public static final int START_MONDAY = START_SUNDAY + 1;
    public static final int START_TUESDAY = START_MONDAY + 1;
    public static final int START_WEDNESDAY = START_TUESDAY + 1;
    public static final int START_THURSDAY = START_WEDNESDAY + 1;
    public static final int START_FRIDAY = START_THURSDAY + 1;
    public static final int START_SATURDAY = START_FRIDAY + 1;

    /**
     * Single-character weekday names, indexed from Sunday.
     */
    private static final String[] WEEK_NAME_IN_CHINA = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Cached current date; a zero in any field means it is unset.
     */
    private static int system_year = 0;
    private static int system_month = 0;
    private static int system_day = 0;

    /**
     * Takes year, month and day from the first eight characters of a yyyyMMdd string; empty or
     * shorter input leaves the cache as it was.
     */
    public static void alignSystemDate(String dateStr) {
        if (!TextUtils.isEmpty(dateStr) && dateStr.length() >= 8) {
            system_year = ConvertUtil.toInt(dateStr.substring(0, 4));
            system_month = ConvertUtil.toInt(dateStr.substring(4, 6));
            system_day = ConvertUtil.toInt(dateStr.substring(6, 8));
        }
    }

    /**
     * User entries with a valid date string come first. Server dates are then added as working-day
     * entries (work = 1), unless a user entry or an earlier server entry already has that date, so
     * a user choice wins for that day.
     */
    private static ArrayList<CheckDateMarkDTO> combineServerAndUserSelect(ArrayList<String> serverData, ArrayList<CheckDateMarkDTO> userSelectedData) {
        ArrayList<CheckDateMarkDTO> dataWaitMark = new ArrayList<>();
        Set<String> existDays = new HashSet<>();

        if (!CommonUtil.isEmpty(userSelectedData)) {
            for (CheckDateMarkDTO item : userSelectedData) {
                if (!validateDateFormat(item.specialDay)) {
                    continue;
                }
                existDays.add(item.specialDay);
                dataWaitMark.add(item);
            }
        }

        //将服务端返回的日期转为CheckDateMarkDTO对象，与用户选择合并，方便标记处理
        if (!CommonUtil.isEmpty(serverData)) {
            for (String holiday : serverData) {
                if (!existDays.contains(holiday) && validateDateFormat(holiday)) {
                    CheckDateMarkDTO item = new CheckDateMarkDTO();
                    item.specialDay = holiday;
                    item.work = 1;
                    dataWaitMark.add(item);
                    existDays.add(holiday);
                }
            }
        }

        return dataWaitMark;
    }

    /**
     * Falls back to the device clock only while some cached field is zero, so a date set by
     * alignSystemDate or an earlier call stays in use. One is added to the month because Calendar
     * months are zero-based.
     */
    public static void ensureSystemDate() {
        if (system_year == 0 || system_month == 0 || system_day == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            system_year = calendar.get(Calendar.YEAR);
            system_month = calendar.get(Calendar.MONTH) + 1;
            system_day = calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * The year is unpadded and the month padded to two digits; generateYearMonthDay pads the day
     * as well.
     */
    public static String generateYearMonth(int year, int month) {
        return String.format("%d%02d", year, month);
    }

    public static String generateYearMonthDay(int year, int month, int day) {
        return String.format("%d%02d%02d", year, month, day);
    }

    public static List<MonthDataEntity> getMonthItemList(int year, int month) {
        return getMonthItemList(year, month, CalendarUtils.START_SUNDAY);
    }

    /**
     * The position wraps modulo 7, so 7 gives the same name as 0.
     */
    public static String getWeekName(int position) {
        return WEEK_NAME_IN_CHINA[position % WEEK_NAME_IN_CHINA.length];
    }

    /**
     * Reads year and month from the first six characters; for empty or shorter input it returns
     * the device's current year and month.
     */
    public static Pair<Integer, Integer> getYearMonthFromStr(String strDate) {
        if (!TextUtils.isEmpty(strDate) && strDate.length() >= 6) {
            int signReadMonthYear = ConvertUtil.toInt(strDate.substring(0, 4));
            int signReadMonth = ConvertUtil.toInt(strDate.substring(4, 6));
            return Pair.create(signReadMonthYear, signReadMonth);
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        return Pair.create(year, month);
    }

    /**
     * Nothing is marked when noWorkDay is empty, even if user selections exist. Each merged entry
     * is parsed as yyyyMMdd and skipped if any part is not positive. work == 1 marks the day
     * selected; any other value clears it.
     */
    public static void markSpecialMonthDay(List<MonthDataEntity> monthItemList, ArrayList<String> noWorkDay, ArrayList<CheckDateMarkDTO> userSelectedData) {
        if (CommonUtil.isEmpty(monthItemList) || CommonUtil.isEmpty(noWorkDay)) {
            return;
        }

        ArrayList<CheckDateMarkDTO> dataWaitMark = combineServerAndUserSelect(noWorkDay, userSelectedData);

        for (CheckDateMarkDTO dto : dataWaitMark) {
            String dayStr = dto.specialDay;
            int markYear = ConvertUtil.toInt(dayStr.substring(0, 4));
            int markMonth = ConvertUtil.toInt(dayStr.substring(4, 6));
            int markDay = ConvertUtil.toInt(dayStr.substring(6, 8));

            if (!validateDateFormat(markYear, markMonth, markDay)) {
                continue;
            }

            markWorkDay(monthItemList, markYear, markMonth, markDay, dto.work == 1);
        }
    }

    /**
     * Same marking across many months. Title rows are skipped, and only entities whose year and
     * month match the date are searched, stopping at the first one where markWorkDay finds the
     * day.
     */
    public static void markTotalSpecialMonthDay(List<CheckOnYearCalendarEntity> totalItemList, ArrayList<String> noWorkDay, ArrayList<CheckDateMarkDTO> userSelectedData) {
        if (CommonUtil.isEmpty(totalItemList) || CommonUtil.isEmpty(noWorkDay)) {
            return;
        }

        ArrayList<CheckDateMarkDTO> dataWaitMark = combineServerAndUserSelect(noWorkDay, userSelectedData);

        for (CheckDateMarkDTO dto : dataWaitMark) {
            String dayStr = dto.specialDay;
            int markYear = ConvertUtil.toInt(dayStr.substring(0, 4));
            int markMonth = ConvertUtil.toInt(dayStr.substring(4, 6));
            int markDay = ConvertUtil.toInt(dayStr.substring(6, 8));

            if (!validateDateFormat(markYear, markMonth, markDay)) {
                continue;
            }

            for (CheckOnYearCalendarEntity itemEntity : totalItemList) {
                if (itemEntity.isTitle) {
                    continue;
                }

                if (itemEntity.year == markYear && itemEntity.month == markMonth) {
                    if (markWorkDay(itemEntity.calendarList, markYear, markMonth, markDay, dto.work == 1)) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Finds the first cell with that date. Only cells that canSelect, meaning in the month and
     * after the cached current date, change. Returns true whenever the date is found, even if the
     * cell was left unchanged, so callers stop searching.
     */
    private static boolean markWorkDay(List<MonthDataEntity> monthItemList, int year, int month, int day, boolean isWorkDay) {

        if (CommonUtil.isEmpty(monthItemList)) {
            return false;
        }

        for (MonthDataEntity itemEntity : monthItemList) {
            if (itemEntity.isSameDay(year, month, day)) {
                if (itemEntity.canSelect()) {
                    if (isWorkDay) {
                        itemEntity.markSelect();
                    } else {
                        itemEntity.markUnSelect();
                    }
                }

                return true;
            }
        }
        return false;
    }

    //验证时间格式
    private static boolean validateDateFormat(String dateStr) {
        // Checks only for a non-empty string of at least eight characters; the characters
        // themselves are not checked here.
        return !TextUtils.isEmpty(dateStr) && dateStr.length() >= 8;
    }
    private static boolean validateDateFormat(int year,int month,int day) {
        // Rejects zero or negative parts, not out-of-range ones.
        return year > 0 && month > 0 && day > 0;
    }


    /**
     * 左右页，起始是星期天，所以开始位置距离星期天的偏移量
     *
     * @param startWeek {@link #START_SUNDAY}
     *                  {@link #START_MONDAY}
     *                  {@link #START_TUESDAY}
     *                  {@link #START_WEDNESDAY}
     *                  {@link #START_THURSDAY}
     *                  {@link #START_FRIDAY}
     *                  {@link #START_SATURDAY}
     */
    public static List<MonthDataEntity> getMonthItemList(int year, int month, int startWeek) {
        // Returns a whole number of weeks: leading days of the previous month, every day of the
        // month, then days of the next month. If the 1st is a Wednesday, DAY_OF_WEEK gives 4, so 3
        // days precede it counting from Sunday. With START_MONDAY that becomes (3 - 1 + 7) % 7 = 2
        // leading days.
        List<MonthDataEntity> monthItemList = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1.
        calendar.set(year, month - 1, 1);

        //计算左UI需要填充日期
        int weekNumberBefore = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        weekNumberBefore = (weekNumberBefore - startWeek + 7) % 7;
        for (int i = 0; i < weekNumberBefore; i++) {
            // Stepping back one day at a time and inserting at index 0 keeps the list in date
            // order.
            calendar.add(Calendar.DATE, -1);
            MonthDataEntity dataEntity = new MonthDataEntity(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            dataEntity.flag = MonthDataEntity.FLAG_NOT_CARD_MONTH;
            monthItemList.add(0, dataEntity);
        }

        //计算点卡月的日期
        ensureSystemDate();
        // Going one day back from the next month's 1st lands on this month's last day, which gives
        // the day count; the calendar is then reset to the 1st.
        calendar.set(year, month, 1);
        calendar.add(Calendar.DATE, -1);
        int cardMonthDayMax = calendar.get(Calendar.DATE);
        calendar.set(year, month - 1, 1);

        for (int i = 0; i < cardMonthDayMax; i++) {

            MonthDataEntity dataEntity = new MonthDataEntity(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            dataEntity.flag = MonthDataEntity.FLAG_DEFAULT;
            //当月日期标记
            if (dataEntity.lessThan(system_year, system_month, system_day) || dataEntity.isSameDay(system_year, system_month, system_day)) {
                // Days up to and including the cached current date are flagged, which makes
                // canSelect false for them.
                dataEntity.flag |= MonthDataEntity.FLAG_THIS_MONTH_BEFORE_TODAY;
            }
            monthItemList.add(dataEntity);

            calendar.add(Calendar.DATE, 1);
        }

        //计算RightUI显示填充的天
        int weekNumberAfter = monthItemList.size() % 7;
        // After the loop the calendar is on the next month's 1st, so trailing cells continue from
        // there. With 2 leading days and 31 days the list holds 33 entries; 33 % 7 = 5, so 2 are
        // added to reach 35.
        if (weekNumberAfter > 0) {
            for (int i = 0; i < 7 - weekNumberAfter; i++) {

                MonthDataEntity dataEntity = new MonthDataEntity(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                dataEntity.flag = MonthDataEntity.FLAG_NOT_CARD_MONTH;
                monthItemList.add(dataEntity);

                calendar.add(Calendar.DATE, 1);
            }
        }

        return monthItemList;
    }
}

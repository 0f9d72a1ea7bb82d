/*
 * Turns a lesson log detail response into a flat sequence of rows appended to a
 * TeachDetailAdapter. It first adds a duration row, then for each log step adds a title row
 * followed by rows chosen by the step's type code. List-type steps are cut into fixed-size groups
 * of three or four items, and each group becomes one row.
 */
package net.fenrezo.app.schoolmanage.util;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.app.schoolmanage.adapter.TeachDetailAdapter;
import net.fenrezo.app.schoolmanage.model.TeachDetailDTO;
import net.fenrezo.app.schoolmanage.model.re.RE_GetLogDetail;

public final class TeachLogDetailParser {
    /**
     * Step type codes matched against ccdlType. Codes 3 and 6 have no branch in parseData, so such
     * steps get only their title row and a log line.
     */
    public static final int TYPE_CLASS_ROOM = 1;
    public static final int TYPE_CHECK_NAME = 2;
    public static final int TYPE_ANALYSE_WORK = 3;

    public static final int TYPE_SCREEN_SHOT = 4;
    public static final int TYPE_TEACHING = 5;

    public static final int TYPE_SHARE_CIRCLE = 6;  //友好圈
    public static final int TYPE_SHARE_RESOURCE = 7;    //资料

    public static final int TYPE_CLASS_WORK = 8;

    private TeachLogDetailParser() {

    }

    /**
     * Returns false without touching the adapter when the step list is null or empty; otherwise
     * adds rows and returns true.
     */
    public static boolean parseData(@NonNull RE_GetLogDetail.WrapperBean data, @NonNull TeachDetailAdapter adapter) {
        if (CommonUtil.isEmpty(data.logDetailList)) {
            return false;
        }
        String timeText;//上课时间数据显示：数据在2分钟内，则显示1分钟；超过2分钟，则正常逻辑
        // teachTime is in milliseconds. Example: 185000 ms gives 185 s, which is at least 120, so
        // 185 / 60 = 3 and the text is 3分钟. 90000 ms gives 90 s and falls back to 1分钟, as does a
        // null numbers object.
        if (data.numbers != null &&
                (int) (data.numbers.teachTime / 1000L) >= 60 * 2) {
            timeText = (int) (data.numbers.teachTime / 1000L) / 60 + "分钟";
        } else {
            timeText = "1分钟";
        }
        adapter.add(new TeachDetailDTO.Time(timeText));

        for (RE_GetLogDetail.WrapperBean.LogDetailListBean b : data.logDetailList) {
            // Null steps are skipped entirely, with no title row.
            if (b == null) continue;
            TeachDetailDTO.Title titleDto = new TeachDetailDTO.Title(DateTimeUtil.toHourMinsTime(b.ccdlBegtime), b.ccdlContext);
            // The raw step is kept on the title row as its tag.
            titleDto.tag = b;
            adapter.add(titleDto);
            switch (b.ccdlType) {
                case TeachLogDetailParser.TYPE_CLASS_ROOM:
                    parseClassRoom(b, adapter);
                    break;
                case TeachLogDetailParser.TYPE_CHECK_NAME:
                    parseCheckName(b, adapter);
                    break;
                case TeachLogDetailParser.TYPE_SCREEN_SHOT:
                case TeachLogDetailParser.TYPE_TEACHING:
                case TeachLogDetailParser.TYPE_SHARE_RESOURCE:
                    parseResource(b, adapter);
                    break;
                case TeachLogDetailParser.TYPE_CLASS_WORK:
                    // Homework steps add one row holding the question count from the first content
                    // item, or null when there is no content.
                    String questionNum = null;
                    if (!CommonUtil.isEmpty(b.contentDetailList)) {
                        questionNum = b.contentDetailList.get(0).questionNum;
                    }
                    adapter.add(new TeachDetailDTO.FeedWork(questionNum));
                    break;
                default:
                    LogManager.e("授课详情：未知的授课步骤。ccdlTyp=" + b.ccdlType + "; ccdlId=" + b.ccdlId);
            }
        }
        return true;
    }

    private static void parseClassRoom(@NonNull RE_GetLogDetail.WrapperBean.LogDetailListBean b, @NonNull TeachDetailAdapter adapter) {
        if (CommonUtil.isEmpty(b.contentDetailList)) {
            return;
        }
        int size = b.contentDetailList.size();
        // Groups of three: with 5 items, i takes 0 and 3, giving rows [0,1,2] and [3,4,null]. The
        // inner break stops before reading past the last index, so only the final group can have
        // empty slots.
        for (int i = 0; i < size; i += 3) {
            RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean[] bean =
                    new RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean[3];
            TeachDetailDTO.ClassFeed dto = new TeachDetailDTO.ClassFeed(bean);
            for (int j = 0; j < 3; j++) {
                bean[j] = b.contentDetailList.get(i + j);
                if ((i + j + 1) >= size) {
                    break;
                }
            }
            adapter.add(dto);
        }
    }

    private static void parseCheckName(@NonNull RE_GetLogDetail.WrapperBean.LogDetailListBean b, @NonNull TeachDetailAdapter adapter) {
        if (CommonUtil.isEmpty(b.contentDetailList)) {
            return;
        }
        int size = b.contentDetailList.size();
        // Same grouping as parseClassRoom but four per row: 6 items give [0,1,2,3] and
        // [4,5,null,null].
        for (int i = 0; i < size; i += 4) {
            RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean[] bean =
                    new RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean[4];
            TeachDetailDTO.CheckName dto = new TeachDetailDTO.CheckName(bean);
            for (int j = 0; j < 4; j++) {
                bean[j] = b.contentDetailList.get(i + j);
                if ((i + j + 1) >= size) {
                    break;
                }
            }
            adapter.add(dto);
        }
    }

    /**
     * Shared by screenshot, teaching and shared-resource steps; items are grouped three per row
     * like parseClassRoom.
     */
    private static void parseResource(@NonNull RE_GetLogDetail.WrapperBean.LogDetailListBean b, @NonNull TeachDetailAdapter adapter) {
        if (CommonUtil.isEmpty(b.contentDetailList)) {
            return;
        }
        int size = b.contentDetailList.size();
        for (int i = 0; i < size; i += 3) {
            RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean[] bean =
                    new RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean[3];
            TeachDetailDTO.Resource dto = new TeachDetailDTO.Resource(bean);
            for (int j = 0; j < 3; j++) {
                bean[j] = b.contentDetailList.get(i + j);
                if ((i + j + 1) >= size) {
                    break;
                }
            }
            adapter.add(dto);
        }
    }
}

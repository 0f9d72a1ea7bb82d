/*
 * Holds one notice as returned by the notice list and detail requests, and derives its display
 * strings, hiding class names from student logins.
 */
package net.fenrezo.xuelets.app.user.homepage.model;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;

public class NoticeDetailDTO {

    /**
     * Values of noticeLevel.
     */
    public static final int NOTICE_LEVEL_URGENT = 1;
    public static final int NOTICE_LEVEL_IMPORTANT = 2;
    public static final int NOTICE_LEVEL_NORMAL = 3;

    /**
     * Values of noticeCategory; any value other than NOTICE_TYPE_CLASS is labelled as a school
     * notice.
     */
    public static final int NOTICE_TYPE_SCHOOL = 1;
    public static final int NOTICE_TYPE_CLASS = 2;

    public String noticeId;
    public String creator;
    public long startTime;
    public long endTime;
    public int noticeCategory;
    public String noticeTitle;
    public String noticeContent;
    public int noticeLevel;
    public List<String> classNameList;

    public boolean canShowClassName() {
        return !CommonUtil.isEmpty(classNameList) && !LoginManager.getInstance().isStudent();
    }

    /**
     * Joins the category label and the title with a full-width colon.
     */
    public String getCategoryAndTitle() {
        return String.format("%s：%s", getNoticeCategoryText(), noticeTitle);
    }

    public String getClassNameShortStr() {
        if (CommonUtil.isEmpty(classNameList)) {
            return "";
        }
        // For [A, B, C] this gives A followed by a suffix carrying the count 3. A single name is
        // returned alone, and an empty list gives an empty string.
        String head = classNameList.get(0);
        if (classNameList.size() > 1) {
            head += String.format("等%d个班级", classNameList.size());
        }
        return head;
    }

    public String getNoticeCategoryText() {
        if (noticeCategory == NOTICE_TYPE_CLASS) {
            return "班级公告";
        } else {
            return "学校公告";
        }
    }
}

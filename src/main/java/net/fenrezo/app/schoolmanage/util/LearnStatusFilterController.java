/*
 * Holds the grade, class and course filter views and refreshes them in cascade through
 * mFilterBack, so a change at one level refreshes that view and every view below it. It also holds
 * the shared filter entity. Static helpers check the app type and map role keys to short role
 * codes.
 */
package net.fenrezo.app.schoolmanage.util;

import android.text.TextUtils;

import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.app.schoolmanage.model.LearnStatusFilterEntity;
import net.fenrezo.app.schoolmanage.view.filter.LearnStatusFilterItemView;

/**
 * 学情统计筛选控制器,处理FilterView的联动事件
 */

public class LearnStatusFilterController {
    private LearnStatusFilterItemView mGradeView;
    private LearnStatusFilterItemView mClassView;
    private LearnStatusFilterItemView mCourseView;

    public LearnStatusFilterEntity mFilterEntity;
    public IFilterCallBack mFilterBack;

    public static final String ROLE_TYPE_SCH = "1";
    public static final String ROLE_TYPE_TCH = "2";
    public static final String ROLE_TYPE_BZR = "3";

    /**
     * True only when ConfigManager reports the app type "2".
     */
    public static boolean isFromMangerApp() {
        String type = ConfigManager.getAppType();
        if (type.equals("2")) {
            return true;
        }
        return false;
    }


    public LearnStatusFilterController(LearnStatusFilterItemView gradeView, LearnStatusFilterItemView classView, LearnStatusFilterItemView courseView) {
        mGradeView = gradeView;
        mClassView = classView;
        mCourseView = courseView;

        mFilterEntity = new LearnStatusFilterEntity();

        mFilterBack = new IFilterCallBack() {
            @Override
            public void refresh(int targetView) {
                // targetView picks where the cascade starts: 0 refreshes all three views, 1
                // refreshes class and course, and 2 refreshes only course. Any other value
                // refreshes nothing.
                switch (targetView) {
                    case 0:
                        mGradeView.refresh();
                        mClassView.refresh();
                        mCourseView.refresh();
                        break;
                    case 1:
                        mClassView.refresh();
                        mCourseView.refresh();
                        break;
                    case 2:
                        mCourseView.refresh();
                        break;
                }
            }

            @Override
            public void refreshAll() {
                mGradeView.refresh();
                mClassView.refresh();
                mCourseView.refresh();
            }
        };
    }

    /**
     * Maps the role keys "1", "2" and "3" to "sch", "tch" and "bzr". Returns null for an empty or
     * unknown key.
     */
    public static String getRoleTextByKey(String role) {
        if (!TextUtils.isEmpty(role)) {
            switch (role) {
                case ROLE_TYPE_SCH:
                    return "sch";
                case ROLE_TYPE_TCH:
                    return "tch";
                case ROLE_TYPE_BZR:
                    return "bzr";
            }
        }
        return null;
    }


    public interface IFilterCallBack {
        void refresh(int targetView);

        void refreshAll();
    }
}

/*
 * Defines the page labels that serve both as tab titles and as page ids, builds the root fragment
 * for a label, and builds the bottom tab list, which differs for teachers and other users.
 * MainFabHelper keys its button stubs on the same label values, so changing a label changes which
 * stub a page gets.
 */
package net.fenrezo.xuelets.utils.helper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.ui.widget.custom.IconTextTableLayout;
import net.fenrezo.space.fragment.MainCircleFragment;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.homepage.IndexHomePageFragment;
import net.fenrezo.xuelets.homework.fragment.IndexStudentStudyFragment;
import net.fenrezo.xuelets.magicwork.v3.fragment.SubCenterFragmentV3;
import net.fenrezo.xuelets.ui.fragment.MainCloudTeachFragment;
import net.fenrezo.xuelets.ui.fragment.MainMyInfoFragment;

public class MainTabHelper {
    public static final String PAGE_LABEL_HOMEPAGE = "首页";
    public static final String PAGE_LABEL_EDU = "教学";
    public static final String PAGE_LABEL_LEARN = "练习中心";
    public static final String PAGE_LABEL_STUDY= "学习";
    public static final String PAGE_LABEL_CIRCLE = "空间";
    public static final String PAGE_LABEL_PERSON = "我的";
    public static final String PAGE_LABEL_LEARN_LARGE_DATA = "学习大数据";

    /**
     * Returns null for PAGE_LABEL_LEARN_LARGE_DATA and for any unknown label, so callers must
     * handle a missing fragment.
     */
    public static XLBaseFragment createMainFragment(@NonNull String pageLabel) {
        switch (pageLabel) {

            case PAGE_LABEL_HOMEPAGE:
                return IndexHomePageFragment.newInstance();

            case PAGE_LABEL_EDU:
                return MainCloudTeachFragment.newInstance();

            case PAGE_LABEL_LEARN:
                return SubCenterFragmentV3.newInstance();

            case PAGE_LABEL_CIRCLE:
                return MainCircleFragment.newInstance();

            case PAGE_LABEL_PERSON:
                return MainMyInfoFragment.newInstance();

            case PAGE_LABEL_STUDY:
                return IndexStudentStudyFragment.newInstance();

            default:
                return null;
        }
    }

    @NonNull
    public static List<IconTextTableLayout.TabItem> createMainTabList(int initialCapacity) {
        List<IconTextTableLayout.TabItem> tabList = new ArrayList<>(initialCapacity);
        // The role is read on each call, so the list must be rebuilt after the logged-in role
        // changes.
        if (LoginManager.getInstance().isTeacher()) {
            tabList.add(new IconTextTableLayout.TabItem(PAGE_LABEL_HOMEPAGE, R.drawable.selector_main_icon_homepage, PAGE_LABEL_HOMEPAGE, "RL_MESSAGE", "R_SIGN"));
            tabList.add(new IconTextTableLayout.TabItem(PAGE_LABEL_EDU, R.drawable.selector_main_icon_education, PAGE_LABEL_EDU));
            tabList.add(IconTextTableLayout.TabItem.placeHolder());
            tabList.add(new IconTextTableLayout.TabItem(PAGE_LABEL_CIRCLE, R.drawable.selector_main_icon_circle, PAGE_LABEL_CIRCLE));
            tabList.add(new IconTextTableLayout.TabItem(PAGE_LABEL_PERSON, R.drawable.selector_main_icon_person, PAGE_LABEL_PERSON, "R_HOT", "R_BONUS", "R_APPROVAL", "R_LOG"));
        } else {
            tabList.add(new IconTextTableLayout.TabItem(PAGE_LABEL_HOMEPAGE, R.drawable.selector_main_icon_homepage, PAGE_LABEL_HOMEPAGE, "RL_MESSAGE", "R_SIGN"));
            tabList.add(new IconTextTableLayout.TabItem(PAGE_LABEL_STUDY, R.drawable.selector_main_icon_study, PAGE_LABEL_STUDY));
            tabList.add(IconTextTableLayout.TabItem.placeHolder());
            tabList.add(new IconTextTableLayout.TabItem(PAGE_LABEL_LEARN, R.drawable.selector_main_icon_learn, PAGE_LABEL_LEARN));
            tabList.add(new IconTextTableLayout.TabItem(PAGE_LABEL_PERSON, R.drawable.selector_main_icon_person, PAGE_LABEL_PERSON, "R_HOT", "R_BONUS", "R_FAMILY", "R_ACHIEVE", "R_COURSE"));
        }
        return tabList;
    }
}

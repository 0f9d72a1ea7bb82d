/*
 * Builds once a fixed table that maps a numeric screen type to the ordered buttons of its side
 * menu. Each button carries an action code from the constants, a background color, an icon
 * resource and a label. Callers fetch the singleton, look up a MenuInfo by type, then read buttons
 * by index until null comes back. The table is filled entirely in the private constructor and
 * nothing here changes it afterwards.
 */
package net.fenrezo.app.schoolmanage.util;

import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.app.schoolmanage.R;

public class SideMenuHelper {

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static SideMenuHelper instance;

    /**
     * Action codes stored in MenuUI.btnType. Buttons are told apart by this value, not by label,
     * so one code can carry different labels on different screens.
     */
    public static final int RESET_PASSWORD = 1;
    public static final int NOTIFY_DATA = 2;
    public static final int REMOVE_MANAGERS = 3;
    public static final int LEAVE_SCHOOL = 4;

    public static final int NOTIFY_DUTY = 5;
    public static final int DELETE_DUTY = 6;
    public static final int BACK_SCHOOL = 7;
    public static final int ADD_MANAGERS = 8;

    public static final int APPLY_CLASS_REJECT = 9;
    public static final int APPLY_CLASS_AGREE = 10;
    public static final int BACK_EDUCATIONAL = 11;

    public static final int LEAVE_GROUP = 10;

    /**
     * Opaque ARGB colors: the leading ff byte is full alpha and the rest is the RGB value named in
     * the constant.
     */
    private static final int COLOR_FEBA00 = 0xffFEBA00;
    private static final int COLOR_4285F4 = 0xff4285F4;
    private static final int COLOR_FF4545 = 0xffFF4545;
    private static final int COLOR_acacac = 0xffacacac;
    private static final int COLOR_4184f3 = 0xff4184f3;

    /**
     * One side-menu button. As a non-static inner class it can only be built with an enclosing
     * SideMenuHelper, which here is always the singleton's constructor.
     */
    public class MenuUI {
        public int btnType;
        @DrawableRes
        public int icon;
        public String text;
        @ColorInt
        public int bgColor;

        MenuUI(int btnType, int bgColor, int icon, String text) {
            this.btnType = btnType;
            this.icon = icon;
            this.text = text;
            this.bgColor = bgColor;
        }
    }

    /**
     * The buttons for one screen type, in display order.
     */
    public class MenuInfo {
        int fragmentType;
        List<MenuUI> menuUIs;

        MenuInfo(int fragmentType) {
            this.fragmentType = fragmentType;
            this.menuUIs = new ArrayList<>();
        }

        public int getFragmentType() {
            return fragmentType;
        }

        /**
         * Returns null once index reaches the list size, so callers can loop from 0 until null. A
         * negative index is not guarded and throws from ArrayList.get.
         */
        public MenuUI getMenuMenu(int index) {
            if (index >= this.menuUIs.size()) {
                return null;
            }
            return this.menuUIs.get(index);
        }
    }

    /**
     * Returns the same instance on every call; the first call also builds the whole menu table.
     */
    public static SideMenuHelper getInstance() {
        if (instance == null) {
            instance = new SideMenuHelper();
        }
        return instance;
    }

    /**
     * Keyed by fragmentType; SparseArray maps int keys without boxing them.
     */
    private SparseArray<MenuInfo> mMenuArray;

    private SideMenuHelper() {
        mMenuArray = new SparseArray<>();

        // Registered types are 1, 2, 3, 5, 6, 7, 8, 9, 15, 16, 18 and 39. Each put uses the
        // MenuInfo's own fragmentType as the key, so the key and the stored type always agree.
        MenuInfo teacherProfileMenuInfo = new MenuInfo(1);
        teacherProfileMenuInfo.menuUIs.add(new MenuUI(RESET_PASSWORD, COLOR_acacac, R.mipmap.icon_reset_password, "重置密码"));
        teacherProfileMenuInfo.menuUIs.add(new MenuUI(NOTIFY_DATA, COLOR_FEBA00, R.mipmap.icon_white_book_draw, "更新资料"));
        teacherProfileMenuInfo.menuUIs.add(new MenuUI(LEAVE_SCHOOL, COLOR_4184f3, R.mipmap.icon_white_leave, "学生离校"));
        mMenuArray.put(teacherProfileMenuInfo.fragmentType, teacherProfileMenuInfo);

        MenuInfo teacherProfileClass = new MenuInfo(2);
        teacherProfileClass.menuUIs.add(new MenuUI(RESET_PASSWORD, COLOR_acacac, R.mipmap.icon_reset_password, "重置密码"));
        teacherProfileClass.menuUIs.add(new MenuUI(LEAVE_SCHOOL, COLOR_4184f3, R.mipmap.icon_white_leave, "学生离校"));
        mMenuArray.put(teacherProfileClass.fragmentType, teacherProfileClass);

        MenuInfo teacherProfileLeave = new MenuInfo(5);
        teacherProfileLeave.menuUIs.add(new MenuUI(BACK_SCHOOL, COLOR_4184f3, R.mipmap.icon_white_back, "返校"));
        mMenuArray.put(teacherProfileLeave.fragmentType, teacherProfileLeave);

        MenuInfo teacherProfileOther = new MenuInfo(6);
        teacherProfileOther.menuUIs.add(new MenuUI(RESET_PASSWORD, COLOR_acacac, R.mipmap.icon_reset_password, "重置密码"));
        teacherProfileOther.menuUIs.add(new MenuUI(NOTIFY_DATA, COLOR_FEBA00, R.mipmap.icon_white_book_draw, "更新资料"));
        // Same three buttons as type 1, but the LEAVE_SCHOOL button shows a different label while
        // its action code stays the same.
        teacherProfileOther.menuUIs.add(new MenuUI(LEAVE_SCHOOL, COLOR_4184f3, R.mipmap.icon_white_leave, "教师离校"));
        mMenuArray.put(teacherProfileOther.fragmentType, teacherProfileOther);

        MenuInfo teacherProfileManager = new MenuInfo(7);
        teacherProfileManager.menuUIs.add(new MenuUI(NOTIFY_DATA, COLOR_FEBA00, R.mipmap.icon_white_book_draw, "更新资料"));
        teacherProfileManager.menuUIs.add(new MenuUI(REMOVE_MANAGERS, COLOR_4184f3, R.mipmap.icon_white_leave, "移出管理层"));
        mMenuArray.put(teacherProfileManager.fragmentType, teacherProfileManager);

        MenuInfo teacherProfileDuty = new MenuInfo(9);
        teacherProfileDuty.menuUIs.add(new MenuUI(NOTIFY_DUTY, COLOR_FEBA00, R.mipmap.icon_white_book_draw, "更新职务"));
        teacherProfileDuty.menuUIs.add(new MenuUI(DELETE_DUTY, COLOR_4184f3, R.mipmap.icon_white_delete, "删除职务"));
        mMenuArray.put(teacherProfileDuty.fragmentType, teacherProfileDuty);

        MenuInfo teacherProfileDutyOption = new MenuInfo(8);
        teacherProfileDutyOption.menuUIs.add(new MenuUI(BACK_SCHOOL, COLOR_4184f3, R.mipmap.icon_white_back, "返校"));
        mMenuArray.put(teacherProfileDutyOption.fragmentType, teacherProfileDutyOption);

        MenuInfo studentClassMoveList = new MenuInfo(16);
        studentClassMoveList.menuUIs.add(new MenuUI(NOTIFY_DUTY, COLOR_FEBA00, R.mipmap.icon_white_book_draw, "更新职务"));
        studentClassMoveList.menuUIs.add(new MenuUI(DELETE_DUTY, COLOR_4184f3, R.mipmap.icon_white_delete, "删除职务"));
        mMenuArray.put(studentClassMoveList.fragmentType, studentClassMoveList);

        // Buttons keep insertion order, so agree is index 0 and reject is index 1 on the red
        // background.
        MenuInfo studentClassMoveApply = new MenuInfo(3);
        studentClassMoveApply.menuUIs.add(new MenuUI(APPLY_CLASS_AGREE, COLOR_FEBA00, R.mipmap.sm_ic_apply_agree, "同意"));
        studentClassMoveApply.menuUIs.add(new MenuUI(APPLY_CLASS_REJECT, COLOR_FF4545, R.mipmap.sm_ic_apply_reject, "拒绝"));
        mMenuArray.put(studentClassMoveApply.fragmentType, studentClassMoveApply);

        MenuInfo studentInfo = new MenuInfo(18);
        studentInfo.menuUIs.add(new MenuUI(NOTIFY_DATA, COLOR_FEBA00, R.mipmap.icon_white_book_draw, "更新资料"));
        studentInfo.menuUIs.add(new MenuUI(LEAVE_GROUP, COLOR_4184f3, R.mipmap.icon_white_leave, "更换部门"));
        mMenuArray.put(studentInfo.fragmentType, studentInfo);

        MenuInfo parentInfo = new MenuInfo(39);
        parentInfo.menuUIs.add(new MenuUI(RESET_PASSWORD, COLOR_acacac, R.mipmap.icon_reset_password, "重置密码"));
        parentInfo.menuUIs.add(new MenuUI(NOTIFY_DATA, COLOR_FEBA00, R.mipmap.icon_white_book_draw, "更新资料"));
        parentInfo.menuUIs.add(new MenuUI(LEAVE_GROUP, COLOR_4184f3, R.mipmap.icon_white_leave, "成员离职"));
        mMenuArray.put(parentInfo.fragmentType, parentInfo);

        MenuInfo classFragment = new MenuInfo(15);
        classFragment.menuUIs.add(new MenuUI(BACK_EDUCATIONAL, COLOR_4285F4, R.mipmap.sm_ic_member_back, "恢复成员"));
        mMenuArray.put(classFragment.fragmentType, classFragment);
    }

    /**
     * Returns null for any type not registered in the constructor, such as 4 or 0, so callers must
     * check before reading buttons.
     */
    @Nullable
    public MenuInfo getInfoMenuByType(int fragmentType) {
        return mMenuArray.get(fragmentType);
    }

}

/*
 * Fills one row layout for lists of students or staff, with fragmentType choosing which fields
 * each row shows, what goes into each text slot and whether the row is selectable. convert first
 * does shared setup (avatar reset, swipe menu, content click registration) and then hands the row
 * to one per-mode binder, which reads the item only when it is a StudentInfoDTO or an
 * AuthorityMemberDTO. Selectable modes go through selectCommon, which reads and toggles checked
 * state in the CheckBoxPool by item id. Swipe menus come from SideMenuHelper for the same
 * fragmentType, and the four menu view ids are filled in slot order.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.MapSet;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.utils.SlideMenuUtil;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.AuthorityMemberDTO;
import net.fenrezo.app.schoolmanage.model.StudentInfoDTO;
import net.fenrezo.app.schoolmanage.util.CheckBoxPool;
import net.fenrezo.app.schoolmanage.util.SideMenuHelper;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

/**
 * T is unbounded, so each binder checks the item's runtime type. An item of another type gets only
 * the shared setup from convert, plus any visibility changes a binder makes outside its type
 * check.
 */
public class UserManageAdapter<T> extends XLBaseAdapter<T, XLBaseViewHolder> {

    /**
     * Mode code set once at construction. It picks the binder in convert and the menu set
     * SideMenuHelper returns in initSwipeMenu.
     */
    private int fragmentType;

    /**
     * Shared checked-state store. selectCommon and its click listener use it without a null check,
     * so it has to be set before a MapSet.MapSetModel item is bound in a mode that calls
     * selectCommon.
     */
    private CheckBoxPool mCheckBoxPool;
    /**
     * Menu slot view ids in order: slot i is filled from infoMenu.getMenuMenu(i). The list is
     * filled by init.
     */
    private List<Integer> mMenuViewIds = new ArrayList<>();

    public UserManageAdapter(int fragmentType) {
        super(R.layout.item_user_manage);
        init(fragmentType);
    }

    public UserManageAdapter(int fragmentType, int layoutResId) {
        super(layoutResId);
        init(fragmentType);
    }

    /**
     * Shared by both constructors; it records the mode and adds the four menu slot ids in order.
     */
    private void init(int fragmentType) {
        this.fragmentType = fragmentType;
        mMenuViewIds.add(R.id.menu_1);
        mMenuViewIds.add(R.id.menu_2);
        mMenuViewIds.add(R.id.menu_3);
        mMenuViewIds.add(R.id.menu_4);
    }

    /**
     * Besides attaching the adapter, this hooks SlideMenuUtil's close-menu listener onto the
     * RecyclerView.
     */
    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        SlideMenuUtil.bindCloseMenuListener(recyclerView);
    }

    /**
     * Must be called before selectable rows are bound or tapped; see mCheckBoxPool.
     */
    public void setCheckBoxPool(CheckBoxPool checkBoxPool) {
        mCheckBoxPool = checkBoxPool;
    }

    // 在学班级人员 (普通学生)
    private void studentInSchool(XLBaseViewHolder helper, T item) {
        // The duty slot is hidden even when the item is not a StudentInfoDTO.
        helper.setVisibility(R.id.tv_user_duty, View.GONE);
        if (item instanceof StudentInfoDTO) {
            StudentInfoDTO studentInfo = (StudentInfoDTO) item;
            // In this mode the subject slot shows the class alias name and the id slot the user
            // id.
            helper.setText(R.id.tv_user_name, StringUtil.ellipsizeName(studentInfo.getRealName()))
                    .setText(R.id.tv_user_manage_subject, studentInfo.getClassAliasName())
                    .setText(R.id.tv_user_manage_id, studentInfo.getUserId());
            ImageManager.bindImage((ImageView) helper.getView(R.id.iv_user_head), studentInfo.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        }
    }

    // 班级不在校(已离校) 班级学生 (普通学生)
    private void leaveSchool(XLBaseViewHolder helper, T item) {
        if (item instanceof StudentInfoDTO) {
            StudentInfoDTO studentInfo = (StudentInfoDTO) item;
            // Unlike studentInSchool, the subject slot holds the user id, the duty slot the class
            // alias, and the id slot the last login stamp formatted by DateTimeUtil.toYYYYMMdd.
            helper.setText(R.id.tv_user_name, StringUtil.ellipsizeName(studentInfo.getRealName()))
                    .setText(R.id.tv_user_manage_subject, studentInfo.getUserId())
                    .setText(R.id.tv_user_duty, studentInfo.getClassAliasName())
                    .setText(R.id.tv_user_manage_id, DateTimeUtil.toYYYYMMdd(studentInfo.getLastLoginDateStamp()));
            ImageManager.bindImage((ImageView) helper.getView(R.id.iv_user_head), studentInfo.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        }
    }

    // 未分配班级学生 (普通学生)
    private void notInClass(XLBaseViewHolder helper, T item) {
        if (item instanceof StudentInfoDTO) {
            StudentInfoDTO studentInfo = (StudentInfoDTO) item;
            helper.setText(R.id.tv_user_name, StringUtil.ellipsizeName(studentInfo.getRealName()))
                    .setText(R.id.tv_user_manage_id, studentInfo.getUserId());
            ImageManager.bindImage(mContext, (ImageView) helper.getView(R.id.iv_user_head), studentInfo.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        }
        // These two hide calls sit outside the type check, so they apply to every item in this
        // mode.
        helper.setVisible(R.id.tv_user_manage_subject, false);
        helper.setGone(R.id.tv_user_duty, false);
    }

    private void backSchool(XLBaseViewHolder helper, T item) {
        // Selection state is applied before the student fields are written.
        selectCommon(helper, item);
        if (item instanceof StudentInfoDTO) {
            StudentInfoDTO studentInfo = (StudentInfoDTO) item;
            // The id slot takes getLastLoginDate as given, whereas leaveSchool formats a
            // timestamp.
            helper.setText(R.id.tv_user_name, StringUtil.ellipsizeName(studentInfo.getRealName()))
                    .setText(R.id.tv_user_duty, studentInfo.getClassAliasName())
                    .setText(R.id.tv_user_manage_subject, studentInfo.getUserId())
                    .setText(R.id.tv_user_manage_id, studentInfo.getLastLoginDate());
            ImageManager.bindImage((ImageView) helper.getView(R.id.iv_user_head), studentInfo.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        }
    }

    // 添加教学管理人员
    private void addManagers(XLBaseViewHolder helper, T item) {
        // After selection setup, binds avatar and name, puts the school duty string in the subject
        // slot and the subject name in the id slot, and hides the duty slot.
        selectCommon(helper, item);

        if (item instanceof AuthorityMemberDTO) {
            AuthorityMemberDTO memberDTO = (AuthorityMemberDTO) item;
            ImageManager.bindImage(mContext, (ImageView) helper.getView(R.id.iv_user_head), memberDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
            helper.setVisibility(R.id.tv_user_duty, View.GONE);
            helper.setText(R.id.tv_user_name, StringUtil.ellipsizeName(memberDTO.realName))
                    .setText(R.id.tv_user_manage_subject, memberDTO.getSchoolMemberDutyStr())
                    .setText(R.id.tv_user_manage_id, memberDTO.subjectName);
        }
    }

    // 添加班主任
    private void addClassMaster(XLBaseViewHolder helper, T item) {
        // Binds exactly the same fields as addManagers, also after selectCommon.
        selectCommon(helper, item);

        if (item instanceof AuthorityMemberDTO) {
            AuthorityMemberDTO memberDTO = (AuthorityMemberDTO) item;
            ImageManager.bindImage(mContext, (ImageView) helper.getView(R.id.iv_user_head), memberDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
            helper.setVisibility(R.id.tv_user_duty, View.GONE);
            helper.setText(R.id.tv_user_name, StringUtil.ellipsizeName(memberDTO.realName))
                    .setText(R.id.tv_user_manage_subject, memberDTO.getSchoolMemberDutyStr())
                    .setText(R.id.tv_user_manage_id, memberDTO.subjectName);
        }
    }

    private void teacherInSchool(XLBaseViewHolder helper, T item) {
        if (item instanceof AuthorityMemberDTO) {
            AuthorityMemberDTO memberDTO = (AuthorityMemberDTO) item;
            // The school duty string goes into the duty slot here, not into the subject slot as in
            // the add modes.
            String dutyStr = memberDTO.getSchoolMemberDutyStr();
            // Subject label: with no subject list it falls back to subjectName; a list of 3 gives
            // "3个学科"; a list of 1 shows that entry's subjectName.
            String subjectStr = CommonUtil.isEmpty(memberDTO.subject) ? memberDTO.subjectName
                    : memberDTO.subject.size() > 1 ? memberDTO.subject.size() + "个学科" : memberDTO.subject.get(0).subjectName;
            helper.setText(R.id.tv_user_name, StringUtil.ellipsizeName(memberDTO.realName))
                    .setText(R.id.tv_user_manage_subject, subjectStr)
                    .setText(R.id.tv_user_manage_id, memberDTO.userId)
                    .setText(R.id.tv_user_duty, dutyStr);

            ImageManager.bindImage((ImageView) helper.getView(R.id.iv_user_head), memberDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());

        }

    }

    // 班级不在校 班主任  授课老师
    private void teacherLeaveSchool(XLBaseViewHolder helper, T item) {
        if (item instanceof AuthorityMemberDTO) {
            AuthorityMemberDTO memberDTO = (AuthorityMemberDTO) item;
            ImageManager.bindImage(mContext, (ImageView) helper.getView(R.id.iv_user_head), memberDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
            // The id slot shows the date field as is, without formatting.
            helper.setText(R.id.tv_user_name, StringUtil.ellipsizeName(memberDTO.realName))
                    .setText(R.id.tv_user_duty, memberDTO.getSchoolMemberDutyStr())
                    .setText(R.id.tv_user_manage_subject, memberDTO.subjectName)
                    .setText(R.id.tv_user_manage_id, memberDTO.date);
        }
    }

    // 教务人员
    private void orgMember(XLBaseViewHolder helper, T item) {
        if (item instanceof AuthorityMemberDTO) {
            AuthorityMemberDTO memberDTO = (AuthorityMemberDTO) item;
            ImageManager.bindImage(mContext, (ImageView) helper.getView(R.id.iv_user_head), memberDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
            // Uses the org duty string, not the school duty string the teacher modes use.
            String dutyStr = memberDTO.getOrgMemberDutyStr();
            // Grade and subject slots show counts: 2 grades gives "2个年级". When CommonUtil.isEmpty
            // holds for a list, its slot is set to an empty string.
            helper.setText(R.id.tv_user_duty, dutyStr)
                    .setText(R.id.tv_user_name, StringUtil.ellipsizeName(memberDTO.realName))
                    .setText(R.id.tv_user_manage_id, CommonUtil.isEmpty(memberDTO.grade) ? "" : memberDTO.grade.size() + "个年级")
                    .setText(R.id.tv_user_manage_subject, CommonUtil.isEmpty(memberDTO.subject) ? "" : memberDTO.subject.size() + "个学科");
            // convert already ran initSwipeMenu for this row, so this repeats the same menu setup.
            initSwipeMenu(helper);
        }
    }

    /**
     * Turns swipe off and makes the menu icon invisible when the logged-in user is a teacher or
     * education staff, or when SideMenuHelper has no menu for this fragmentType. Otherwise it
     * enables swipe, fills or hides each slot and links the icon to the swipe layout. Both
     * branches set swipe and icon state explicitly, so a recycled row does not keep the previous
     * row's menu state.
     */
    private void initSwipeMenu(XLBaseViewHolder helper) {
        SideMenuHelper.MenuInfo infoMenu = SideMenuHelper.getInstance().getInfoMenuByType(fragmentType);
        EasySwipeMenuLayout easySwipeMenuLayout = helper.getView(R.id.swipe_menu);
        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isEducationStaff() || infoMenu == null) {
            easySwipeMenuLayout.setCanLeftSwipe(false);
            helper.setVisibility(R.id.iv_user_manage_menu, View.INVISIBLE);
        } else {
            easySwipeMenuLayout.setCanLeftSwipe(true);
            helper.setVisibility(R.id.iv_user_manage_menu, View.VISIBLE);

            for (int i = 0; i < mMenuViewIds.size(); i++) {
                int menuId = mMenuViewIds.get(i);
                View menuView = helper.getView(menuId);
                // The instanceof test also rejects a null view.
                if (menuView != null && (menuView instanceof TextView)) {
                    setMenuView((TextView) menuView, infoMenu.getMenuMenu(i));
                }
                // Every slot id is registered for child clicks, hidden ones included. setMenuView
                // stores the button type in each slot's tag.
                helper.addOnClickListener(menuId);
            }

            SlideMenuUtil.bindEasySwipeMenuLayout(easySwipeMenuLayout, helper.getView(R.id.iv_user_manage_menu));
        }
    }

    // 团队成员离校
    private void memberLeave(XLBaseViewHolder helper, T item) {
        if (item instanceof AuthorityMemberDTO) {
            AuthorityMemberDTO memberDTO = (AuthorityMemberDTO) item;
            ImageManager.bindImage(mContext, (ImageView) helper.getView(R.id.iv_user_head), memberDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());

            // The subject slot holds the user id and the id slot the update time formatted by
            // DateTimeUtil.toYYYYMMdd.
            helper.setText(R.id.tv_user_duty, memberDTO.getOrgMemberDutyStr())
                    .setText(R.id.tv_user_name, StringUtil.ellipsizeName(memberDTO.realName))
                    .setText(R.id.tv_user_manage_subject, memberDTO.userId)
                    .setText(R.id.tv_user_manage_id, DateTimeUtil.toYYYYMMdd(memberDTO.updateTime));
            initSwipeMenu(helper);

        }
    }

    // 离校员工
    private void recoveryLeave(XLBaseViewHolder helper, T item) {
        selectCommon(helper, item);
        if (item instanceof AuthorityMemberDTO) {
            AuthorityMemberDTO memberDTO = (AuthorityMemberDTO) item;
            ImageManager.bindImage(mContext, (ImageView) helper.getView(R.id.iv_user_head), memberDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());

            helper.setText(R.id.tv_user_duty, memberDTO.getOrgMemberDutyStr())
                    .setText(R.id.tv_user_name, StringUtil.ellipsizeName(memberDTO.realName))
                    .setText(R.id.tv_user_manage_subject, memberDTO.userId)
                    .setText(R.id.tv_user_manage_id, DateTimeUtil.toYYYYMMdd(memberDTO.updateTime));
            // Overrides the swipe setup convert applied earlier: in this mode the menu icon is
            // hidden and swiping is off.
            helper.setVisibility(R.id.iv_user_manage_menu, View.GONE);
            ((EasySwipeMenuLayout) helper.getView(R.id.swipe_menu)).setCanLeftSwipe(false);
        }
    }

    //员工回校
    private void teacherBackSchool(XLBaseViewHolder helper, T item) {
        // Binds the same fields as teacherLeaveSchool, with selection applied first.
        selectCommon(helper, item);

        if (item instanceof AuthorityMemberDTO) {
            AuthorityMemberDTO memberDTO = (AuthorityMemberDTO) item;
            ImageManager.bindImage(mContext, (ImageView) helper.getView(R.id.iv_user_head), memberDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
            helper.setText(R.id.tv_user_name, StringUtil.ellipsizeName(memberDTO.realName))
                    .setText(R.id.tv_user_duty, memberDTO.getSchoolMemberDutyStr())
                    .setText(R.id.tv_user_manage_subject, memberDTO.subjectName)
                    .setText(R.id.tv_user_manage_id, memberDTO.date);
        }

    }


    @Override
    protected void convert(XLBaseViewHolder helper, T item) {
        // Binds the avatar first with an empty path. Binders that recognise the item then bind it
        // again with the real icon.
        ImageManager.bindImage(mContext, (ImageView) helper.getView(R.id.iv_user_head), "", ImageManager.getCommonProvider().getCircleAvatarOption());
        // Swipe setup runs for every mode before the binder. That is why recoveryLeave and
        // addEducationMember switch swiping off afterwards, and why selectCommon can then hide the
        // menu icon for selectable items.
        initSwipeMenu(helper);
        // In modes that call selectCommon, that method later calls setOnClickListener on this same
        // view, which replaces any listener the view held, so a row tap toggles the check instead.
        helper.addOnClickListener(R.id.ll_user_manange_content);

        // Any fragmentType not listed below, such as 3 or 7, gets only the shared setup above.
        switch (fragmentType) {
            case 1:
                studentInSchool(helper, item);
                break;
            case 2:
                notInClass(helper, item);
                break;
            case 5:
                leaveSchool(helper, item);
                break;
            case 4:
                distributionClass(helper, item);
                break;
            case 6:
                teacherInSchool(helper, item);
                break;
            case 8:
                teacherLeaveSchool(helper, item);
                break;
            case 18:
                orgMember(helper, item);
                break;
            case 15:
                memberLeave(helper, item);
                break;
            case 17:
                recoveryLeave(helper, item);
                break;
            case 10:
                teacherBackSchool(helper, item);
                break;
            case 11:
                addManagers(helper, item);
                break;
            case 12:
                backSchool(helper, item);
                break;
            case 13:
                addClassMaster(helper, item);
                break;
            case 19:
                addEducationMember(helper, item);
                break;
        }
    }

    private void addEducationMember(XLBaseViewHolder helper, T item) {
        selectCommon(helper, item);
        if (item instanceof AuthorityMemberDTO) {
            AuthorityMemberDTO memberDTO = (AuthorityMemberDTO) item;
            ImageManager.bindImage(mContext, (ImageView) helper.getView(R.id.iv_user_head), memberDTO.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            // Only the org duty and name are filled here; the menu, swipe, subject slot and id
            // slot are turned off below.
            helper.setText(R.id.tv_user_duty, memberDTO.getOrgMemberDutyStr())
                    .setText(R.id.tv_user_name, StringUtil.ellipsizeName(memberDTO.realName));
            //隐藏右侧菜单
            helper.setVisibility(R.id.iv_user_manage_menu, View.GONE);
            ((EasySwipeMenuLayout) helper.getView(R.id.swipe_menu)).setCanLeftSwipe(false);
            //隐藏班级和科目
            helper.setVisibility(R.id.tv_user_manage_subject, View.GONE);
            helper.setVisibility(R.id.tv_user_manage_id, View.GONE);
        }
    }

    /**
     * Selectable form of notInClass: the same name and id fields, but the subject slot is made
     * invisible through getView and the duty slot is hidden. Both hide calls run for every item.
     */
    private void distributionClass(XLBaseViewHolder helper, T item) {
        selectCommon(helper, item);
        if (item instanceof StudentInfoDTO) {
            StudentInfoDTO studentInfo = (StudentInfoDTO) item;
            helper.setText(R.id.tv_user_name, StringUtil.ellipsizeName(studentInfo.getRealName()))
                    .setText(R.id.tv_user_manage_id, studentInfo.getUserId());
            ImageManager.bindImage(mContext, (ImageView) helper.getView(R.id.iv_user_head), studentInfo.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        }
        helper.getView(R.id.tv_user_manage_subject).setVisibility(View.INVISIBLE);
        helper.setGone(R.id.tv_user_duty, false);
    }

    /**
     * Only MapSet.MapSetModel items become selectable. For them the checkbox is shown, its state
     * and the content background follow mCheckBoxPool for the item's id, and the menu icon is made
     * invisible. Items of other types leave these views unchanged.
     */
    private void selectCommon(XLBaseViewHolder selectHelper, final T item) {
        if (item instanceof MapSet.MapSetModel) {
            boolean isCheck = mCheckBoxPool.isCheck(((MapSet.MapSetModel) item).getId());
            // The background is 0xffeef5fc for a checked row and 0xffffffff otherwise, so the
            // selection shows across the whole row.
            selectHelper.setVisibility(R.id.cb_user_check, View.VISIBLE)
                    .setChecked(R.id.cb_user_check, isCheck)
                    .setBackgroundColor(R.id.ll_user_manange_content, isCheck ? 0xffeef5fc : 0xffffffff);
            selectHelper.getView(R.id.iv_user_manage_menu).setVisibility(View.INVISIBLE);
            // One listener serves both the row and the checkbox. It only toggles the pool entry
            // for this item's id, which is why item is final.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCheckBoxPool.changeCheck(((MapSet.MapSetModel) item).getId());
                }
            };
            selectHelper.getView(R.id.ll_user_manange_content).setOnClickListener(listener);
            selectHelper.getView(R.id.cb_user_check).setOnClickListener(listener);
        }
    }

    /**
     * A null MenuUI hides the slot. Otherwise the slot gets text, background colour, a top
     * compound drawable and btnType as its view tag, so a click on the slot can be matched to its
     * button type.
     */
    private void setMenuView(TextView menuView, SideMenuHelper.MenuUI menuUI) {
        if (menuUI == null) {
            menuView.setVisibility(View.GONE);
        } else {
            menuView.setVisibility(View.VISIBLE);
            menuView.setText(menuUI.text);
            menuView.setBackgroundColor(menuUI.bgColor);
            menuView.setCompoundDrawablesWithIntrinsicBounds(0, menuUI.icon, 0, 0);
            menuView.setTag(menuUI.btnType);
        }
    }

}

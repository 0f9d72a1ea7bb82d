/*
 * Shows the members of one homework sub-group as a selectable list and hands back the edited
 * selection. The group arrives as JSON through an XLGlobalManager temp variable, or from saved
 * state after recreation, and is parsed into mGroupChildBean. getOriginalUsers turns its members
 * into UserContactWrapper rows for SelectContactUserFragment. On confirm, processResultData copies
 * each row's isSelected back by position. The result leaves as JSON in the
 * "PARAM_HOME_WORK_STUDENT_LIST" temp variable, with RESULT_OK but no Intent data.
 */
package net.fenrezo.im.activity;

import android.os.Bundle;
import android.view.View;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PinyinUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.im.R;
import net.fenrezo.im.contact.SelectContactHelper;
import net.fenrezo.im.fragment.SelectContactUserFragment;
import net.fenrezo.im.model.GroupChildMemberBean;
import net.fenrezo.im.model.LearnGroupChildBean;

/**
 * 布置作业 选区子分组用户
 */
@Route("im/groupHomeworkUser")
public class HomeWorkGroupUserActivity extends XLBaseActivity implements SelectContactHelper.ISelectContactFragmentParam {

    /**
     * One key serves both the incoming temp variable and the saved-state string, so a recreated
     * activity finds its data under the same name.
     */
    public static final String HOMEWORK_GROUP_USER = "HOMEWORK_GROUP_USER";

    private LearnGroupChildBean mGroupChildBean;

    /**
     * Set when generateFragment runs; processResultData reads all rows through it.
     */
    private SelectContactHelper.ISelectContactData mSelectContactParam = null;

    @Override
    public int getGroupType() {
        return 0;
    }

    @Override
    public String getClassId() {
        return null;
    }

    /**
     * Every call rebuilds the rows from the model and sorts the members again.
     */
    @Override
    public List<SelectContactHelper.UserContactWrapper> getOriginalUsers() {
        return translateData();
    }

    /**
     * Returns null, not an empty list, when there is no group or no members. Every row is enabled,
     * and its selection starts from the member's stored isSelected, so earlier choices are shown
     * again.
     */
    private List<SelectContactHelper.UserContactWrapper> translateData() {
        if (mGroupChildBean == null || CommonUtil.isEmpty(mGroupChildBean.groupMembers)) {
            return null;
        }

        // Sorting in place and then reading the same list keeps index i of groupMembers and of the
        // returned rows on the same member, which processResultData relies on.
        mGroupChildBean.groupMembers = sortByFirstChar(mGroupChildBean.groupMembers);
        List<GroupChildMemberBean> oldList = mGroupChildBean.groupMembers;
        List<SelectContactHelper.UserContactWrapper> newList = new ArrayList<>(oldList.size());
        GroupChildMemberBean sourceBean;
        SelectContactHelper.UserContactWrapper targetBean;
        for (int i = 0; i < oldList.size(); i++) {
            sourceBean = oldList.get(i);
            targetBean = new SelectContactHelper.UserContactWrapper();
            targetBean.userId = sourceBean.userId;
            targetBean.realName = sourceBean.userName;
            targetBean.icon = sourceBean.userIcon;
            targetBean.isEnable = true;
            targetBean.isSelected = sourceBean.isSelected;
            targetBean.firstLetter = sourceBean.firstLetter;
            newList.add(targetBean);
        }

        return newList;
    }


    /**
     * Fills each member's firstLetter from PinyinUtil, then sorts by firstLetter and, within one
     * letter, by userName with String.compareTo. For example, firstLetters "L" and "W" put the "L"
     * member first, and two "L" members are ordered by their names' character codes. The same list
     * object is sorted and returned; a list that CommonUtil.isEmpty reports as empty comes back
     * untouched.
     */
    public static List<GroupChildMemberBean> sortByFirstChar(List<GroupChildMemberBean> contactUserList) {
        if (CommonUtil.isEmpty(contactUserList)) {
            return contactUserList;
        }
        for (GroupChildMemberBean contact : contactUserList) {
            contact.firstLetter = PinyinUtil.getFirstCharUpper(contact.userName);
        }
        Collections.sort(contactUserList, new Comparator<GroupChildMemberBean>() {
            @Override
            public int compare(GroupChildMemberBean o1, GroupChildMemberBean o2) {
                if (o1.firstLetter.equals(o2.firstLetter)) {
                    return o1.userName.compareTo(o2.userName);
                } else {
                    return o1.firstLetter.compareTo(o2.firstLetter);
                }
            }
        });
        return contactUserList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_select_user);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    /**
     * The temp variable is removed once read, so this JSON copy is the only way the group survives
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mGroupChildBean != null) {
            outState.putString(HOMEWORK_GROUP_USER, JsonUtil.objectToJson(mGroupChildBean));
        }
    }

    @Override
    protected void initParams() {
        // The temp variable takes priority over saved state. If neither has a value,
        // String.valueOf turns null into the text "null" before parsing.
        Object json = XLGlobalManager.getInstance().getTempVariable(HOMEWORK_GROUP_USER);
        if (json == null && mSaveInstanceState != null) {
            json = mSaveInstanceState.getString(HOMEWORK_GROUP_USER);
        }
        mGroupChildBean = JsonUtil.jsonToObject(String.valueOf(json), LearnGroupChildBean.class);
        // Removed after reading, so a later launch cannot pick up this group's data.
        XLGlobalManager.getInstance().removeVariable(HOMEWORK_GROUP_USER);
    }

    @Override
    protected void initViews() {
        XLActionbarLayout layout = (XLActionbarLayout) bindView(R.id.actionbar_contactSelect);
        new FragmentSwitcher<Integer, XLBaseFragment>(getSupportFragmentManager(), R.id.fl_contactUser_root, 1) {
            @Override
            protected XLBaseFragment generateFragment(Integer type) {
                XLBaseFragment fragment = SelectContactUserFragment.newInstance(5);
                mSelectContactParam = (SelectContactHelper.ISelectContactData) fragment;
                return fragment;
            }
        }.changeFragment(0);
        layout.setTitle(mGroupChildBean.groupChildName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // The result travels through the temp variable, not an Intent, so the caller must read
            // "PARAM_HOME_WORK_STUDENT_LIST" after it receives RESULT_OK.
            XLGlobalManager.getInstance().putTempVariable("PARAM_HOME_WORK_STUDENT_LIST", JsonUtil.objectToJson(processResultData()));
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Loops over as many rows as the fragment holds and matches them by index, so it assumes
     * getAllContacts keeps the order translateData produced. The group's own isSelected becomes
     * true when it has members and false otherwise.
     */
    private LearnGroupChildBean processResultData() {
        //保存选中状态
        if (mGroupChildBean == null || CommonUtil.isEmpty(mGroupChildBean.groupMembers)) {
            mGroupChildBean.isSelected = false;
        } else {
            int size = mSelectContactParam.getAllContacts().size();
            List<SelectContactHelper.UserContactWrapper> selectContacts = mSelectContactParam.getAllContacts();
            for (int i = 0; i < size; i++) {
                mGroupChildBean.groupMembers.get(i).isSelected = selectContacts.get(i).isSelected;
            }

            mGroupChildBean.isSelected = true;
        }

        return mGroupChildBean;
    }

    @Override
    public String getGroupId() {
        return null;
    }
}

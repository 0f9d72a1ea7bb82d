/*
 * Models one contact, who can have parent contacts attached, and keeps the list state used for
 * display: a check mark, an index letter and an expanded flag. Its constructors map several server
 * and local models onto the base fields. The letter helpers work out and cache an upper-case first
 * letter, which is then folded into an A–Z index key.
 */
package net.fenrezo.im.model.contact;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PinyinUtil;
import net.fenrezo.greendao.entity.ServerContactParent;
import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.im.model.GroupChatDetail;
import net.fenrezo.im.model.School;
import net.fenrezo.im.model.ServerClassStudent;
import net.fenrezo.im.model.StudentInfoModel;

public class ContactUser extends ContactBaseUser {
    /**
     * Stays null unless parents are set, so readers go through the null-safe helpers.
     */
    private List<ContactParentUser> mParents;
    private boolean isFirstChar;
    private boolean isExpandParent = false;


    public ContactUser(String userId) {
        super(userId);
    }

    public ContactUser(String userId, String userName) {
        super(userId);
        setUserName(userName);
    }

    /**
     * The parent list is built only when the server list is not empty. Otherwise mParents stays
     * null.
     */
    public ContactUser(ServerContactUser contactUser) {
        super(contactUser);
        if (!CommonUtil.isEmpty(contactUser.getmParents())) {
            List<ServerContactParent> serverContactParents = contactUser.getmParents();
            List<ContactParentUser> contactParentUsers = new ArrayList<>(serverContactParents.size());
            for (ServerContactParent serverContactParent : serverContactParents) {
                contactParentUsers.add(new ContactParentUser(serverContactParent));
            }
            setParents(contactParentUsers);
        }
    }

    public ContactUser(GroupChatDetail.MemberListBean user) {
        super(user.getUserId());
        setUserName(user.getUserName());
        setUserIcon(user.getUserIcon());
    }

    public ContactUser(School school) {
        super(school.schoolId);
        setUserName(school.schoolName);
    }

    public ContactUser(ServerClassStudent student) {
        super(student.getUserId());
        setUserIcon(student.getUserIcon());
        setUserName(student.getUserName());
    }

    public ContactUser(StudentInfoModel model) {
        super(model.studentId);
        setUserIcon(model.studentIcon);
        setUserName(model.studentName);
        setCheck(model.isSelect);
        setIconFileKey(model.studentIconFileKey);
    }

    /**
     * Counts the checked parents plus this user when checked. For example, two parents with one
     * checked, and this user checked, gives 2.
     */
    public int getCheckedCount() {
        int checkedParent = 0;
        if (!CommonUtil.isEmpty(mParents)) {
            for (ContactParentUser contactParentUser : mParents) {
                checkedParent = contactParentUser.isCheck() ? checkedParent + 1 : checkedParent;
            }
        }
        return isCheck() ? checkedParent + 1 : checkedParent;
    }

    public int getParentCount() {
        return CommonUtil.isEmpty(mParents) ? 0 : mParents.size();
    }

    /**
     * Works out the letter from the name only when none is stored yet, and caches it through
     * setFirstLetter. A name change later does not refresh it.
     */
    public String getNameFirstChar() {
        if (TextUtils.isEmpty(getFirstLetter())) {
            setFirstLetter(PinyinUtil.getFirstChar(getUserName()).toUpperCase());
        }
        return getFirstLetter();
    }

    /**
     * Any first character outside A–Z, or an empty letter, is mapped to "#". For example, a letter
     * of "Q" stays "Q", while "3" becomes "#".
     */
    public String getSpecialFirstChar() {
        String fist = getNameFirstChar();
        String specialFirst;
        if (TextUtils.isEmpty(fist)) {
            specialFirst = "#";
        } else {
            char firstAscill = fist.charAt(0);
            if (firstAscill < 'A' || firstAscill > 'Z') {
                specialFirst = "#";
            } else {
                specialFirst = fist;
            }
        }
        return specialFirst;
    }

    public boolean isFirstChar() {
        return isFirstChar;
    }

    public void setFirstChar(boolean firstChar) {
        isFirstChar = firstChar;
    }

    public boolean isExpandParent() {
        return isExpandParent;
    }

    public void setExpandParent(boolean expandParent) {
        isExpandParent = expandParent;
    }

    public void setParents(List<ContactParentUser> parents) {
        mParents = parents;
    }

    public List<ContactParentUser> getParents() {
        return mParents;
    }

}

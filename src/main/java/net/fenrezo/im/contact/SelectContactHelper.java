/*
 * Supports the contact-selection page. It derives the title, right-button text, color and enabled
 * state from a page type and the selected count. It requests candidate members by page type and
 * prepares the candidate list. Preparing merges existing members as fixed entries or removes the
 * current user, sets the selection flags, then sorts by first letter and name unless type 2.
 */
package net.fenrezo.im.contact;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PinyinUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.model.RE_QueryMemberList;
import net.fenrezo.im.model.UserContactDTO;
import net.fenrezo.im.util.Api;

public class SelectContactHelper {

    /**
     * Key under which the page type is passed.
     */
    public static final String PARAM_PAGE_TYPE = "PARAM_PAGE_TYPE";//type params

    /**
     * Type 2 always shows a fixed label. Other types show the count, for example 3 selected gives
     * "确定(3)", and 0 gives plain "确定".
     */
    public static String getRightTitle(int type, int selectedCount) {
        String title;
        if (type == 2) {
            title = "添加";
        } else {
            title = selectedCount > 0 ? String.format("确定(%d)", selectedCount) : "确定";
        }
        return title;
    }

    /**
     * Type 2 is always dark. Other types stay grey until at least one contact is selected.
     */
    public static int getRightTitleColor(int type, int selectedCount) {
        int titleColor;
        if (type == 2) {
            titleColor = Color.parseColor("#212121");
        } else {
            titleColor = selectedCount > 0 ? Color.parseColor("#212121") : Color.parseColor("#B5B7BC");
        }
        return titleColor;
    }

    /**
     * Only type 2 shows the selected count. Unlisted types fall to the default title.
     */
    public static String getTitle(int type, int selectedCount) {
        String title;
        switch (type) {
            case 1:
                title = "群主身份转让";
                break;
            case 3:
                title = "删除成员";
                break;
            case 4:
                title = "激活讨论组";
                break;
            case 2:
                title = selectedCount > 0 ? String.format("讨论组成员(%d)", selectedCount) : "讨论组成员";
                break;
            default:
                title = "添加成员";
                break;
        }
        return title;
    }

    /**
     * Sorts in place and returns the same list, ordered by firstLetter and then realName. Both
     * fields must be non-null on every item.
     */
    private List<? extends UserContactDTO> sortList(List<? extends UserContactDTO> data) {
        Collections.sort(data, new Comparator<UserContactDTO>() {
            @Override
            public int compare(UserContactDTO o1, UserContactDTO o2) {
                if (o1.firstLetter.equals(o2.firstLetter)) {
                    return o1.realName.compareTo(o2.realName);
                }
                return o1.firstLetter.compareTo(o2.firstLetter);
            }
        });
        return data;
    }

    /**
     * Page types 1–3 list members of groupId, and 4 asks for activation candidates by groupChatId
     * and type. Any other page type sends nothing, and the callback is never called.
     */
    public void getSelectContactApi(LifecycleOwner owner, String groupChatId, String groupId, int type, int pageType, ReqCallBackV2<RE_QueryMemberList> reqCallBack) {
        switch (pageType) {
            case 1:
            case 2:
            case 3:
                Api.ready.listMember(groupId).requestV2(owner, reqCallBack);
                break;
            case 4:
                Api.ready.activateCandidate(groupChatId, type).requestV2(owner, reqCallBack);
                break;
        }
    }

    /**
     * Keeps the input order.
     */
    public List<UserContactWrapper> getSelectedContacts(List<UserContactWrapper> contacts) {
        List<UserContactWrapper> selectList = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            UserContactWrapper item = contacts.get(i);
            if (item.isSelected) {
                selectList.add(item);
            }
        }
        return selectList;
    }

    /**
     * Returns the first selected item, or null when none is selected.
     */
    public UserContactWrapper getSingleSelectedContact(List<UserContactWrapper> contacts) {
        for (int i = 0; i < contacts.size(); i++) {
            UserContactWrapper item = contacts.get(i);
            if (item.isSelected) {
                return item;
            }
        }
        return null;
    }

    /**
     * Type 0 with original users merges them in, and every other case filters data. Type 0 with an
     * empty originals list goes to the second branch, where null or empty data returns null.
     */
    public List<UserContactWrapper> proceedData(List<UserContactWrapper> data, List<UserContactWrapper> originalUsers, int type) {
        if (type == 0 && !CommonUtil.isEmpty(originalUsers)) { //添加原有成员
            if (data == null) {
                data = new ArrayList<>();
            }

            //移除自己
            for (int i = originalUsers.size() - 1; i >= 0; i--) {
                UserContactWrapper originContact = originalUsers.get(i);
                if (CommonUtil.equals(originContact.userId, LoginManager.getInstance().getUserId())) {
                    originalUsers.remove(i);
                    continue;
                }

                originContact.isEnable = false;
                originContact.isSelected = false;
                // A missing first letter is filled from the real name so the sort has a key.
                originContact.firstLetter = TextUtils.isEmpty(originContact.firstLetter) ? PinyinUtil.getFirstCharUpper(originContact.realName) : originContact.firstLetter;
            }
            // The originals are inserted at the front, but type 0 is always sorted below, which
            // reorders the whole list.
            data.addAll(0, originalUsers);
        } else { //排除自己

            if (CommonUtil.isEmpty(data)) {
                return null;
            }

            for (int i = data.size() - 1; i >= 0; i--) {

                // Types 1, 3 and 4 drop the current user; other types keep them but reset their
                // flags.
                if ((type == 3 ||
                        type == 1 ||
                        type == 4) &&
                        CommonUtil.equals(data.get(i).userId, LoginManager.getInstance().getUserId())) {
                    data.remove(i);
                } else {
                    // Type 4 preselects every remaining contact, and other types start unselected.
                    data.get(i).isSelected = type == 4;
                    data.get(i).isEnable = true;
                }
            }

        }
        if (!isHideLetterHeader(type)) {
            // The cast holds because sortList returns the same list it was given.
            data = (List<UserContactWrapper>) sortList(data);
        }
        return data;
    }

    public static boolean getRightTitleEnable(int type, int selectedCount) {
        // Type 2 is always enabled; other types need at least one selection.
        return type == 2 || selectedCount > 0;
    }

    public static boolean isHideLetterHeader(int type) {
        return type == 2;
    }

    //******************************* interface *******************************

    public interface ISelectContactData {
        void addData(List<UserContactWrapper> contacts);

        List<UserContactWrapper> getAllContacts();

        List<UserContactWrapper> getSelectedContacts();

        UserContactWrapper getSingleSelectedContact();
    }

    public interface ISelectContactFragmentParam {
        String getClassId();

        int getGroupType();

        String getGroupId();

        List<UserContactWrapper> getOriginalUsers();
    }

    //************************ 数据结构 ************************
    public static class UserContactWrapper extends UserContactDTO {
        /**
         * Set by proceedData and read by the selected-contact getters.
         */
        public boolean isSelected;
        /**
         * Only original members merged under type 0 are set to false.
         */
        public boolean isEnable = true;
        public String who = "";
    }
}

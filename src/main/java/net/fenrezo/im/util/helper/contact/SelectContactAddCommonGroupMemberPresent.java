/*
 * Multi-group selection presenter for adding members to an existing group chat. Users listed in
 * unEnableIds are marked disabled in the shared helper, and the number of them sets how many more
 * can be checked. Confirming posts a GroupChatInfoChangeEvent carrying the checked users.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.im.event.GroupChatInfoChangeEvent;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactUser;

public class SelectContactAddCommonGroupMemberPresent extends SelectContactMultiGroupPresenter implements EfficientAdapter.OnItemClickListener<ContactBaseUser> {
    //群聊中不能重复添加的成员 和 已在群聊中的成员数
    private String unEnableIds;
    /**
     * Set from setUnEnableIds in initAdapter and again after each notifyCheckUser;
     * getMaxCheckCount derives the cap from it.
     */
    private int unInContactCount;

    public SelectContactAddCommonGroupMemberPresent(String unEnableIds, Context context) {
        super(context);
        this.unEnableIds = unEnableIds;
    }

    @Override
    public void initAdapter() {
        // Order matters: old disabled marks and checks are cleared before the new ids are marked,
        // and binding happens last so the view gets the fresh cap.
        mContactGroupDataHelper.clearUnEnable();
        mContactGroupDataHelper.unCheckAll();
        unInContactCount = mContactGroupDataHelper.setUnEnableIds(unEnableIds);
        multiContactGroupView.bindData(mContactGroupDataHelper, getMaxCheckCount());

    }

    @Override
    public List<ContactUser> getCheckUsers() {
        // The helper leaves disabled users out; an empty list, never null, is returned when the
        // helper is absent.
        return mContactGroupDataHelper == null ? new ArrayList<ContactUser>() : mContactGroupDataHelper.getCheckedUsersWithoutUnable();
    }

    @Override
    public int getCheckCount() {
        // Counts only users that are both checked and enabled, so the count never exceeds the size
        // of getCheckUsers.
        int count = 0;
        if (mContactGroupDataHelper != null) {
            List<ContactUser> checkUsers = this.getCheckUsers();
            if (!CommonUtil.isEmpty(checkUsers)) {
                for (ContactUser contactUser : checkUsers) {
                    if (contactUser.isCheck() && contactUser.isEnable()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    @Override
    public int getMaxCheckCount() {
        // For example, 30 existing members give 170, and 230 give -30, which is clamped to 0.
        int maxCount = 200 - unInContactCount;
        return maxCount < 0 ? 0 : maxCount;
    }

    @Override
    protected void notifyCheckUser() {
        super.notifyCheckUser();
        // Reapplies the disabled marks and refreshes the count after the superclass has handled
        // the check change.
        unInContactCount = mContactGroupDataHelper.setUnEnableIds(unEnableIds);
    }

    @Override
    public String getTitle() {
        return "添加群成员";
    }

    @Override
    public boolean onConfirm(Intent intent) {
        RxBusManager.getInstance().post(new GroupChatInfoChangeEvent(getCheckUsers(), 1));
        return true;
    }

    @Override
    public int getTitleColor() {
        // Fixed, fully opaque ARGB color for the title.
        return 0xFFFF5722;
    }

    @Override
    public int getResultCode() {
        return 0;
    }

}

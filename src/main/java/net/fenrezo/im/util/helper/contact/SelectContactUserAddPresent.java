/*
 * Drives a screen for adding members to an existing group chat. Contact data arrives as a
 * ContactDataEvent while the presenter is resumed, and a ContactGroup is built once from all
 * contacts plus the stored unEnableIds. That group then feeds the full list adapter and a
 * horizontal strip of selected users. Selection changes reach notifyCheckedDataSetChanged or
 * onItemClick, which keep checkUsers and both adapters in step. initCheckView must run before
 * those two, since it creates checkUsers, the strip adapter and the strip reference. On confirm
 * the checked users are posted as a GroupChatInfoChangeEvent.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.adapter.ContactUserSelectedAdapter;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.event.GroupChatInfoChangeEvent;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.FastScrollerHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择群成员人员列表， 当点击确认时， 返回新增的群成员
 */
public class SelectContactUserAddPresent extends SelectContactSingleGroupPresenter implements EfficientAdapter.OnItemClickListener<ContactBaseUser> {

    /**
     * The three strings are stored as given and are only used when the ContactGroup is first built
     * in operateEvent.
     */
    private String unEnableIds, groupId, groupName;
    private RecyclerView mXRvSelectedUser;
    private ContactUserSelectedAdapter mContactUserSelectedAdapter;
    /**
     * Backing list of the selected-user strip; it starts as a copy of the group's checked users
     * and is then changed directly by status events and strip clicks.
     */
    private List<ContactBaseUser> checkUsers;

    /**
     * The check-related methods below treat a null mContactGroup as nothing selected, returning an
     * empty list, an empty ID string and a count of 0.
     */
    public SelectContactUserAddPresent(String unEnableIds, String groupId, String groupName, Context context) {
        super(null, context);
        this.groupId = groupId;
        this.groupName = groupName;
        this.unEnableIds = unEnableIds;
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, so operateEvent can touch the listener
     * directly; events only arrive between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDataEvent(ContactDataEvent event) {
        operateEvent(event);
    }

    @Override
    public void initCheckView(RecyclerView mXRvSelectedUser) {
        // Layout manager and animator are reapplied on every call, but the adapter and checkUsers
        // are created only on the first, so later calls keep the current strip contents.
        LinearLayoutManager xLinearLayoutManager = new LinearLayoutManager(mContext);
        xLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mXRvSelectedUser.setLayoutManager(xLinearLayoutManager);
        mXRvSelectedUser.setItemAnimator(new DefaultItemAnimator());
        if (mContactUserSelectedAdapter == null) {
            checkUsers = new ArrayList<>();
            checkUsers.addAll(getCheckUsers()); // 加入已选
            mContactUserSelectedAdapter = new ContactUserSelectedAdapter(checkUsers);
            this.mXRvSelectedUser = mXRvSelectedUser;
            mXRvSelectedUser.setAdapter(mContactUserSelectedAdapter);
            mContactUserSelectedAdapter.setOnItemClickListener(this);
        }
        // The strip is hidden when no user counts as checked and enabled, for example before data
        // has loaded.
        mXRvSelectedUser.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView mXRvSelectedUser, ContactStatusChangeEvent event) {
        // Visibility comes from the group's check state via getCheckCount, not from checkUsers.
        mXRvSelectedUser.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);
        int type = event.getStatus();
        // Status 2 appends the event's user to the strip and status 3 removes it; any other status
        // leaves checkUsers unchanged but still refreshes and scrolls.
        switch (type) {
            case 2:
                checkUsers.add(event.getContactUser());
                break;
            case 3:
                checkUsers.remove(event.getContactUser());
                break;
        }
        if (mContactUserSelectedAdapter != null) {
            mContactUserSelectedAdapter.notifyDataSetChanged();
        }
        // Scrolls to the last selected entry, clamped at 0: with 5 entries it goes to 4, and with
        // none the -1 becomes 0.
        int position = checkUsers.size() - 1;
        position = position > 0 ? position : 0;
        mXRvSelectedUser.smoothScrollToPosition(position);
    }

    @Override
    public int getMaxCheckCount() {
        // The limit is 200 less the group's getUnInContactCount, floored at 0: 30 gives 170 and
        // 250 gives 0; with no group yet it is 200.
        int count = 200 - (mContactGroup != null ? mContactGroup.getUnInContactCount() : 0);
        if (count < 0) {
            count = 0;
        }
        return count;
    }

    @Override
    public void initAdapter() {
        mRecyclerViewUserList.setLayoutManager(new LinearLayoutManager(mContext));
        // The limit is read once here, so the adapter keeps whatever value applied when it was
        // built.
        mContactUserAdapter = new ContactUserAdapter(getContactUsers(), getMaxCheckCount());
        mRecyclerViewUserList.setItemAnimator(new DefaultItemAnimator());
        mContactUserAdapter.setShowParent(true);
        mRecyclerViewUserList.setAdapter(mContactUserAdapter);
        // The fast scroller is created once, so on later calls it stays bound to the first adapter
        // even though a new one is set on the list.
        if (mFastScrollerHelper == null) {
            mFastScrollerHelper = new FastScrollerHelper(mContext);
            mFastScrollerHelper.init(mRecyclerViewUserList, recyclerViewFastScroller, mContactUserAdapter);
        }
    }

    // 处理联系人数据事件
    private void operateEvent(ContactDataEvent event) {
        // Type 1001 carries a ContactGroupDataHelper, type 2001 only reports an error to the
        // listener, and other types are ignored.
        if (event.getType() == 1001) {
            ContactGroupDataHelper groupData = (ContactGroupDataHelper) event.getData();
            List<ContactUser> contactUsers = groupData.getContactAllUser();
            // 清除缓存数据中的选中与不可选状态
            groupData.unCheckAll();
            groupData.clearUnEnable();
            // The group is built only from the first 1001 event; later ones reset the helper but
            // leave the existing group and its selections as they are.
            if (mContactGroup == null) {
                mContactGroup = new ContactGroup(contactUsers, unEnableIds);
                mContactGroup.setGroupId(groupId);
                mContactGroup.setGroupName(groupName);
            }
            // isDataCompleted is set only when a listener is attached, so an event arriving
            // without one leaves it unchanged.
            if (mOnDataStatusListener != null) {
                mOnDataStatusListener.onPrepared();
                isDataCompleted = true;
            }
        } else if (event.getType() == 2001) {
            if (mOnDataStatusListener != null) {
                mOnDataStatusListener.onError();
            }
        }
    }

    @Override
    public List<ContactUser> getCheckUsers() {
        if (mContactGroup == null) {
            return new ArrayList<ContactUser>();
        } else {
            // Uses getCheckedUsersWithoutUnable, whereas getCheckedIds uses getCheckedUsers.
            return mContactGroup.getCheckedUsersWithoutUnable();
        }
    }

    @Override
    public void onResume() {
        // Paired with onPause so contact-data events reach this presenter only while the screen is
        // resumed.
        EventBusManager.register(this);
    }

    @Override
    public void onPause() {
        EventBusManager.unregister(this);
    }


    @Override
    public void initData() {
        ContactManger.getInstance().getContactList();
    }

    // 拼入当前登陆用户的 ID 及所有已选成员的 ID
    @Override
    public String getCheckedIds() {
        String checkedIds;
        // Example: logged-in user u1 with checked users a and b gives "u1,a,b"; with no group the
        // result is an empty string and the logged-in ID is not added.
        if (mContactGroup == null) {
            checkedIds = "";
        } else {
            StringBuilder checkedIdStr = new StringBuilder();
            // 把自己加入
            List<ContactUser> users = mContactGroup.getCheckedUsers();
            checkedIdStr.append(LoginManager.getInstance().getUserId());
            for (ContactBaseUser user : users) {
                checkedIdStr.append(",");
                checkedIdStr.append(user.getUserId());
            }
            checkedIds = checkedIdStr.toString();
        }
        return checkedIds;
    }

    @Override
    public int getCheckCount() {
        int count = 0;
        if (mContactGroup != null) {
            // Only users in that list that are both checked and enabled are counted.
            if (!CommonUtil.isEmpty(getCheckUsers())) {
                for (ContactUser user : getCheckUsers()) {
                    if (user.isCheck() && user.isEnable()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    @Override
    public String getTitle() {
        return "添加群成员";
    }

    @Override
    public String getTitleRightText() {
        int count = getCheckCount();
        // 3 selected gives 确认(3), while 0 gives plain 确认.
        return count == 0 ? "确认" : String.format("确认(%d)", count);
    }

    @Override
    public boolean onConfirm(Intent intent) {
        // The checked users travel on the Rx bus together with the value 1; nothing is written
        // into the intent.
        RxBusManager.getInstance().post(new GroupChatInfoChangeEvent( getCheckUsers(), 1));
        return true;
    }

    @Override
    public int getTitleColor() {
        return 0xFFFF5722;
    }

    @Override
    public int getResultCode() {
        return 0;
    }

    @Override
    public void onItemClick(EfficientAdapter<ContactBaseUser> contactBaseUserEfficientAdapter, View view, ContactBaseUser contactBaseUser, int position) {
        // Flips the clicked user's check flag and drops the user from checkUsers, then refreshes
        // both adapters and the listener's UI.
        if (contactBaseUser != null) {
            contactBaseUser.setCheck(!contactBaseUser.isCheck());
            checkUsers.remove(contactBaseUser);
            // mXRvSelectedUser is assigned in initCheckView, the same place this listener is
            // registered, so it is set whenever a click arrives.
            mXRvSelectedUser.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);
            mContactUserSelectedAdapter.notifyDataSetChanged();
            mContactUserAdapter.notifyDataSetChanged();
            if (mOnDataStatusListener != null) {
                mOnDataStatusListener.OnUpdateUI();
            }
        }
    }

}

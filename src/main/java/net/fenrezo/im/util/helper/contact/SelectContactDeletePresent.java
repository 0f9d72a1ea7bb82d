/*
 * Lets the user choose members to remove from an existing group chat that is known only by its id.
 * initData asks ContactManger to look the group up, and the answer comes back as a
 * ContactDataEvent on the main thread. That event is received only between onResume and onPause,
 * because only then is the presenter registered on the event bus. Until the event arrives the
 * group is null and the list is empty.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.FastScrollerHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectContactDeletePresent extends SelectContactSingleGroupPresenter {
    private String groupId;

    public SelectContactDeletePresent(String groupId, Context context) {
        super(null, context);
        this.groupId = groupId;
    }

    @Override
    public String getTitleRightText() {
        int count = getCheckCount();
        return count == 0 ? "删除" : String.format("删除(%d)", count);
    }

    @Override
    public void initAdapter() {
        mRecyclerViewUserList.setLayoutManager(new LinearLayoutManager(mContext));
        // Unlike the parent, the users are not re-sorted here and the parent flag is hidden.
        // getContactUsers already leaves the current user out of the list.
        mContactUserAdapter = new ContactUserAdapter(getContactUsers(), -1);
        mContactUserAdapter.setShowParentFlag(false);
        mRecyclerViewUserList.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewUserList.setAdapter(mContactUserAdapter);
        if (mFastScrollerHelper == null) {
            mFastScrollerHelper = new FastScrollerHelper(mContext);
            mFastScrollerHelper.init(mRecyclerViewUserList, recyclerViewFastScroller, mContactUserAdapter);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDataEvent(ContactDataEvent event) {
        operate(event);
    }

    private void operate(ContactDataEvent event) {
        // Type 1000 carries the loaded group as a ContactGroupChat. Its enable and check markers
        // are reset before the screen is told it is ready. isDataCompleted becomes true only when
        // a listener is attached.
        if (event.getType() == 1000) {
            mContactGroup = (ContactGroupChat) event.getData();
            mContactGroup.clearEnable();
            mContactGroup.clearCheck();
            if (mOnDataStatusListener != null) {
                mOnDataStatusListener.onPrepared();
                isDataCompleted = true;
            }
        } else if (event.getType() == 2000) {
            if (mOnDataStatusListener != null) {
                mOnDataStatusListener.onError();
            }
        }
    }

    @Override
    public String getCheckedIds() {
        StringBuilder builder = new StringBuilder();
        List<ContactUser> checkUsers = mContactGroup.getCheckedUsers();
        for (ContactUser user : checkUsers) {
            builder.append(user.getUserId());
            builder.append(",");
        }
        return builder.toString();
    }

    @Override
    public List<ContactUser> getContactUsers() {

        // Returns an empty list until the type 1000 event has supplied the group.
        return mContactGroup == null ? new ArrayList<ContactUser>() : mContactGroup.getAllUserWithoutSelf();
    }

    @Override
    public void initData() {
        ContactManger.getInstance().getChatGroupById(groupId);
    }

    @Override
    public void onResume() {
        EventBusManager.register(this);
    }

    @Override
    public void onPause() {
        EventBusManager.unregister(this);
    }

    @Override
    public boolean onConfirm(Intent resultIntent) {
        // Refuses to confirm with nothing checked and shows a toast. Otherwise the parent writes
        // the result extras.
        if (getCheckCount() < 1) {
            ToastUtil.shortShow(mContext, "你还未选择需要删除的成员");
            return false;
        }
        return super.onConfirm(resultIntent);
    }

    @Override
    public int getTitleColor() {
        return 0xFFFF5722;
    }

    @Override
    public String getTitle() {
        return "删除成员";
    }

    @Override
    public int getResultCode() {
        // Returns 1001 where the parent returns 1000.
        return 1001;
    }
}

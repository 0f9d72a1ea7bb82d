/*
 * Presents a contact picker that spans several groups. It is built on the ContactGroupDataHelper
 * that ContactManger hands out, so the check state lives in that helper and not in this presenter.
 * MultiContactGroupView shows the groups. A horizontal strip shows the picked users from
 * checkUsers, which is a local list filled from the helper's checked users. Status events keep the
 * strip in step with checks made in the view, a click on a strip item unchecks that user, and a
 * ContactDataEvent of type 1007 rebuilds the list from the helper. initContentView must run before
 * initAdapter, and initCheckView must run before any strip update, because those fields start out
 * null.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.im.adapter.ContactUserSelectedAdapter;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.view.contact.MultiContactGroupView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectContactMultiGroupPresenter implements EfficientAdapter.OnItemClickListener<ContactBaseUser>
        , SelectContactGroupPresenterImp {

    private Context mContext;

    private OnDataStatusListener mOnDataStatusListener;
    private boolean isDataCompleted = false;
    /**
     * Obtained from ContactManger, not created here. Checks and resets made through it change the
     * helper's own state.
     */
    protected ContactGroupDataHelper mContactGroupDataHelper;
    protected MultiContactGroupView multiContactGroupView;
    /**
     * Backs the selected-users strip. It is changed in place and then the strip adapter is
     * notified; the list is never replaced.
     */
    private List<ContactBaseUser> checkUsers;
    private ContactUserSelectedAdapter mContactUserSelectedAdapter;
    private RecyclerView mXRvSelectedUser;

    public SelectContactMultiGroupPresenter(Context context) {
        mContactGroupDataHelper = ContactManger.getInstance().getContactGroupDataHelper();
        mContext = context;
    }

    @Override
    public void setOnDataStatusListener(OnDataStatusListener listener) {
        mOnDataStatusListener = listener;
    }


    @Override
    public View initContentView() {
        multiContactGroupView = new MultiContactGroupView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        multiContactGroupView.setLayoutParams(layoutParams);
        return multiContactGroupView;
    }

    @Override
    public void initAdapter() {
        // Clears the helper's disabled marks and its checks before binding, so the picker opens
        // with nothing selected. The view receives 199 from getMaxCheckCount as its limit.
        mContactGroupDataHelper.clearUnEnable();
        mContactGroupDataHelper.unCheckAll();
        multiContactGroupView.bindData(mContactGroupDataHelper, getMaxCheckCount());
    }

    @Override
    public List<ContactUser> getContactUsers() {
        return mContactGroupDataHelper == null ? new ArrayList<ContactUser>() : mContactGroupDataHelper.getContactAllUser();
    }

    @Override
    public List<ContactUser> getCheckUsers() {
        return mContactGroupDataHelper == null ? new ArrayList<ContactUser>() : mContactGroupDataHelper.getCheckedContactUser();
    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView xrvSelected, ContactStatusChangeEvent event) {
        xrvSelected.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);
        // Status 2 adds the event's user to the strip and status 3 removes it. Any other status
        // only refreshes visibility and the scroll position.
        switch (event.getStatus()) {
            case 2:
                checkUsers.add(event.getContactUser());
                break;
            case 3:
                checkUsers.remove(event.getContactUser());
                break;
            default:
                break;
        }
        if (mContactUserSelectedAdapter != null) {
            mContactUserSelectedAdapter.notifyDataSetChanged();
        }
        // Scrolls to the newest entry. With one entry lastPosition is 0 and with none it is -1,
        // and both cases scroll to position 0.
        int lastPosition = checkUsers.size() - 1;
        xrvSelected.smoothScrollToPosition(lastPosition > 0 ? lastPosition : 0);

    }

    @Override
    public void initCheckView(RecyclerView xrvSelected) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        xrvSelected.setLayoutManager(layoutManager);
        xrvSelected.setItemAnimator(new DefaultItemAnimator());
        // Builds the strip only on the first call, starting from the users already checked in the
        // helper. Later calls only reset the layout manager and the visibility.
        if (mContactUserSelectedAdapter == null) {
            checkUsers = new ArrayList<>();
            checkUsers.addAll(getCheckUsers());
            mContactUserSelectedAdapter = new ContactUserSelectedAdapter(checkUsers);
            mXRvSelectedUser = xrvSelected;
            mXRvSelectedUser.setAdapter(mContactUserSelectedAdapter);
            mContactUserSelectedAdapter.setOnItemClickListener(this);

        }
        xrvSelected.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);
    }


    @Override
    public int getCheckCount() {
        return mContactGroupDataHelper == null ? 0 : mContactGroupDataHelper.getCheckCount();
    }

    @Override
    public int getCheckedCountWithUnable() {
        // Returns the same count as getCheckCount, because this presenter does not treat disabled
        // users separately.
        return mContactGroupDataHelper == null ? 0 : mContactGroupDataHelper.getCheckCount();
    }

    @Override
    public void notifyDataSetChanged() {
        if (multiContactGroupView != null) {
            multiContactGroupView.notifyCurrentContactData();
        }
    }

    @Override
    public List<ContactUser> getCheckUsersWithUnable() {
        return mContactGroupDataHelper == null ? new ArrayList<ContactUser>() : mContactGroupDataHelper.getCheckedContactUser();
    }

    @Override
    public String getCheckedIds() {
        StringBuilder builder = new StringBuilder();
        List<ContactUser> checkUsers = getCheckUsers();
        builder.append(LoginManager.getInstance().getUserId());
        for (ContactBaseUser user : checkUsers) {
            builder.append(",");
            builder.append(user.getUserId());
        }
        return builder.toString();
    }

    @Override
    public String getGroupId() {
        // No single group backs this picker, so confirming writes an empty group id.
        return "";
    }


    @Override
    public void initData() {
        // There is nothing to load, so readiness is reported at once. isDataCompleted stays false
        // if no listener has been set yet.
        if (null != mOnDataStatusListener) {
            mOnDataStatusListener.onPrepared();
            isDataCompleted = true;
        }
    }

    @Override
    public boolean isDataInitCompleted() {
        return isDataCompleted;
    }


    @Override
    public String getTitle() {
        return "选择联系人";
    }

    @Override
    public String getTitleRightText() {
        int count = getCheckCount();
        return count == 0 ? "确认" : String.format("确认(%d)", count);
    }


    @Override
    public void onResume() {

    }

    @Override
    public int getTitleColor() {
        return 0xFF4285F4;
    }

    protected void notifyCheckUser() {
        // Builds a string such as ",7,9" from the strip's users, with a leading comma, and passes
        // it to the helper as its checked ids. It then reloads the strip from the helper's checked
        // users so that both hold the same users.
        StringBuilder builder = new StringBuilder();
        for (ContactBaseUser user : checkUsers) {
            builder.append(",");
            builder.append(user.getUserId());
        }
        mContactGroupDataHelper.setCheckedIds(builder.toString());
        checkUsers.clear();
        checkUsers.addAll(getCheckUsers());
    }

    @Override
    public void onPause() {

    }

    @Override
    public int getResultCode() {
        return 1000;
    }

    @Override
    public int getMaxCheckCount() {
        return 199;
    }

    @Override
    public void registerEvent() {
        EventBusManager.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDataEvent(ContactDataEvent event) {
        // Acts only when the view, the strip list and the helper all exist. An event that arrives
        // before initContentView and initCheckView have run is ignored.
        if (event.getType() == 1007
                && checkUsers != null
                && multiContactGroupView != null
                && mContactGroupDataHelper != null) {
            notifyCheckUser();
            // Redraws every group in the view and then tells the listener that the data changed,
            // so the screen can refresh its counts.
            multiContactGroupView.notifyAllData();
            if (mOnDataStatusListener != null) {
                mOnDataStatusListener.onDataUpdate();
            }
        }
    }

    @Override
    public void unRegisterEvent() {
        EventBusManager.unregister(this);
    }

    @Override
    public boolean onConfirm(Intent resultIntent) {
        // Writes the same two extras as the single-group presenter: the id string with the current
        // user first, and the empty group id.
        resultIntent.putExtra("CONTACT_GROUP", getCheckedIds());
        resultIntent.putExtra("CONTACT_GROUP_IDS", getGroupId());
        return true;
    }


    @Override
    public void onItemClick(EfficientAdapter<ContactBaseUser> adapter, View v, ContactBaseUser data, int position) {
        if (data != null) {
            // Toggles the clicked user's check and removes the user from the strip. The group view
            // is then redrawn so its row shows the new state, and the listener can refresh the
            // title count.
            data.setCheck(!data.isCheck());
            checkUsers.remove(data);
            mXRvSelectedUser.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);
            mContactUserSelectedAdapter.notifyDataSetChanged();
            multiContactGroupView.notifyCurrentContactData();
            if (mOnDataStatusListener != null) {
                mOnDataStatusListener.OnUpdateUI();
            }
        }
    }
}

/*
 * Base presenter for picking contacts from one ContactGroup, shown in a fast-scrolling list sorted
 * by first character. The group's own check flags are the selection, so the counts, the checked
 * users and the id string all read from it, and the selected-users strip stays hidden. Subclasses
 * replace loading, titles and the result. The package-private fields give subclasses in this
 * package access to the context, the scroller and the listener. initContentView must run before
 * initAdapter because it looks up the list and scroller views.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.FastScrollerHelper;

public class SelectContactSingleGroupPresenter implements SelectContactGroupPresenterImp {
    protected ContactUserAdapter mContactUserAdapter;
    protected XRecyclerView mRecyclerViewUserList;
    protected FastScrollerHelper mFastScrollerHelper;


    protected ContactGroup mContactGroup;

    /**
     * Set only by initData, and only when a listener exists. Read by isDataInitCompleted.
     */
    boolean isDataCompleted = false;
    Context mContext;
    RecyclerViewFastScroller recyclerViewFastScroller;
    OnDataStatusListener mOnDataStatusListener;
    private boolean mHideUserIcon;

    public SelectContactSingleGroupPresenter(ContactGroup contactGroup, Context context) {
        mContactGroup = contactGroup;
        mContext = context;
    }

    /**
     * hideUserIcon reaches the adapter in initAdapter. The two-argument constructor leaves it
     * false.
     */
    public SelectContactSingleGroupPresenter(ContactGroup contactGroup, Context context, boolean hideUserIcon) {
        mContactGroup = contactGroup;
        mContext = context;
        mHideUserIcon = hideUserIcon;
    }

    @Override
    public void setOnDataStatusListener(OnDataStatusListener listener) {
        mOnDataStatusListener = listener;
    }

    @Override
    public View initContentView() {
        View view = View.inflate(mContext, R.layout.view_fast_scroller_recyler, null);
        mRecyclerViewUserList = (XRecyclerView) view.findViewById(R.id.recycler_view_contact);
        recyclerViewFastScroller = (RecyclerViewFastScroller) view.findViewById(R.id.fs_scrollbar);
        return view;
    }

    @Override
    public void initAdapter() {
        mRecyclerViewUserList.setLayoutManager(new LinearLayoutManager(mContext));
        List<ContactUser> contactUsers = getContactUsers();
        // Creates a new adapter on every call.
        mContactUserAdapter = new ContactUserAdapter(ContactGroup.sortByFirstChar(contactUsers), -1);
        mContactUserAdapter.setHideUserIcon(mHideUserIcon);
        mRecyclerViewUserList.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewUserList.setAdapter(mContactUserAdapter);
        // The fast scroller is set up only on the first call and stays bound to the adapter given
        // at that time.
        if (mFastScrollerHelper == null) {
            mFastScrollerHelper = new FastScrollerHelper(mContext);
            mFastScrollerHelper.init(mRecyclerViewUserList, recyclerViewFastScroller, mContactUserAdapter);
        }
    }

    @Override
    public List<ContactUser> getContactUsers() {
        // Returns null when no group is set, whereas getCheckUsers returns an empty list in that
        // case.
        return mContactGroup == null ? null : ContactGroup.sortByFirstChar(mContactGroup.getContactAllUser());
    }

    @Override
    public List<ContactUser> getCheckUsers() {

        return mContactGroup == null ? new ArrayList<>() : mContactGroup.getCheckedUsers();
    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView recyclerView, ContactStatusChangeEvent event) {

    }

    @Override
    public void initCheckView(RecyclerView recyclerView) {
        // Single-group selection shows no strip of picked users, so the strip is always hidden.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public int getCheckCount() {
        return mContactGroup == null ? 0 : mContactGroup.getCheckedCount();
    }

    @Override
    public List<ContactUser> getCheckUsersWithUnable() {
        return mContactGroup == null ? new ArrayList<>() : mContactGroup.getCheckedUsers();
    }

    @Override
    public int getCheckedCountWithUnable() {
        return mContactGroup == null ? 0 : mContactGroup.getCheckedCount();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mContactUserAdapter != null)
            mContactUserAdapter.notifyDataSetChanged();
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
        // Requires mContactGroup to be set.
        return mContactGroup.getGroupId();
    }

    @Override
    public void initData() {
        // Data is already in the group, so readiness is reported at once, and only when a listener
        // is attached.
        if (mOnDataStatusListener != null) {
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
        // Uses a fixed title when there is no group or its name is empty.
        return mContactGroup == null || TextUtils.isEmpty(mContactGroup.getName()) ? "选择联系人" : mContactGroup.getName();
    }

    @Override
    public String getTitleRightText() {
        int count = getCheckCount();
        // Adds the check count in brackets once anything is checked. With 3 checked, the label is
        // followed by "(3)".
        return count == 0 ? "确认" : String.format("确认(%d)", count);
    }

    @Override
    public int getTitleColor() {
        return 0xFF4285F4;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public int getMaxCheckCount() {
        return -1;
    }

    @Override
    public void registerEvent() {

    }

    @Override
    public void unRegisterEvent() {

    }

    @Override
    public int getResultCode() {
        return 1000;
    }


    @Override
    public boolean onConfirm(Intent resultIntent) {
        // Writes the id string and the group id into the caller's intent. Returning true lets the
        // confirm go ahead; subclasses refuse by returning false before reaching this.
        resultIntent.putExtra("CONTACT_GROUP", getCheckedIds());
        resultIntent.putExtra("CONTACT_GROUP_IDS", getGroupId());
        return true;
    }

}

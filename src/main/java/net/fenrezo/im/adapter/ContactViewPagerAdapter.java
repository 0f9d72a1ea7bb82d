/*
 * Gives a ViewPager one page per contact tab. Page 0 lists all users and the next pages follow the
 * helper's ContactGroup order. The constructor builds every page up front: an inflated view with a
 * recycler, loading indicator, fast scroller and its own ContactUserAdapter. instantiateItem and
 * destroyItem only attach and detach these views, so pages live as long as the adapter. Every page
 * counts selections against the helper's full user list, so the check limit spans all tabs.
 * notifyAllData reloads every page from the helper.
 */
package net.fenrezo.im.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.FastScrollerHelper;
import net.fenrezo.im.util.helper.contact.ContactGroupDataHelper;

public class ContactViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<ViewHolder> views;
    private ContactGroupDataHelper mDataHelper;
    private int maxCheckCount;

    /**
     * Recomputes the first-letter markers on the page's current list and redraws, without fetching
     * from the helper. index must be a valid page index.
     */
    public void notifyDataChange(int index) {
        if (views != null) {
            ContactUserAdapter adapter = views.get(index).contactUserAdapter;
            ContactGroup.checkFirstChar(adapter.getObjects());
            adapter.notifyDataSetChanged();
        }
    }

    public ContactViewPagerAdapter(Context context, ContactGroupDataHelper dataHelper, int contactUserCheckMax) {
        mDataHelper = dataHelper;
        mContext = context;
        views = new ArrayList<>();
        maxCheckCount = contactUserCheckMax;
        List<ContactUser> userList = ContactGroup.sortByFirstChar(mDataHelper.getContactAllUser());
        // The count list is the full user list for the "all" page and for every group page alike.
        createRecyclerView(userList, mDataHelper.getContactAllUser(), null);
        List<ContactGroup> contactGroups = mDataHelper.getContactGroups();
        for (ContactGroup contactGroup : contactGroups) {
            userList = ContactGroup.sortByFirstChar(contactGroup.getContactAllUser(), false);
            createRecyclerView(userList, mDataHelper.getContactAllUser(), contactGroup);
        }
    }

    private void createRecyclerView(List<ContactUser> currentList, List<ContactUser> userList, ContactGroup contactGroup) {
        views.add(new ViewHolder(currentList, userList, contactGroup));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are offset by one because page 0 is the all-users tab added before the groups.
        if (position == 0) {
            return "全部";
        }
        return mDataHelper.getContactGroups().get(position - 1).getName();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in views, so the same instance is added again when the page comes back.
        container.removeView(views.get(position).view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View fastRecyclerView = views.get(position).view;
        container.addView(fastRecyclerView);
        return fastRecyclerView;
    }

    /**
     * Only the page at position is re-sorted with checked set to true; every other page gets
     * false.
     */
    public void notifyAllData(int position) {
        for (ViewHolder adapter : views) {
            adapter.notifyDataChange(position == views.indexOf(adapter));
        }
    }

    public class ViewHolder {
        private ContactGroup contactGroup;
        public ContactUserAdapter contactUserAdapter;
        public View view;
        public XRecyclerView recyclerView;
        public LoadingIndicatorView mLoadingIndicatorView;
        RecyclerViewFastScroller recyclerViewFastScroller;


        public ViewHolder(final List<ContactUser> currentList, List<ContactUser> userList, ContactGroup contactGroup) {
            view = View.inflate(mContext, R.layout.view_fast_scroller_recyler, null);
            recyclerView = (XRecyclerView) view.findViewById(R.id.recycler_view_contact);
            mLoadingIndicatorView = (LoadingIndicatorView) view.findViewById(R.id.loading_indicator);
            recyclerViewFastScroller = (RecyclerViewFastScroller) view.findViewById(R.id.fs_scrollbar);

            contactUserAdapter = new ContactUserAdapter(currentList, userList, maxCheckCount);
            contactUserAdapter.setShowParent(true);
            recyclerView.setAdapter(contactUserAdapter);
            this.contactGroup = contactGroup;

            // The indicator starts empty only when the initial list has nothing. notifyDataChange
            // sets it again on each reload.
            mLoadingIndicatorView.readyForWork(null, recyclerView);
            mLoadingIndicatorView.setEmptyText("暂无数据");
            if (CommonUtil.isEmpty(currentList)) {
                mLoadingIndicatorView.empty();
            }

            new FastScrollerHelper(mContext).init(recyclerView, recyclerViewFastScroller, contactUserAdapter);
        }


        /**
         * Clears the adapter and refills it from the helper's current data, then redraws.
         */
        public void notifyDataChange(boolean checked) {
            contactUserAdapter.clear();
            List<ContactUser> list;
            if (contactGroup == null) {
                list = mDataHelper.getContactAllUser();
            } else {
                // The group is looked up again by type so the page reads the helper's current
                // group rather than the stored instance.
                contactGroup = mDataHelper.getContactGroupByType(contactGroup.getGroupType());
                list = contactGroup.getContactAllUser();
            }
            ContactGroup.sortByFirstChar(list, checked);
            contactUserAdapter.addAll(list);
            // Points the count list at the helper's current full list, keeping the limit across
            // all tabs after a reload.
            contactUserAdapter.setCheckCountUsers(mDataHelper.getContactAllUser());
            contactUserAdapter.notifyDataSetChanged();
            // Both branches set the indicator, so an earlier empty state is cleared once data
            // arrives.
            if (CommonUtil.isEmpty(list)) {
                mLoadingIndicatorView.empty();
            } else {
                mLoadingIndicatorView.success();
            }
        }
    }
}

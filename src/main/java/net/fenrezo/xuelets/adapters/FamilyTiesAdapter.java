/*
 * Shows family ties as rows of FamilyTiesView, falling back to two built-in placeholder entries
 * while no real entries have been added. Callers change the list through addComment, addComments,
 * remove and removeAll, and each of these calls notifyDataSetChanged so the attached view redraws.
 * Every row view reports its events to this adapter as its FamilyTiesViewListener. The adapter
 * forwards each event to the one FamilyTiesListener set with setListener and drops it when none is
 * set. No row is selectable, since areAllItemsEnabled and isEnabled both return false.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;
import net.fenrezo.xuelets.view.FamilyTiesView;
import net.fenrezo.xuelets.view.FamilyTiesView.FamilyTiesViewListener;

public class FamilyTiesAdapter extends BaseAdapter implements
        View.OnClickListener, FamilyTiesViewListener {
    /**
     * Real entries, kept in the order they were added; this is the list getItem and getView index
     * whenever it is non-empty.
     */
    private List<M_FamilyTies> familyTies = new ArrayList<M_FamilyTies>();
    /**
     * Filled with exactly two entries in the constructor, matching the count of 2 that getCount
     * returns when there are no real entries.
     */
    private List<M_FamilyTies> familyTiesEmpty = new ArrayList<M_FamilyTies>();
    Context context;
    private boolean can_invite = true;
    private boolean can_quite = false;
    private FamilyTiesListener listener;

    public FamilyTiesAdapter(Context context) {
        super();
        this.context = context;

        // Both placeholders share the same user name text and status "-1"; only their relative
        // name differs.
        M_FamilyTies mft1;
        mft1 = new M_FamilyTies();
        mft1.setRelativeName("妈妈");
        mft1.setUserName("等待邀请");
        mft1.setStatus("-1");
        familyTiesEmpty.add(mft1);

        M_FamilyTies mft2;
        mft2 = new M_FamilyTies();
        mft2.setRelativeName("爸爸");
        mft2.setUserName("等待邀请");
        mft2.setStatus("-1");
        familyTiesEmpty.add(mft2);
    }

    public void addComment(M_FamilyTies mc) {
        familyTies.add(mc);
        notifyDataSetChanged();
    }

    public void addComments(List<M_FamilyTies> mcs) {
        familyTies.addAll(mcs);
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {

        return false;
    }

    @Override
    public int getCount() {
        // Without real entries, the two placeholder entries are shown
        return (familyTies != null && familyTies.size() > 0) ? familyTies
                .size() : 2;
    }

    @Override
    public Object getItem(int position) {
        // Uses the same test as getView, so while no real entries exist positions 0 and 1 resolve
        // to the first and second placeholder.
        if (familyTies.size()<=0) {
            return familyTiesEmpty.get(position);
        }else {
            return familyTies.get(position);
        }
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0; hasStableIds returning false tells the AdapterView not to rely
        // on ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyTiesViewHolder viewHolder;
        // A recycled view is reused only if its tag is a FamilyTiesViewHolder; views with no tag
        // or a different tag are replaced by a freshly created row.
        if (convertView == null || convertView.getTag() == null
                || !(convertView.getTag() instanceof FamilyTiesViewHolder)) {
            viewHolder = new FamilyTiesViewHolder();
            convertView = viewHolder.bindView();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FamilyTiesViewHolder) convertView.getTag();
        }

        // Mirrors getItem: with an empty real list, position 0 binds the first placeholder and
        // position 1 the second.
        viewHolder.setData(familyTies.size() > 0 ? familyTies.get(position)
                : familyTiesEmpty.get(position));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Never empty from the AdapterView's point of view, because the placeholders fill the list
        // when there are no real entries; any empty view set on the list therefore stays hidden.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Picks the callback by the clicked view's class: a LinearLayout maps to onInvite and a
        // RelativeLayout to onQuite. Clicks on any other view type are ignored.
        if (v instanceof LinearLayout) {
            if (listener != null) {
                listener.onInvite();
            }
        } else if (v instanceof RelativeLayout) {
            if (listener != null) {
                listener.onQuite();
            }
        }
    }

    @Override
    public void onClick(FamilyTiesView familyTiesView) {
        if (listener != null) {
            listener.onClick(familyTiesView);
        }
    }

    @Override
    public void onReName(M_FamilyTies mFamilyTies) {
        if (listener != null) {
            listener.onReName(mFamilyTies);
        }
    }

    @Override
    public void onStartConversation(M_FamilyTies mFamilyTies) {
        if (listener != null) {
            listener.onStartConversation(mFamilyTies);
        }
    }

    @Override
    public void onDelete(M_FamilyTies mFamilyTies) {
        if (listener != null) {
            listener.onDelete(mFamilyTies);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    public void remove(M_FamilyTies mFamilyTies) {
        // Matching relies on equals through contains and remove, and the view is notified only
        // when an entry was actually removed.
        if (familyTies.contains(mFamilyTies)) {
            familyTies.remove(mFamilyTies);
            notifyDataSetChanged();
        }
    }

    public void removeAll() {
        // After clearing, getCount and getView fall back to the two placeholders.
        familyTies.clear();
        notifyDataSetChanged();
    }

    /**
     * Only one listener is held; a new one replaces the old, and null silences every callback.
     */
    public void setListener(FamilyTiesListener listener) {
        this.listener = listener;
    }

    public void setCan_invite(boolean can_invite) {
        this.can_invite = can_invite;
    }

    public void setCan_quite(boolean can_quite) {
        this.can_quite = can_quite;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    class FamilyTiesViewHolder {
        private FamilyTiesView mFamilyTiesView;

        View bindView() {
            mFamilyTiesView = FamilyTiesView.create(context);
            // The adapter listens to every row, so all row events pass through the forwarding
            // methods above.
            mFamilyTiesView.setListener(FamilyTiesAdapter.this);
            return mFamilyTiesView;
        }

        public void setData(M_FamilyTies m_FamilyTies) {
            // Binding is skipped if bindView has not yet created the row view.
            if (mFamilyTiesView != null) {
                mFamilyTiesView.setData(m_FamilyTies);
            }
        }
    }

    class InviteViewHolder {
        View bindView() {
            // The root is inflated without a parent, with the adapter as its click handler, so
            // clicks reach onClick(View), which maps this layout's class to a callback.
            View v = LayoutInflater.from(context).inflate(
                    R.layout.view_recycle_item_add_family_ties, null);
            v.setOnClickListener(FamilyTiesAdapter.this);
            return v;
        }
    }

    class QuiteViewHolder {
        View bindView() {
            View v = LayoutInflater.from(context).inflate(
                    R.layout.view_recycle_item_quit_family_ties, null);
            v.setOnClickListener(FamilyTiesAdapter.this);
            return v;
        }
    }

    public interface FamilyTiesListener {
        void onInvite();

        void onQuite();

        void onClick(FamilyTiesView familyTiesView);

        void onReName(M_FamilyTies mFamilyTies);

        void onStartConversation(M_FamilyTies mFamilyTies);

        void onDelete(M_FamilyTies mFamilyTies);
    }

}

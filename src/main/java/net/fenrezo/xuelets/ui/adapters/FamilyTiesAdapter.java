/*
 * Shows family relations in a recycler list and forwards every action, from the item views and
 * from the invite and quit buttons, to one FamilyTiesListener. If the list is empty when the item
 * count is requested, it is refilled with two placeholder relatives with status "-1", and isEmpty
 * always reports false. Each bound item's count-down timer is tracked by event id through a weak
 * reference. release cancels those timers that are still reachable.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;
import net.fenrezo.xuelets.ui.widget.custom.FamilyTiesView;

public class FamilyTiesAdapter extends EfficientRecyclerAdapter<M_FamilyTies> implements View.OnClickListener, FamilyTiesView.FamilyTiesViewListener {

    /**
     * The same list object that is passed to the base adapter. remove and the placeholder fill
     * both change it in place.
     */
    private List<M_FamilyTies> familyTies = new ArrayList<>();
    private FamilyTiesListener listener;
    private Context mContext;
    /**
     * Maps an event id to the timer of the item view showing it. Weak references leave the timers
     * collectable, and a later bind with the same event id replaces the earlier entry.
     */
    private HashMap<String, WeakReference<CountDownTimer>> mTimerMap = new HashMap<>(4);

    public FamilyTiesAdapter(List<M_FamilyTies> data, Context mContext) {
        super(data);
        this.mContext = mContext;
        this.familyTies = data;
    }

    @Override
    public void remove(M_FamilyTies item) {
        // Removing an item that is not in the list does nothing and skips the refresh.
        if (familyTies.contains(item)) {
            familyTies.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Counting has a side effect. An empty list is refilled here with the two placeholders
        // before its size is returned, so the count comes out as 2 rather than 0.
        if (CommonUtil.isEmpty(familyTies)) {
            empty();
        }
        return familyTies.size();
    }

    @Override
    public View generateView(ViewGroup parent, int viewType) {
        return new FamilyTiesView(mContext);
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_FamilyTies>> getViewHolderClass(int viewType) {
        return FamilyTiesViewHolder.class;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Clears the list, adds the mother placeholder and then the father placeholder, both with
     * status "-1", and starts a new timer map.
     */
    private void empty() {
        familyTies.clear();
        M_FamilyTies mother = new M_FamilyTies();
        mother.setRelativeName("妈妈");
        mother.setUserName("等待邀请");
        mother.setStatus("-1");
        familyTies.add(mother);
        M_FamilyTies father = new M_FamilyTies();
        father.setRelativeName("爸爸");
        father.setUserName("等待邀请");
        father.setStatus("-1");
        familyTies.add(father);
        mTimerMap = new HashMap<>(4);
    }

    @Override
    public void onClick(FamilyTiesView familyTiesView) {
        if (listener != null) {
            listener.onClick(familyTiesView);
        }
    }

    @Override
    public void onStartConversation(M_FamilyTies ties) {
        if (listener != null) {
            listener.onStartConversation(ties);
        }
    }

    @Override
    public void onDelete(M_FamilyTies ties) {
        if (listener != null) {
            listener.onDelete(ties);
        }
    }

    @Override
    public void onReInvite(M_FamilyTies ties) {
        if (listener != null) {
            listener.onReInvite(ties);
        }
    }

    @Override
    public void onReName(M_FamilyTies ties) {
        if (listener != null) {
            listener.onReName(ties);
        }
    }

    @Override
    public void onClick(View v) {
        // LinearLayout is tested first. A clicked LinearLayout reports an invite and a
        // RelativeLayout reports a quit; any other view type is ignored.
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

    public void setListener(FamilyTiesListener listener) {
        this.listener = listener;
    }

    public class FamilyTiesViewHolder extends EfficientViewHolder<M_FamilyTies> {

        /**
         * Each holder registers the adapter as its view's listener, so item actions reach the
         * setListener target through the forwarding methods above.
         */
        public FamilyTiesViewHolder(View itemView) {
            super(itemView);
            ((FamilyTiesView) itemView).setListener(FamilyTiesAdapter.this);
        }

        @Override
        protected void updateView(Context context, M_FamilyTies data) {
            // A null item is skipped. Otherwise the view is filled, and if setData left it with a
            // timer, that timer is recorded under the item's event id.
            if (data != null) {
                FamilyTiesView familyTiesView = (FamilyTiesView) getView();
                familyTiesView.setData(data);
                if (familyTiesView.getCountDownTimer() != null) {
                    mTimerMap.put(data.getEventId(), new WeakReference<>(familyTiesView.getCountDownTimer()));
                }
            }
        }
    }

    public void release() {
        // Only timers whose reference is still set are cancelled. Entries whose timers have been
        // collected are skipped.
        for (String key : mTimerMap.keySet()) {
            WeakReference<CountDownTimer> mTimer = mTimerMap.get(key);
            if (CommonUtil.isRefNotNull(mTimer)) {
                mTimer.get().cancel();
            }
        }
    }

    /**
     * Callbacks for item clicks and per-relation actions, plus onInvite and onQuite for the
     * LinearLayout and RelativeLayout clicks handled in onClick(View).
     */
    public interface FamilyTiesListener {
        void onClick(FamilyTiesView view);


        void onStartConversation(M_FamilyTies ties);

        void onDelete(M_FamilyTies ties);

        void onReInvite(M_FamilyTies ties);

        void onReName(M_FamilyTies ties);

        void onInvite();

        void onQuite();
    }
}

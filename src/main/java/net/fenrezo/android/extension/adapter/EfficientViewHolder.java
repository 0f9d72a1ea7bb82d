/*
 * Holds one item view of a RecyclerView adapter. onBindView stores the item and position, wires
 * click and long-click on the item view, then lets the subclass fill the view in updateView. The
 * click callbacks read the stored item and position when the click happens, so they report
 * whatever was bound last. Child views are looked up once per id and cached, and every setter
 * helper goes through that cache. When mAdapter is not an EfficientRecyclerAdapter, including when
 * it is null, clicks reach no listener.
 */
package net.fenrezo.android.extension.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.core.image.ImageManager;

/**
 * Holder of one item view of an EfficientRecyclerAdapter: it keeps the bound item, caches the views
 * it looks up and hands clicks on the item view to the adapter's listeners.
 */
public abstract class EfficientViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Cache filled lazily by findViewByIdEfficient. A lookup that found nothing stores null, which
     * reads back as a miss, so it is searched again next time.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private T mObject;
    /**
     * Stays -1 until the first bind, and click listeners receive this value as the position.
     */
    private int mLastBindPosition = -1;
    /**
     * Package-private so code in this package can set it. Clicks use it both to fetch the listener
     * and as the adapter argument passed to it.
     */
    EfficientAdapter<T> mAdapter;

    public EfficientViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Binds the item; called by the adapter for each position. The adapter's item listeners are
     * set before updateView, so a holder that sets its own on the item view keeps it.
     */
    public void onBindView(T object, int position) {
        mObject = object;
        mLastBindPosition = position;
        boolean clickable = isClickable();
        // On Android, setOnClickListener makes the view clickable even when given null, so the
        // non-clickable case also needs the setClickable(false) that follows.
        itemView.setOnClickListener(clickable ? v -> onItemClick(v) : null);
        if (!clickable) {
            itemView.setClickable(false);
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        itemView.setOnLongClickListener(isLongClickable() ? v -> {
            onItemLongClick(v);
            return true;
        } : null);
        // Runs after the listeners are set, so a subclass that sets its own listener on itemView
        // here replaces the defaults.
        updateView(getContext(), object);
    }

    protected abstract void updateView(Context context, T object);

    private void onItemClick(View view) {
        if (mAdapter instanceof EfficientRecyclerAdapter) {
            EfficientAdapter.OnItemClickListener<T> listener = ((EfficientRecyclerAdapter<T>) mAdapter).getOnItemClickListener();
            if (listener != null) {
                listener.onItemClick(mAdapter, view, mObject, getLastBindPosition());
            }
        }
    }

    private void onItemLongClick(View view) {
        if (mAdapter instanceof EfficientRecyclerAdapter) {
            EfficientAdapter.OnItemLongClickListener<T> listener = ((EfficientRecyclerAdapter<T>) mAdapter).getOnItemLongClickListener();
            if (listener != null) {
                listener.onLongItemClick(mAdapter, view, mObject, getLastBindPosition());
            }
        }
    }

    public boolean isClickable() {
        return true;
    }

    public boolean isLongClickable() {
        return true;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the caller assigns the result. An id missing from the layout returns null, and the setters
     * below then throw.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewByIdEfficient(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = findViewByIdEfficient(viewId);
        view.setText(text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        findViewByIdEfficient(viewId).setOnClickListener(listener);
    }

    public void setVisible(int viewId, boolean visible) {
        findViewByIdEfficient(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) findViewByIdEfficient(viewId)).setImageResource(resId);
    }

    public void setTextColor(int viewId, int color) {
        ((TextView) findViewByIdEfficient(viewId)).setTextColor(color);
    }

    public void setBackgroundResource(int viewId, int resId) {
        findViewByIdEfficient(viewId).setBackgroundResource(resId);
    }

    public void setBackgroundColor(int viewId, int color) {
        findViewByIdEfficient(viewId).setBackgroundColor(color);
    }

    public void setImageDrawable(int viewId, Drawable drawable) {
        ((ImageView) findViewByIdEfficient(viewId)).setImageDrawable(drawable);
    }

    public void loadImage(int viewId, String url) {
        ImageManager.bindImage((ImageView) findViewByIdEfficient(viewId), url);
    }

    public T getObject() {
        return mObject;
    }

    /**
     * This is the position from the last bind; it is not refreshed if items move without a rebind.
     */
    public int getLastBindPosition() {
        return mLastBindPosition;
    }

    public View getView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public Resources getResources() {
        return getContext().getResources();
    }
}

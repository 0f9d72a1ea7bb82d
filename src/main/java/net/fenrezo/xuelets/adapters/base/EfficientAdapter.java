/*
 * Defines an adapter that holds an ordered list of items of type T. It maps each position to a
 * view type, and each view type to a layout, a way of building a view, and a view holder class.
 * The interface also gives list-style editing (add, remove, move, clear) and listeners for clicks
 * and long clicks on items.
 */
package net.fenrezo.xuelets.adapters.base;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.List;

public interface EfficientAdapter<T> {

    public T get(int position);

    public List<T> getObjects();

    /**
     * Each view type maps to a holder class bound to T or a subtype of T.
     */
    public Class<? extends EfficientViewHolder<? extends T>> getViewHolderClass(int viewType);

    public View generateView(ViewGroup parent, int viewType);

    public int getLayoutResId(int viewType);

    public EfficientViewHolder generateViewHolder(View view, int viewType);

    public int getItemViewType(int position);

    public void add(T object);

    public void add(int index, T object);

    /**
     * Varargs form of the collection overload below.
     */
    public void addAll(T... items);

    public void addAll(Collection<? extends T> items);

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener);

    public void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener);

    /**
     * These callbacks take EfficientViewHolder in place of a generic holder type.
     */
    public EfficientViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public void onBindViewHolder(EfficientViewHolder holder, int position);

    public void onViewRecycled(EfficientViewHolder holder);

    public void onViewAttachedToWindow(EfficientViewHolder holder);

    public void onViewDetachedFromWindow(EfficientViewHolder holder);

    public int indexOf(T object);

    public boolean hasItem(T object);

    public void removeAt(int position);

    public void remove(T object);

    public void clear();

    public int size();

    public boolean isEmpty();

    public void move(int from, int to);

    public interface OnItemClickListener<T> {
        /**
         * The listener receives the adapter as well as the view, item and position, so one
         * listener can tell which adapter the click came from.
         */
        public void onItemClick(EfficientAdapter<T> adapter, View view, T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        public void onLongItemClick(EfficientAdapter<T> adapter, View view, T item, int position);
    }
}

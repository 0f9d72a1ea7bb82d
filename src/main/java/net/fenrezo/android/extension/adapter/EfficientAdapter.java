/*
 * Contract of a list adapter over items of type T: for each view type it names the row's layout
 * and view holder class, which generateView and generateViewHolder build from; it edits the item
 * list in place and reports clicks and long clicks.
 */
package net.fenrezo.android.extension.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.List;

public interface EfficientAdapter<T> {

    T get(int position);

    List<T> getObjects();

    /**
     * Along with getLayoutResId, this gives what a row of the given view type is built from.
     */
    Class<? extends EfficientViewHolder<? extends T>> getViewHolderClass(int viewType);

    View generateView(ViewGroup parent, int viewType);

    int getLayoutResId(int viewType);

    EfficientViewHolder generateViewHolder(View view, int viewType);

    int getItemViewType(int position);

    void add(T object);

    void add(int index, T object);

    void addAll(T... items);

    void addAll(Collection<? extends T> items);

    void setOnItemClickListener(OnItemClickListener<T> onItemClickListener);

    void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener);

    int indexOf(T object);

    boolean hasItem(T object);

    void removeAt(int position);

    void remove(T object);

    void clear();

    int size();

    boolean isEmpty();

    void move(int from, int to);

    void notifyDataSetChanged();

    /**
     * Listeners receive the adapter, the clicked row's view, its item and its position.
     */
    interface OnItemClickListener<T> {
        void onItemClick(EfficientAdapter<T> adapter, View view, T item, int position);
    }

    interface OnItemLongClickListener<T> {
        void onLongItemClick(EfficientAdapter<T> adapter, View view, T item, int position);
    }
}

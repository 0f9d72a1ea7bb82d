/*
 * A RecyclerView adapter that keeps its items in one list and, unless setNotifyOnChange(false),
 * announces each edit with the matching fine-grained notify call. onCreateViewHolder inflates
 * getLayoutResId(viewType) and builds the holder by reflection from getViewHolderClass(viewType).
 * Both return the single layout and class given to the constructor unless a subclass overrides
 * them per type. onBindViewHolder gives the holder a reference to this adapter before calling
 * onBindView with the item and position. The click listeners are only stored here and exposed
 * through getters.
 */
package net.fenrezo.android.extension.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Each view type has a layout and a holder class; a holder
 * class declared inside another class is built with that outer object (the adapter or its owner).
 */
public abstract class EfficientRecyclerAdapter<T> extends RecyclerView.Adapter<EfficientViewHolder>
        implements EfficientAdapter<T> {

    /**
     * The caller's list is used as given, so edits made through another reference to it are not
     * announced.
     */
    private final List<T> mObjects;
    private int mLayoutResId;
    private Class<? extends EfficientViewHolder<? extends T>> mViewHolderClass;
    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemLongClickListener<T> mOnItemLongClickListener;
    private boolean mNotifyOnChange = true;

    public EfficientRecyclerAdapter() {
        this(new ArrayList<T>());
    }

    public EfficientRecyclerAdapter(List<T> objects) {
        // A null list becomes a new empty ArrayList, so mObjects is never null.
        mObjects = objects == null ? new ArrayList<T>() : objects;
    }

    public EfficientRecyclerAdapter(int layoutResId, Class<? extends EfficientViewHolder<? extends T>> viewHolderClass, List<T> objects) {
        this(objects);
        mLayoutResId = layoutResId;
        mViewHolderClass = viewHolderClass;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends T>> getViewHolderClass(int viewType) {
        return mViewHolderClass;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public View generateView(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the view itself, while parent still
        // supplies the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(viewType), parent, false);
    }

    @Override
    public EfficientViewHolder generateViewHolder(View view, int viewType) {
        // Without a class there is nothing to build, so this fails at once with the view type in
        // the message.
        Class<? extends EfficientViewHolder<? extends T>> holderClass = getViewHolderClass(viewType);
        if (holderClass == null) {
            throw new IllegalStateException("no view holder class for view type " + viewType);
        }
        try {
            Class<?> outer = holderClass.getEnclosingClass();
            // A non-static member class needs an outer instance, and its constructor takes it as
            // an extra first parameter. (Outer, View) is matched when this adapter is an instance
            // of that first type. A static or top-level class needs a one-argument constructor
            // that accepts a View. For example, a non-static holder declared inside this adapter's
            // subclass is built as new Holder(adapter, view).
            boolean inner = outer != null && !java.lang.reflect.Modifier.isStatic(holderClass.getModifiers());
            for (Constructor<?> constructor : holderClass.getDeclaredConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                // setAccessible lets private constructors and constructors of non-public holder
                // classes be invoked.
                constructor.setAccessible(true);
                if (inner && types.length == 2 && types[0].isInstance(this)) {
                    return (EfficientViewHolder) constructor.newInstance(this, view);
                }
                if (!inner && types.length == 1 && types[0].isAssignableFrom(View.class)) {
                    return (EfficientViewHolder) constructor.newInstance(view);
                }
            }
            // Reached when no constructor fits; reflection failures below are wrapped in the same
            // exception type with their cause.
            throw new IllegalStateException("cannot build " + holderClass.getName() + " from " + getClass().getName());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + holderClass.getName(), e);
        }
    }

    @Override
    public EfficientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = generateView(parent, viewType);
        return generateViewHolder(view, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(EfficientViewHolder holder, int position) {
        // Set on every bind, so a recycled holder always points at the adapter that bound it last.
        holder.mAdapter = this;
        holder.onBindView(get(position), position);
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is view type 0; a subclass overrides this together with getLayoutResId
        // and getViewHolderClass to have several types.
        return 0;
    }

    @Override
    public T get(int position) {
        return mObjects.get(position);
    }

    @Override
    public List<T> getObjects() {
        return mObjects;
    }

    @Override
    public void add(T object) {
        mObjects.add(object);
        if (mNotifyOnChange) {
            notifyItemInserted(mObjects.size() - 1);
        }
    }

    @Override
    public void add(int index, T object) {
        mObjects.add(index, object);
        if (mNotifyOnChange) {
            notifyItemInserted(index);
        }
    }

    @SafeVarargs
    @Override
    public final void addAll(T... items) {
        addAll(Arrays.asList(items));
    }

    @Override
    public void addAll(Collection<? extends T> items) {
        // The start is taken before adding, so with 3 items and 2 added the call is
        // notifyItemRangeInserted(3, 2).
        int start = mObjects.size();
        mObjects.addAll(items);
        if (mNotifyOnChange) {
            notifyItemRangeInserted(start, items.size());
        }
    }

    @Override
    public int indexOf(T object) {
        return mObjects.indexOf(object);
    }

    @Override
    public boolean hasItem(T object) {
        return mObjects.contains(object);
    }

    @Override
    public void removeAt(int position) {
        mObjects.remove(position);
        if (mNotifyOnChange) {
            notifyItemRemoved(position);
        }
    }

    @Override
    public void remove(T object) {
        // Only the first item equal to object is removed, and nothing happens when there is none.
        int index = mObjects.indexOf(object);
        if (index >= 0) {
            removeAt(index);
        }
    }

    @Override
    public void clear() {
        mObjects.clear();
        if (mNotifyOnChange) {
            // Clearing sends a full refresh rather than a range removal.
            notifyDataSetChanged();
        }
    }

    @Override
    public int size() {
        return mObjects.size();
    }

    @Override
    public boolean isEmpty() {
        return mObjects.isEmpty();
    }

    @Override
    public void move(int from, int to) {
        // remove(from) shifts later items left and add(to) inserts into the shortened list, so the
        // item ends at index to, matching notifyItemMoved(from, to). For example, [a,b,c,d] with
        // move(0,2) gives [b,c,a,d].
        mObjects.add(to, mObjects.remove(from));
        if (mNotifyOnChange) {
            notifyItemMoved(from, to);
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    /** With false, changes to the list are not announced; the caller calls notifyDataSetChanged itself. */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public OnItemLongClickListener<T> getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }
}

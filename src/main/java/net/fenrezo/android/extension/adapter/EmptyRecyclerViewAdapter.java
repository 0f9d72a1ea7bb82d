package net.fenrezo.android.extension.adapter;

import java.util.List;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;

/**
 * A list adapter that shows one placeholder row (its own layout and holder) while it has no data:
 * emptyRecyclerView() puts the placeholder item in; items marked isDataEmpty use the empty layout.
 */
public abstract class EmptyRecyclerViewAdapter<T extends M_EmptyHolderFeature> extends EfficientRecyclerAdapter<T> {

    private static final int TYPE_EMPTY = -1;

    public EmptyRecyclerViewAdapter(List<T> objects) {
        super(objects);
    }

    public void emptyRecyclerView() {
        clear();
        add(getEmptyItem());
    }

    @Override
    public int getItemViewType(int position) {
        return get(position).isDataEmpty() ? TYPE_EMPTY : getMyItemViewType(position);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return viewType == TYPE_EMPTY ? getEmptyLayoutResId() : getMyLayoutResId(viewType);
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends T>> getViewHolderClass(int viewType) {
        return viewType == TYPE_EMPTY ? getEmptyViewHolderClass() : getMyViewHolderClass(viewType);
    }

    protected int getMyItemViewType(int position) {
        return 0;
    }

    protected abstract int getEmptyLayoutResId();

    protected abstract T getEmptyItem();

    protected abstract Class<? extends EfficientViewHolder<? extends T>> getEmptyViewHolderClass();

    protected abstract int getMyLayoutResId(int viewType);

    protected abstract Class<? extends EfficientViewHolder<? extends T>> getMyViewHolderClass(int viewType);
}

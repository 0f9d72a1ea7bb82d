/*
 * Inflates a row layout once, stores itself in the row view's tag so that a recycled row gives
 * back the same holder, and caches child views by id. Callers get a holder through get for each
 * position, then chain setters. Each setter finds its child through the cache and returns the
 * holder.
 */
package net.fenrezo.android.extension.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;

/**
 * Row holder of {@link CommonAdapter}: kept in the row view's tag, caches the row's child views.
 */
public class ViewHolder {

    /**
     * Maps view id to child view. An id that is not found stores null, so findViewById runs again
     * on each later lookup.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        // The parent supplies the layout params, but the row is not attached here, because the
        // adapter view adds it.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A recycled view must come from this class, or the tag cast fails. Its layoutId is
        // ignored, so reused rows keep their first layout.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The position is refreshed because a reused holder still holds the previous row's.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getAdapterPosition() {
        return mPosition;
    }

    /**
     * The cast is unchecked, so a mismatched type fails only at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImage(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageManager.bindImage(view, url);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // False gives GONE rather than INVISIBLE, so the hidden view takes no space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        ((Checkable) getView(viewId)).setChecked(checked);
        return this;
    }

    public ViewHolder setEnabled(int viewId, boolean enabled) {
        getView(viewId).setEnabled(enabled);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}

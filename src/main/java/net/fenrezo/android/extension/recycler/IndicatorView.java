/*
 * Builds and drives a FrameLayout overlay that shows one of three states over a list: empty, error
 * or loading, or none of them. The Builder fills three IndicatorParamsHolder objects with default
 * strings and icons, and callers can override the text, icon, a ready View or a layout id for each
 * state before the Builder passes them to the constructor. The constructor wraps each holder in an
 * IndicatorViewHolder, inflates the shared layout, binds each holder to its container, text and
 * icon, and then hides everything. After that, empty, error, loading and success each show at most
 * one container and hide the others. A tap on the error container goes to one registered listener.
 */
package net.fenrezo.android.extension.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;

@SuppressLint("ViewConstructor")
public class IndicatorView extends FrameLayout implements ILoadingIndicatorImp, View.OnClickListener {
    /**
     * Sentinel meaning no container padding was configured. It also switches show() to its
     * translation offset, so a real padding value should never equal Integer.MIN_VALUE.
     */
    public static int NO_PADDING = Integer.MIN_VALUE;

    private int mTextColor;

    private int mContainerPaddingTop = NO_PADDING;

    /**
     * Reload callback from the ILoadingIndicatorImp contract. When it is set, it takes priority
     * over mIErrorClickListener in onClick.
     */
    private net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp.IListener mIListener;
    private IErrorClickListener mIErrorClickListener;
    private IndicatorViewHolder emptyViewHolder;
    private IndicatorViewHolder errorViewHolder;
    private IndicatorViewHolder loadingViewHolder;

    /**
     * The holders, text colour and padding are all stored before initView runs, because initView
     * reads every one of these fields.
     */
    public IndicatorView(@NonNull Context context, IndicatorParamsHolder emptyParamsHolder,
                         IndicatorParamsHolder errorViewParamsHolder,
                         IndicatorParamsHolder loadingViewParamsHolder,
                         int textColor,
                         int containerPaddingTop) {
        super(context);
        emptyViewHolder = new IndicatorViewHolder(emptyParamsHolder);
        errorViewHolder = new IndicatorViewHolder(errorViewParamsHolder);
        loadingViewHolder = new IndicatorViewHolder(loadingViewParamsHolder);

        mTextColor = textColor;
        mContainerPaddingTop = containerPaddingTop;
        initView(context);
    }

    private IndicatorView(@NonNull Context context) {
        super(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true returns this FrameLayout itself, so the findViewById
        // lookups below search its newly added children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.recycler_view_indicator_view, this, true);
        LinearLayout loadingContainer = contentView.findViewById(R.id.recycler_Indicator_loadingContainer);
        LinearLayout emptyContainer = contentView.findViewById(R.id.recycler_emptyContainer);
        LinearLayout errorContainer = contentView.findViewById(R.id.recycler_errorContainer);

        ImageView errorIcon = contentView.findViewById(R.id.iv_error);
        ImageView emptyIcon = contentView.findViewById(R.id.recycler_icon);
        TextView loadingText = contentView.findViewById(R.id.recycler_loading);
        TextView emptyText = contentView.findViewById(R.id.recycler_empty);
        TextView errorText = contentView.findViewById(R.id.recycler_error);

        loadingText.setTextColor(mTextColor);
        emptyText.setTextColor(mTextColor);
        errorText.setTextColor(mTextColor);

        // Top and bottom get the same value. For example, if dip2px maps 40 to 80 and 10 to 20, a
        // padding of 200 gives an error padding of 120, while a padding of 90 gives max(10, 20) =
        // 20.
        if (mContainerPaddingTop != NO_PADDING) {
            loadingContainer.setPadding(0, mContainerPaddingTop, 0, mContainerPaddingTop);
            emptyContainer.setPadding(0, mContainerPaddingTop, 0, mContainerPaddingTop);
            // 错误区域的上下边距减 40dp，且不小于 10dp
            int errorPadding = Math.max(mContainerPaddingTop - DisplayUtil.dip2px(40), DisplayUtil.dip2px(10));
            errorContainer.setPadding(0, errorPadding, 0, errorPadding);
        }

        // Binding pushes each holder's custom view or layout into its container and writes the
        // configured text and icon. The loading holder gets no icon view, so notifyViewChange only
        // updates its text.
        emptyViewHolder.bindView(emptyContainer, emptyText, emptyIcon);
        errorViewHolder.bindView(errorContainer, errorText, errorIcon);
        loadingViewHolder.bindView(loadingContainer, loadingText, null);
        // Only the error container listens for taps, and onClick matches this container's id.
        errorContainer.setOnClickListener(this);

        // A new view starts with all three containers hidden until a state method is called.
        success();
    }

    @Override
    public void empty(Drawable icon, CharSequence text) {
        // A null text or icon keeps the value set by the Builder or by an earlier call. Only
        // non-null arguments overwrite the shared params holder before the views are refreshed.
        if (text != null) {
            emptyViewHolder.mParamsHolder.text = text;
            emptyViewHolder.notifyViewChange();
        }

        if (icon != null) {
            emptyViewHolder.mParamsHolder.icon = icon;
            emptyViewHolder.notifyViewChange();
        }

        // The empty container is shown while the error and loading containers are hidden.
        emptyViewHolder.show();
        errorViewHolder.dismiss();
        loadingViewHolder.dismiss();
    }

    /**
     * Follows the same update rules as empty: null arguments keep earlier values, then only the
     * error container is shown.
     */
    @Override
    public void error(@Nullable Drawable icon, CharSequence text) {
        if (text != null) {
            errorViewHolder.mParamsHolder.text = text;
            errorViewHolder.notifyViewChange();
        }

        if (icon != null) {
            errorViewHolder.mParamsHolder.icon = icon;
            errorViewHolder.notifyViewChange();
        }

        errorViewHolder.show();
        emptyViewHolder.dismiss();
        loadingViewHolder.dismiss();
    }

    /**
     * Returns the live holders, so callers reach the same containers and params that the state
     * methods change.
     */
    public IndicatorViewHolder getEmptyViewHolder() {
        return emptyViewHolder;
    }

    public IndicatorViewHolder getErrorViewHolder() {
        return errorViewHolder;
    }

    public IndicatorViewHolder getLoadingViewHolder() {
        return loadingViewHolder;
    }

    @Override
    public void loading() {
        emptyViewHolder.dismiss();
        errorViewHolder.dismiss();
        loadingViewHolder.show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.recycler_errorContainer) {
            if (mIListener != null) {
                mIListener.onErrorReLoadData();
            } else if (mIErrorClickListener != null) {
                mIErrorClickListener.onErrorClick(v);
            }
        }
    }

    @Override
    public void setErrorReLoadListener(net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp.IListener iListener) {
        mIListener = iListener;
    }

    public void setOnErrorClickListener(IErrorClickListener errorClickListener) {
        mIErrorClickListener = errorClickListener;
    }

    @Override
    public void success() {
        emptyViewHolder.dismiss();
        errorViewHolder.dismiss();
        loadingViewHolder.dismiss();
    }

    /**
     * Holds the mutable settings for one state. It is shared by reference between the Builder and
     * its IndicatorViewHolder, so later Builder, empty or error calls change what the view shows.
     * A layoutId of -1 and a null contentView keep the default children of the shared layout.
     */
    private static class IndicatorParamsHolder {
        private Drawable icon;
        private CharSequence text;
        private View contentView;
        @LayoutRes
        private int layoutId = -1;

        /**
         * A text id of -1 leaves text null, and a null icon id leaves icon null; the loading
         * defaults use a null icon.
         */
        IndicatorParamsHolder(Context context, @StringRes int text, @DrawableRes Integer icon) {
            if (text != -1) {
                this.text = context.getResources().getString(text);
            }
            if (icon != null) {
                this.icon = context.getResources().getDrawable(icon);
            }
        }
    }

    /**
     * This is an inner, non-static class, so getParent, getContext and inflate resolve on the
     * enclosing IndicatorView. Its views are only set by bindView, so before binding, show and
     * dismiss do nothing and notifyViewChange skips its writes.
     */
    class IndicatorViewHolder {
        private IndicatorParamsHolder mParamsHolder;
        private TextView textView;
        private ImageView iconView;
        public ViewGroup container;

        IndicatorViewHolder(IndicatorParamsHolder paramsHolder) {
            mParamsHolder = paramsHolder;
        }

        void bindView(ViewGroup container, TextView textView, ImageView iconView) {
            this.iconView = iconView;
            this.textView = textView;
            this.container = container;

            inflateView();
            notifyViewChange();
        }

        /**
         * A supplied View replaces the container's children. The layout id is checked second: it
         * clears the children again and inflates into the container, so when both are set the
         * layout wins. A View can have only one parent, so a given contentView can serve one
         * container at a time.
         */
        private void inflateView() {
            if (mParamsHolder.contentView != null) {
                container.removeAllViews();
                container.addView(mParamsHolder.contentView);
            }

            if (mParamsHolder.layoutId != -1) {
                container.removeAllViews();
                inflate(getContext(), mParamsHolder.layoutId, container);
            }
        }

        void dismiss() {
            if (container != null) {
                container.setVisibility(GONE);
            }
        }

        /**
         * Without configured padding, the container is shifted up by half the parent's Y; a parent
         * at y = 300 gives a translation of -150. With padding set, the translation is left as it
         * was.
         */
        void show() {
            if (container != null) {
                View viewGroup = (View) getParent();
                if (mContainerPaddingTop == NO_PADDING && viewGroup != null) {
                    container.setTranslationY(-viewGroup.getY() / 2);
                }
                container.setVisibility(VISIBLE);
            }
        }

        /**
         * When the params hold no text or icon, this writes null, which clears the views instead
         * of keeping what the layout had.
         */
        void notifyViewChange() {

            if (textView != null) {
                textView.setText(mParamsHolder.text);
            }

            if (iconView != null) {
                iconView.setImageDrawable(mParamsHolder.icon);
            }
        }
    }

    /**
     * Each Builder owns one set of params holders and hands the same objects to every build call,
     * so views built from one Builder share them.
     */
    public static class Builder {
        private Context mContext;

        private IndicatorParamsHolder emptyViewHolder;
        private IndicatorParamsHolder errorViewHolder;
        private IndicatorParamsHolder loadingViewHolder;

        /**
         * Default colour for all three texts, given as an ARGB int with full alpha.
         */
        @ColorInt
        private int mTextColor = 0xFF4C4C4C;
        /**
         * Defaults to NO_PADDING, which keeps the layout's own padding and turns on the
         * translation in show().
         */
        private int mContainerPaddingTop = NO_PADDING;

        public Builder(Context context) {
            mContext = context;
            // The defaults come from string and mipmap resources. The empty and error states start
            // with the same icon, and the loading state starts with none.
            emptyViewHolder = new IndicatorParamsHolder(context, R.string.notify_loading_empty, R.mipmap.ic_star_empty);
            errorViewHolder = new IndicatorParamsHolder(context, R.string.notify_network_error, R.mipmap.ic_star_empty);
            loadingViewHolder = new IndicatorParamsHolder(context, R.string.notify_Loading, null);
        }

        /**
         * The params holders are passed as references, so setters called after build change the
         * built view's texts and icons at its next refresh.
         */
        public IndicatorView build() {
            return new IndicatorView(mContext, emptyViewHolder, errorViewHolder, loadingViewHolder, mTextColor, mContainerPaddingTop);
        }

        public Builder setContainerPaddingTop(int paddingTop) {
            mContainerPaddingTop = paddingTop;
            return this;
        }

        public Builder setEmptyIcon(Drawable emptyIcon) {
            emptyViewHolder.icon = emptyIcon;
            return this;
        }

        public Builder setEmptyText(CharSequence emptyText) {
            emptyViewHolder.text = emptyText;
            return this;
        }

        public Builder setEmptyView(View emptyView) {
            emptyViewHolder.contentView = emptyView;
            return this;
        }

        public Builder setEmptyViewLayoutId(@LayoutRes int emptyViewResId) {
            emptyViewHolder.layoutId = emptyViewResId;
            return this;
        }

        public Builder setErrorIcon(Drawable errorIcon) {
            errorViewHolder.icon = errorIcon;
            return this;
        }

        public Builder setErrorLayoutId(@LayoutRes int errorViewResId) {
            errorViewHolder.layoutId = errorViewResId;
            return this;
        }

        public Builder setErrorText(String errorText) {
            errorViewHolder.text = errorText;
            return this;
        }

        public Builder setErrorView(View errorView) {
            errorViewHolder.contentView = errorView;
            return this;
        }

        public Builder setLoadingIcon(Drawable loadingIcon) {
            loadingViewHolder.icon = loadingIcon;
            return this;
        }

        public Builder setLoadingLayoutId(@LayoutRes int loadingViewResId) {
            loadingViewHolder.layoutId = loadingViewResId;
            return this;
        }

        public Builder setLoadingText(String loadingText) {
            loadingViewHolder.text = loadingText;
            return this;
        }

        public Builder setLoadingView(View loadingView) {
            loadingViewHolder.contentView = loadingView;
            return this;
        }

        public Builder setTextColor(@ColorInt int textColor) {
            mTextColor = textColor;
            return this;
        }
    }
}

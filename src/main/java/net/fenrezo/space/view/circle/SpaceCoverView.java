/*
 * Provides a vertical white container whose content is built and driven by a pluggable
 * ContentHolder made by a Factory. initContent installs a holder only while none exists. Every
 * accessor goes through getContentHolder, which falls back to a DefaultContentHolder from the
 * shared DefaultFactory if nothing was installed. So initContent must run before bindData,
 * refreshBanner, setCoverListener or either getter; otherwise the default holder takes the slot
 * and later initContent calls return early. resetContent removes the children and clears the
 * holder so that a new factory can be applied.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import net.fenrezo.app.space.R;

public class SpaceCoverView<T> extends LinearLayout {

    /**
     * Null until initContent or the first accessor call; resetContent sets it back to null.
     */
    private ContentHolder<T> mContentHolder;

    public SpaceCoverView(Context context) {
        // Chains to the two-argument constructor, which is where initView runs.
        this(context, null);
    }

    @NonNull
    private ContentHolder<T> getContentHolder() {
        if (mContentHolder == null) {
            // DefaultFactory.FACTORY is a raw Factory, so it is accepted here as Factory<T>
            // unchecked. This works because the default holder ignores what it is given, reports
            // height 0, and uses R.id.iv_cover as the load-more view id.
            initContentInternal(DefaultFactory.FACTORY);
        }
        return mContentHolder;
    }

    private void initContentInternal(@NonNull Factory<T> factory) {
        mContentHolder = factory.create();
        // The holder receives this view so it can add its own children to it.
        mContentHolder.initContent(this);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setLongClickable(true);
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    public SpaceCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void bindData(T t) {
        getContentHolder().bindData(t);
    }

    public int getBannerIvMesauredHeight() {
        return getContentHolder().getBannerIvMesauredHeight();
    }

    public int getLoadMoreImageViewId() {
        return getContentHolder().getLoadMoreImageViewId();
    }

    public void initContent(Factory<T> factory) {
        // Returns without any action when a holder is already installed, the default one included,
        // or when factory is null.
        if (mContentHolder != null) {
            return;
        }
        if (factory == null) {
            return;
        }
        initContentInternal(factory);
    }


    public void refreshBanner(T t) {
        getContentHolder().refreshBanner(t);
    }

    public void resetContent() {
        if (mContentHolder != null) {
            // Removes every child, not only those the holder added, so a fresh holder starts from
            // an empty view.
            removeAllViews();
            mContentHolder = null;
        }
    }


    public void setCoverListener(CoverListener coverListener) {
        getContentHolder().setCoverListener(coverListener);
    }

    /**
     * Subclasses must return a new holder from create; the view calls it once per holder it
     * installs.
     */
    public static abstract class Factory<T> {
        @NonNull
        protected abstract ContentHolder<T> create();
    }

    public interface CoverListener {
        void onHeadClick();
    }

    /**
     * Contract that a concrete content holder implements; the view forwards its public calls to
     * these methods unchanged.
     */
    public abstract static class ContentHolder<T> {
        protected abstract void bindData(T t);

        protected abstract int getBannerIvMesauredHeight();

        protected abstract int getLoadMoreImageViewId();

        protected abstract void initContent(SpaceCoverView<T> view);

        protected abstract void refreshBanner(T t);

        protected abstract void setCoverListener(CoverListener listener);
    }

    private static final class DefaultContentHolder extends ContentHolder<Object> {
        @Override
        protected void bindData(Object o) {

        }

        @Override
        protected int getBannerIvMesauredHeight() {
            return 0;
        }

        @Override
        protected int getLoadMoreImageViewId() {
            return R.id.iv_cover;
        }

        @Override
        protected void initContent(SpaceCoverView<Object> view) {

        }

        @Override
        protected void refreshBanner(Object o) {

        }


        @Override
        protected void setCoverListener(CoverListener listener) {

        }
    }

    private static final class DefaultFactory extends Factory<Object> {
        /**
         * Raw-typed singleton shared by every SpaceCoverView instance; each create call still
         * returns a new holder.
         */
        static final Factory FACTORY = new DefaultFactory();

        @NonNull
        @Override
        public ContentHolder<Object> create() {
            return new DefaultContentHolder();
        }
    }
}

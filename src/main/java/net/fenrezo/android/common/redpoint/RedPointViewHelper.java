/*
 * Ties red-point badge state to a view. A helper is cached in the view's tag and registers or
 * unregisters itself with a RedPointObserverHelper as the view attaches and detaches. Each update
 * goes to a RedListener, which either toggles the view's visibility or hands the state to a
 * processor. bind stores the names to watch, and registers at once if the anchor is already
 * attached. getCount does a one-off read with a throwaway observer and helper.
 */
package net.fenrezo.android.common.redpoint;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import java.util.List;

import net.fenrezo.android.common.R;

/**
 * 用于view层 红点 管理
 */

public class RedPointViewHelper implements IRedPointObserver {

    /**
     * Receives the bound names and each red-point list; update reads containsAny and getCount from
     * it after storing a new list.
     */
    private final RedPointObserverHelper mRedPointObserverHelper = new RedPointObserverHelper();

    @NonNull
    private final RedListener mRedListener;

    /**
     * The attach listener is added only if the anchor exists at construction. If getAnchorView
     * returns null here, attach changes never register or unregister this helper, and only bind
     * can register it.
     */
    public RedPointViewHelper(@NonNull RedListener redListener) {
        mRedListener = redListener;
        View anchorView = redListener.getAnchorView(this);
        if (anchorView != null) {
            anchorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    mRedPointObserverHelper.registerAndNotify(RedPointViewHelper.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mRedPointObserverHelper.unRegister(RedPointViewHelper.this);
                }
            });
        }
    }

    /**
     * Returns the helper already stored in the view's tag, or creates one whose listener shows or
     * hides the view.
     */
    @NonNull
    public static RedPointViewHelper get(@NonNull View view) {
        return get(view, new RedPointRenderListener(view));
    }

    @NonNull
    public static RedPointViewHelper get(@NonNull View view, IRedPointProcessor processor) {
        return get(view, new RedPointRenderListener(view, processor));
    }

    /**
     * A helper found in the tag wins. A processor or listener passed on a later get is dropped,
     * and the first listener stays in use.
     */
    @NonNull
    private static RedPointViewHelper get(@NonNull View view, RedListener<View> redListener) {
        RedPointViewHelper viewHelper = tryGet(view);
        if (viewHelper != null) {
            return viewHelper;
        }
        RedPointViewHelper helper = new RedPointViewHelper(redListener);
        // Storing the helper under this tag id is what makes repeated get calls on one view return
        // the same helper and the same attach listener.
        view.setTag(R.id.xl_red_point_view_helper, helper);
        return helper;
    }

    /**
     * Returns null for a null view, or when the tag holds anything other than a helper.
     */
    @Nullable
    public static RedPointViewHelper tryGet(View view) {
        if (view != null) {
            Object tag = view.getTag(R.id.xl_red_point_view_helper);
            if (tag instanceof RedPointViewHelper) {
                return (RedPointViewHelper) tag;
            }
        }
        return null;
    }

    @Override
    public void bind(String... names) {
        mRedPointObserverHelper.bind(names);
        View anchorView = mRedListener.getAnchorView(this);
        if (anchorView == null) {
            return;
        }
        // Registers immediately only while attached; otherwise registration waits for
        // onViewAttachedToWindow.
        if (ViewCompat.isAttachedToWindow(anchorView)) {
            mRedPointObserverHelper.registerAndNotify(this);
        }
    }

    @Override
    public void update(@NonNull List<RE_FindRedNodes.RedPointInfo> redPointList) {
        mRedPointObserverHelper.updateRedPointInfo(redPointList);
        // The flags are read after the new list is stored, so the listener sees the state this
        // update produced.
        mRedListener.updateRedPoint(this, mRedPointObserverHelper.containsAny(), mRedPointObserverHelper.getCount());
    }

    public static class RedPointRenderListener implements RedListener<View> {
        /**
         * Held weakly, so this listener does not keep the view reachable on its own. Once the
         * reference is cleared, getAnchorView returns null and updateRedPoint does nothing.
         */
        final WeakReference<View> mAnchorViewRef;
        IRedPointProcessor mRedPointProcessor;

        RedPointRenderListener(@NonNull View view) {
            mAnchorViewRef = new WeakReference<>(view);
        }

        RedPointRenderListener(@NonNull View view, IRedPointProcessor redPointProcessor) {
            mAnchorViewRef = new WeakReference<>(view);
            mRedPointProcessor = redPointProcessor;
        }

        @Nullable
        @Override
        public View getAnchorView(RedPointViewHelper obj) {
            return mAnchorViewRef.get();
        }

        @Override
        public void updateRedPoint(RedPointViewHelper obj, boolean containsAny, int count) {
            View anchorView = getAnchorView(obj);
            if (anchorView == null) {
                return;
            }
            // Without a processor the count is ignored: any red point makes the view VISIBLE, and
            // none makes it GONE. With a processor, visibility is left entirely to it.
            if (mRedPointProcessor == null) {
                anchorView.setVisibility(containsAny ? View.VISIBLE : View.GONE);
            } else {
                mRedPointProcessor.processRedPoint(anchorView, containsAny, count);
            }
        }
    }

    /**
     * The observer binds the names, is registered and then at once unregistered, and the count is
     * read from the helper its update writes into. The result therefore reflects only what reaches
     * that observer during registerAndNotify.
     */
    public static int getCount(String... names) {
        RedPointObserverHelper redPointObserverHelper = new RedPointObserverHelper();
        IRedPointObserver redPointObserver = new IRedPointObserver() {
            @Override
            public void bind(String... names) {
                redPointObserverHelper.bind(names);
            }

            @Override
            public void update(@NonNull List<RE_FindRedNodes.RedPointInfo> redPointList) {
                redPointObserverHelper.updateRedPointInfo(redPointList);
            }
        };
        redPointObserver.bind(names);
        redPointObserverHelper.registerAndNotify(redPointObserver);
        redPointObserverHelper.unRegister(redPointObserver);
        return redPointObserverHelper.getCount();
    }

    /**
     * getAnchorView may return null; the constructor and bind then skip registration, and
     * updateRedPoint in the default listener returns early.
     */
    public interface RedListener<T extends View> {
        @Nullable
        T getAnchorView(RedPointViewHelper obj);

        void updateRedPoint(RedPointViewHelper obj, boolean containsAny, int count);
    }

    public interface IRedPointProcessor {
        void processRedPoint(View anchorView, boolean containsAny, int count);
    }
}

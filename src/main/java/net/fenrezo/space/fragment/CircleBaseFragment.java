/*
 * Base for circle tab fragments that links a sticky pull-to-refresh layout and the host's
 * restriction state to subclasses. A pull calls the subclass's refresh, and the subclass reports
 * back through refreshComplete. The "ACTION_NOTIFY_LIMIT" action shows the subclass's limit view
 * when CircleLimitHelper reports a limit. Restriction state comes from the host context when it
 * implements ICircleListener.
 */
package net.fenrezo.space.fragment;

import android.content.Context;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.space.util.CircleLimitHelper;
import net.fenrezo.space.view.SpaceCloseView;

public abstract class CircleBaseFragment extends XLBaseFragment implements StickyRefreshListenerHelper.OnRefreshListener {
    protected ICircleListener mICircleListener;
    private StickyRefreshListenerHelper mRefreshListenerHelper;

    @Override
    public boolean doAction(String action, Object data) {
        switch (action) {
            case "ACTION_NOTIFY_LIMIT":
                if (isCircleLimit()) {
                    showCircleLimitView();
                }
                // Reports the action as handled even when no limit applies.
                return true;
        }
        return false;
    }

    abstract void showCircleLimitView();

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        // The helper is kept so that refreshComplete can notify it; subclasses must call
        // refreshComplete once their refresh ends.
        mRefreshListenerHelper = helper;
        refresh();
        return false;
    }

    void refreshComplete() {
        if (mRefreshListenerHelper != null) {
            mRefreshListenerHelper.refreshComplete(this);
        }
    }

    abstract void refresh();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host does not implement the interface, the listener stays null and is passed to
        // CircleLimitHelper as null.
        if (getContext() instanceof ICircleListener) {
            mICircleListener = (ICircleListener) getContext();
        }
    }

    protected boolean isCircleLimit() {
        return CircleLimitHelper.isLimit(mICircleListener);
    }

    protected void showLimitView(SpaceCloseView closeView) {
        closeView.setText(CircleLimitHelper.getCloseText(mICircleListener));
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the host context; isCircleLimit and showLimitView hand this listener to
     * CircleLimitHelper.
     */
    public interface ICircleListener{
        boolean getIsForbidden();
        boolean getIsBlackList();
        boolean getIsScreen();

    }
}

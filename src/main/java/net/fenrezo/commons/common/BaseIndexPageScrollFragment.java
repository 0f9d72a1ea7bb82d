/*
 * Base fragment for pages in an indexed pager that scroll to their top when an
 * IndexPageScrollEvent for their position arrives on the Rx bus. onCreate registers for the event
 * and observes it on the main thread, onDestroy unregisters that same observable, and subclasses
 * supply scrollToTop. setIndexPosition should be called with the page's index; until it is, the
 * position is 0 and the page reacts to events for position 0.
 */
package net.fenrezo.commons.common;

import android.os.Bundle;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.event.IndexPageScrollEvent;
import net.fenrezo.commons.manager.RxBusManager;

import rx.functions.Action1;
import rx.Observable;

public abstract class BaseIndexPageScrollFragment extends XLBaseFragment {
    public static final String ACTION_SCROLL_TOP = "ACTION_SCROLL_TOP";

    private int mIndexPosition;

    private Observable<IndexPageScrollEvent> mObservable;

    public void setIndexPosition(int indexPosition) {
        mIndexPosition = indexPosition;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mObservable = RxBusManager.getInstance().register(IndexPageScrollEvent.class);
        mObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<IndexPageScrollEvent>() {
                    @Override
                    public void call(IndexPageScrollEvent indexPageScrollEvent) {
                        // Events for other positions are ignored. Exceptions from scrollToTop are
                        // caught and printed so they do not reach the subscriber as an error and
                        // end the subscription.
                        if (mIndexPosition == indexPageScrollEvent.getPosition()) {
                            try {
                                scrollToTop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        RxBusManager.getInstance().unregister(IndexPageScrollEvent.class.getName(), mObservable);
        super.onDestroy();

    }

    public abstract void scrollToTop();

}

/*
 * Keeps the home-page ad carousel in step with the ad list held by XLInfoSyncManager while the
 * owning screen is resumed. The constructor registers the helper as a lifecycle observer of the
 * context. On resume it subscribes to HomeAdChangeEvent and refreshes the carousel. On pause it
 * stops the carousel and unsubscribes, so change events trigger refreshes only while the screen is
 * resumed. refreshInfiniteAd rebuilds the carousel items only when isChanged finds that the list
 * differs from the cached mCurAds copy; otherwise it just restarts rotation.
 */
package net.fenrezo.xuelets.app.user.homepage;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.event.HomeAdChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.login.model.RE_SyncInfo.AdDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页轮播广告，随页面生命周期启停并刷新
 */
public class HomePageHelper implements LifecycleObserver {

    @NonNull
    private final XLBaseContext mBaseContext;
    private InfiniteIndicator mInfiniteIndicator;
    /**
     * Copy of the ads last pushed into the carousel. It is compared against fresh data so that an
     * unchanged list does not rebuild the views.
     */
    private final List<AdDTO> mCurAds;

    public HomePageHelper(@NonNull XLBaseContext baseContext) {
        super();
        mBaseContext = baseContext;
        mCurAds = new ArrayList<>();
        mBaseContext.getLifecycle().addObserver(this);
    }


    //首页轮播
    private boolean isChanged(@NonNull List<AdDTO> data) {
        // Ads are compared position by position on adImage and adUrl only. The same ads in a
        // different order count as a change, while differences in other AdDTO fields do not.
        if (data.size() != mCurAds.size()) {
            return true;
        }
        for (int i = 0, size = data.size(); i < size; i++) {
            AdDTO theLatestAd = data.get(i);
            AdDTO theOldAd = mCurAds.get(i);
            boolean changed = !CommonUtil.equals(theLatestAd.adImage, theOldAd.adImage)
                    || !CommonUtil.equals(theLatestAd.adUrl, theOldAd.adUrl);
            if (changed) {
                return true;
            }
        }
        return false;
    }


    private void refreshInfiniteAd() {
        // onResume and setInfiniteIndicator both call this method. Whichever of the two happens
        // last performs the real refresh, and earlier calls return here without doing anything.
        if (mInfiniteIndicator == null || mBaseContext.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            return;
        }
        List<AdDTO> data = XLInfoSyncManager.getInstance().getAds();
        if (CommonUtil.isEmpty(data)) {
            mInfiniteIndicator.setVisibility(View.GONE);
            // Clearing the cache makes the next non-empty list differ in size from it, so the
            // carousel is rebuilt when ads return.
            mCurAds.clear();
        } else {
            mInfiniteIndicator.setVisibility(View.VISIBLE);
            if (isChanged(data)) {
                mCurAds.clear();
                mCurAds.addAll(data);
                List<M_LinkImage> infiniteAds = new ArrayList<>(data.size());
                for (AdDTO adDTO : data) {
                    M_LinkImage linkImage = new M_LinkImage();
                    infiniteAds.add(linkImage);
                    linkImage.setImgUrl(adDTO.adImage);
                    linkImage.setPageUrl(adDTO.adUrl);
                }
                mInfiniteIndicator.paramCreator()
                        .hrefImage(infiniteAds)
                        .bindView(ImageManager.getCommonProvider()
                                .getRoundOption())
                        .go();

            }
            // start runs even when nothing was rebuilt, which resumes the rotation that onPause
            // stopped.
            mInfiniteIndicator.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeAdChangeEvent(HomeAdChangeEvent event) {
        refreshInfiniteAd();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (mInfiniteIndicator != null) {
            mInfiniteIndicator.stop();
        }
        // This unregister pairs with the register in onResume, so the subscription exists only
        // between resume and pause.
        EventBusManager.unregister(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        EventBusManager.register(this);
        refreshInfiniteAd();
    }

    /**
     * The indicator can be supplied after construction. If the screen is already resumed, the
     * carousel fills immediately.
     */
    public void setInfiniteIndicator(InfiniteIndicator infiniteIndicator) {
        mInfiniteIndicator = infiniteIndicator;
        refreshInfiniteAd();
    }

}

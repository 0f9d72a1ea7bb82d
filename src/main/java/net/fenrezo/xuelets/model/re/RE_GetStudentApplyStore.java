package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_StoreInfo;
import net.fenrezo.xuelets.magicwork.model.M_TinyImage;

/**
 * Response carrying banner images and store entries.
 */
public class RE_GetStudentApplyStore extends RE_Result {
    /**
     * Kept as its own list, separate from storeInfos; both are null until set.
     */
    private List<M_TinyImage> bannerImages;
    private List<M_StoreInfo> storeInfos;

    public List<M_TinyImage> getBannerImages() {
        return bannerImages;
    }

    public List<M_StoreInfo> getStoreInfos() {
        return storeInfos;
    }

    public void setBannerImages(List<M_TinyImage> bannerImages) {
        this.bannerImages = bannerImages;
    }

    public void setStoreInfos(List<M_StoreInfo> storeInfos) {
        this.storeInfos = storeInfos;
    }
}

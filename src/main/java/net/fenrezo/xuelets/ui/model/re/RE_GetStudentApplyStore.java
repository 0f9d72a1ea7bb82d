/*
 * Carries two lists, M_StoreInfo entries and M_TinyImage banner images, each with its own getter
 * and setter. Either list may be null or set without the other.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.magicwork.model.M_TinyImage;
import net.fenrezo.xuelets.model.M_StoreInfo;

public class RE_GetStudentApplyStore extends RE_Result {
    private List<M_StoreInfo> storeInfos;
    /**
     * M_TinyImage comes from the magicwork model package, unlike M_StoreInfo.
     */
    private List<M_TinyImage> bannerImages;

    public List<M_StoreInfo> getStoreInfos() {
        return storeInfos;
    }

    public void setStoreInfos(List<M_StoreInfo> storeInfos) {
        this.storeInfos = storeInfos;
    }

    public List<M_TinyImage> getBannerImages() {
        return bannerImages;
    }

    public void setBannerImages(List<M_TinyImage> bannerImages) {
        this.bannerImages = bannerImages;
    }
}

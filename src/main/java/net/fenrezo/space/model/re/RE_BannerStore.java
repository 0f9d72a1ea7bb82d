/*
 * Response for a banner store: a wrapper holds an itgNum string and a list of banners, and each
 * banner carries seven image slots, a link, creator details, a colour, origin fields, a view
 * status and a list of prices. Every level implements Serializable with its own fixed
 * serialVersionUID, so the whole tree, not just the outer response, can go through Java
 * serialization. A nested type added without Serializable would make serializing the tree fail
 * with NotSerializableException.
 */
package net.fenrezo.space.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_BannerStore extends RE_Result implements Serializable {

    /**
     * Fixed id so serialized copies stay readable after recompiling; change it only when the field
     * layout breaks compatibility.
     */
    private static final long serialVersionUID = 7203680823659221667L;

    /**
     * Null until set; getWrapper returns it as is, so callers must check for null.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Static nested, so it can be created and deserialized without an outer RE_BannerStore
     * instance.
     */
    public static class WrapperBean implements Serializable {


        /**
         * Each nested class carries its own id, since Java serialization versions every class
         * separately.
         */
        private static final long serialVersionUID = 4419074234179800234L;

        /**
         * Kept as a string; nothing here converts it to a number.
         */
        private String itgNum;
        /**
         * Each element is a full banner description; the list may be null when never set.
         */
        private List<BannersBean> banners;

        public String getItgNum() {
            return itgNum;
        }

        public void setItgNum(String itgNum) {
            this.itgNum = itgNum;
        }

        public List<BannersBean> getBanners() {
            return banners;
        }

        public void setBanners(List<BannersBean> banners) {
            this.banners = banners;
        }

        /**
         * One banner entry; all its scalar fields are strings, so numeric or flag values such as
         * viewStatus must be parsed by the caller.
         */
        public static class BannersBean implements Serializable {


            private static final long serialVersionUID = 1613350149561383528L;

            /**
             * Seven separate image slots rather than a list; each has its own getter and setter,
             * so an eighth slot would need a new field and accessor pair.
             */
            private String appBanner1;
            private String appBanner2;
            private String appBanner3;
            private String appBanner4;
            private String appBanner5;
            private String appBanner6;
            private String appBanner7;
            private String appUrl;
            private String bannerId;
            private String bannerName;
            private String createUserIcon;
            private String createUserName;
            private String imgDescribe;
            /**
             * Colour kept as raw text; no format is checked here.
             */
            private String mainColor;
            private String origin;
            private String originName;
            /**
             * Stored as text, so comparing it needs equals rather than ==.
             */
            private String viewStatus;
            /**
             * Prices arrive as a list of single-value objects rather than plain strings.
             */
            private List<PriceBean> price;

            public String getAppBanner1() {
                return appBanner1;
            }

            public void setAppBanner1(String appBanner1) {
                this.appBanner1 = appBanner1;
            }

            public String getAppBanner2() {
                return appBanner2;
            }

            public void setAppBanner2(String appBanner2) {
                this.appBanner2 = appBanner2;
            }

            public String getAppBanner3() {
                return appBanner3;
            }

            public void setAppBanner3(String appBanner3) {
                this.appBanner3 = appBanner3;
            }

            public String getAppBanner4() {
                return appBanner4;
            }

            public void setAppBanner4(String appBanner4) {
                this.appBanner4 = appBanner4;
            }

            public String getAppBanner5() {
                return appBanner5;
            }

            public void setAppBanner5(String appBanner5) {
                this.appBanner5 = appBanner5;
            }

            public String getAppBanner6() {
                return appBanner6;
            }

            public void setAppBanner6(String appBanner6) {
                this.appBanner6 = appBanner6;
            }

            public String getAppBanner7() {
                return appBanner7;
            }

            public void setAppBanner7(String appBanner7) {
                this.appBanner7 = appBanner7;
            }

            public String getAppUrl() {
                return appUrl;
            }

            public void setAppUrl(String appUrl) {
                this.appUrl = appUrl;
            }

            public String getBannerId() {
                return bannerId;
            }

            public void setBannerId(String bannerId) {
                this.bannerId = bannerId;
            }

            public String getBannerName() {
                return bannerName;
            }

            public void setBannerName(String bannerName) {
                this.bannerName = bannerName;
            }

            public String getCreateUserIcon() {
                return createUserIcon;
            }

            public void setCreateUserIcon(String createUserIcon) {
                this.createUserIcon = createUserIcon;
            }

            public String getCreateUserName() {
                return createUserName;
            }

            public void setCreateUserName(String createUserName) {
                this.createUserName = createUserName;
            }

            public String getImgDescribe() {
                return imgDescribe;
            }

            public void setImgDescribe(String imgDescribe) {
                this.imgDescribe = imgDescribe;
            }

            public String getMainColor() {
                return mainColor;
            }

            public void setMainColor(String mainColor) {
                this.mainColor = mainColor;
            }

            public String getOrigin() {
                return origin;
            }

            public void setOrigin(String origin) {
                this.origin = origin;
            }

            public String getOriginName() {
                return originName;
            }

            public void setOriginName(String originName) {
                this.originName = originName;
            }

            public String getViewStatus() {
                return viewStatus;
            }

            public void setViewStatus(String viewStatus) {
                this.viewStatus = viewStatus;
            }

            public List<PriceBean> getPrice() {
                return price;
            }

            public void setPrice(List<PriceBean> price) {
                this.price = price;
            }

            /**
             * Wraps one price string in its own serializable object, with its own version id.
             */
            public static class PriceBean implements Serializable {


                private static final long serialVersionUID = 5867063718433929024L;

                /**
                 * Text as given; no currency or number parsing happens here.
                 */
                private String value;

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }
}

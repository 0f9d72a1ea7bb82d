/*
 * Single shared source of the app's web page URLs. Each getter returns the address held in
 * mDomainUrls when the server supplied a non-empty one, and a built-in default otherwise, so
 * callers get a usable URL before or without a refresh. refresh asynchronously requests the domain
 * list and replaces mDomainUrls on success; on failure the previous values stay. Parameterised
 * getters pass their base address through appendParam, and getChildPrivacyProtocol also depends on
 * the configured app type.
 */
package net.fenrezo.android.common.tools;

import android.text.TextUtils;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.model.RE_GetDomainUrl;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

public class HtmlUrlProvider {
    /**
     * Null until the first successful refresh; every getter checks it, and the field it reads,
     * before use.
     */
    private RE_GetDomainUrl.DomainUrls mDomainUrls;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final HtmlUrlProvider ourInstance = new HtmlUrlProvider();

    public static HtmlUrlProvider getInstance() {
        return ourInstance;
    }

    private HtmlUrlProvider() {
    }

    private String appendParam(String url, String param) {
        if (TextUtils.isEmpty(param)) {
            return url;
        }
        // Uses "&" when the URL already has a query string: ("a/b", "x=1") gives "a/b?x=1" and
        // ("a?y=2", "x=1") gives "a?y=2&x=1". An empty param returns the URL untouched.
        return String.format("%s%s%s", url, url.contains("?") ? "&" : "?", param);
    }

    public String getFamilyinvite() {
        if (mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.familyinvite)) {
            return "https://m.learnhub.example/apps/familyinvite";
        }
        return mDomainUrls.familyinvite;
    }

    public String getFamilyInviteAddChild(String incompleteAttr) {
        String baseUrl = getFamilyInviteAddChild();
        // Ensures a slash separates the base address from incompleteAttr, whether the base came
        // from the server or the default.
        if (!baseUrl.endsWith("/")) {
            baseUrl+="/";
        }
        return baseUrl + incompleteAttr;
    }

    public String getTfprotocol() {
        if (mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.tfprotocol)) {
            return "https://help.learnhub.example/protocol/tfzx_service_protocol.html";
        }
        return mDomainUrls.tfprotocol;
    }

    public String getVipdetail(String param) {
        // The no-argument getVipdetail is private, so callers always go through this overload; a
        // null or empty param yields the bare address.
        return appendParam(getVipdetail(), param);
    }

    private String getVipdetail() {
        if (mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.vipdetail)) {
            return "https://m.learnhub.example/apps/mbitm/index.html";
        }
        return mDomainUrls.vipdetail;
    }

    public String getVipprotocol() {
        if (mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.vipprotocol)) {
            return "https://help.learnhub.example/protocol/vip_protocol.html";
        }
        return mDomainUrls.vipprotocol;
    }

    public String getGrowing(String param) {
        return appendParam(getGrowing(), param);
    }

    private String getGrowing() {
        if (mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.growing)) {
            return "http://act.learnhub.example/growing/index.html";
        }
        return mDomainUrls.growing;
    }

    public String getH5work(String param) {
        return appendParam(getH5work(), param);
    }

    private String getH5work() {
        if (mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.h5work)) {
            return "http://h5work.learnhub.example/work/";
        }
        return mDomainUrls.h5work;
    }

    public String getWorkshare(String param) {
        return appendParam(getWorkshare(), param);
    }

    public String getSmartWorkShare(String param){
        return appendParam(getSmartWorkShare(),param);
    }

    /**
     * Unlike the other parameterised pairs, this base getter is public as well.
     */
    public String getSmartWorkShare(){
        if (mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.smartWorkShare)) {
            return "http://www.learnhub.example/cloudwork/intelligent/share/sharePage";
        }
        return mDomainUrls.smartWorkShare;
    }

    private String getWorkshare() {
        if (mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.workshare)) {
            return "http://www.learnhub.example/cloudwork/share/sharePage";
        }
        return mDomainUrls.workshare;
    }

    public String getAppCard() {
        if (mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.appcard)) {
            return "https://m.learnhub.example/apps/appcard";
        }
        return mDomainUrls.appcard;
    }

    public String getZnfd() {
        if (mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.znfd)) {
            return "https://m.learnhub.example/apps/znfd/";
        }
        return mDomainUrls.znfd;
    }


    public String getGrowingRule() {
        if (mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.growingrule)) {
            return "https://act.learnhub.example/growing/rule.html";
        }
        return mDomainUrls.growingrule;
    }

    public String getCloud() {
        if (mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.cloud)) {
            return "https://m.learnhub.example/apps/yunduo/rule.html";
        }
        return mDomainUrls.cloud;
    }

    public String getHeadlines() {
        if (mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.headlines)) {
            return "http://www.learnhub.example/headlines/s/h5";
        }
        return mDomainUrls.headlines;
    }

    public void refresh() {
        // The callback sets mDomainUrls only on success; getters called before it arrives keep
        // returning defaults.
        CommonApi.ready.getDomainUrl().requestV2(new ReqCallBackV2<RE_GetDomainUrl>() {
            @Override
            public void onReqSuccess(RE_GetDomainUrl result) {
                mDomainUrls = result.urls;
            }

            // Failures are ignored, leaving whatever URLs were loaded before, or the defaults.
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
            }
        });
    }

    public String getPrivacyProtocol(){
        if (mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.privacyProtocol)) {
            return "https://help.learnhub.example/protocol/privacy_protocol.html";
        }
        return mDomainUrls.privacyProtocol;
    }

    public String getServiceProtocol() {
        if (mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.serviceProtocol)) {
            return "https://help.learnhub.example/protocol/service_protocol.html";
        }
        return mDomainUrls.serviceProtocol;
    }

    public String getChildPrivacyProtocol() {
        // Returns null for any app type other than "1" or "3", so callers must handle a missing
        // link.
        if (!CommonUtil.equals(ConfigManager.getAppType(), "3") && !CommonUtil.equals(ConfigManager.getAppType(), "1")) {
            return null;
        }

        if (mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.childPrivacyProtocol)) {
            return "https://help.learnhub.example/protocol/privacy_children.html";
        }
        return mDomainUrls.childPrivacyProtocol;
    }

    /**
     * Private base for getFamilyInviteAddChild(String), which adds the trailing path segment.
     */
    private String getFamilyInviteAddChild(){
        if(mDomainUrls == null || TextUtils.isEmpty(mDomainUrls.familyInviteAddChild)){
            return "https://m.learnhub.example/apps/familyinvite/#/addChild";
        }
        return mDomainUrls.familyInviteAddChild;
    }
}

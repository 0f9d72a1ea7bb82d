/*
 * Static helpers for OA notices. They build the list request, caching only the unfiltered first
 * page of each tab. They turn response DTOs into adapter entities and search those lists by id.
 * They map status codes to text and colours, and open the detail screen with a per-tab rule on who
 * counts as the notice's owner. The nested PropertyQuery keeps one weakly held, per-user copy of
 * the OA properties. It fetches them with at most one request in flight and posts each result on
 * the event bus, first the cached copy and then the fresh one.
 */
package net.fenrezo.app.schoolmanage.util;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.activity.OaDetailActivity;
import net.fenrezo.app.schoolmanage.adapter.OAManageAdapter;
import net.fenrezo.app.schoolmanage.event.OAPropertyEvent;
import net.fenrezo.app.schoolmanage.model.EduOrgListDTO;
import net.fenrezo.app.schoolmanage.model.OANoticeItemBaseEntity;
import net.fenrezo.app.schoolmanage.model.re.RE_OANoticeList;
import net.fenrezo.app.schoolmanage.model.re.RE_OAProperties;

/**
 * Abstract with a private constructor, so it cannot be instantiated or subclassed outside this
 * class; only the static members are used.
 */
public abstract class OAManageHelper {

    private OAManageHelper() {

    }

    /**
     * The tab is turned into an OA type through getOAType. A cache key is built only for the first
     * page of an unfiltered list, e.g. page 1 with a null keyword; page 2, or any keyword
     * including an empty one, passes a null key.
     */
    public static XLCall<RE_OANoticeList> buildOANoticeListCall(String keyword, int page, int pageSize, int tab) {
        String cacheKey = null;
        if (page <= 1 && keyword == null) {
            cacheKey = getOACacheKey(tab);
        }
        return SchoolManageApi.ready.getNoticeList(cacheKey, keyword, page, pageSize, getOAType(tab));
    }

    /**
     * Gives false for a list that CommonUtil.isEmpty reports as empty; null items and items
     * without mItemDTO never match.
     */
    public static boolean containNoticeBean(List<OANoticeItemBaseEntity> list, final String itemId){
        return !CommonUtil.isEmpty(list) && CollectionUtil.contains(list, new CollectionUtil.Predicate<OANoticeItemBaseEntity>() {
            @Override
            public boolean test(OANoticeItemBaseEntity item) {
                return item != null && item.mItemDTO != null && CommonUtil.equals(item.mItemDTO.id, itemId);
            }
        });
    }

    public static boolean containNoticeDto(List<RE_OANoticeList.OANoticeItemDTO> list, final String itemId) {
        return !CommonUtil.isEmpty(list) && CollectionUtil.contains(list, new CollectionUtil.Predicate<RE_OANoticeList.OANoticeItemDTO>() {
            @Override
            public boolean test(RE_OANoticeList.OANoticeItemDTO item) {
                return item != null && CommonUtil.equals(item.id, itemId);
            }
        });
    }

    /**
     * Flattens the groups into one list of the same org objects, writing each parent's name and id
     * onto its orgs in place; groups with no orgs add nothing.
     */
    public static List<EduOrgListDTO.EduOrgDTO> convertEdu2Org(List<EduOrgListDTO> list) {
        List<EduOrgListDTO.EduOrgDTO> result = new ArrayList<>();
        if (CommonUtil.isEmpty(list)) return result;

        for (EduOrgListDTO edu : list) {
            if (CommonUtil.isEmpty(edu.eduOrgDTOList)) continue;

            for (EduOrgListDTO.EduOrgDTO org : edu.eduOrgDTOList) {
                org.institutionName = edu.eduName;
                org.institutionId = edu.eduId;
                result.add(org);
            }
        }
        return result;
    }

    /**
     * Same conversion with no header bean attached to the entities.
     */
    @NonNull
    public static List<OANoticeItemBaseEntity> convertNoticeBean(List<RE_OANoticeList.OANoticeItemDTO> list, boolean isApproved) {
        return convertNoticeBean(list,null,isApproved);
    }

    /**
     * Only codes 1, 2, 3 and 6 get text; any other code yields empty text, which is still wrapped
     * in colour. Code 6 has no case in getOaStatusColor, so it takes the default "#212121".
     */
    public static String getOaCheckStatusDesc(int status) {
        String statusDesc = "";
        switch (status) {
            case 1:
                statusDesc = "审批中";
                break;
            case 2:
                statusDesc = "拒绝";
                break;
            case 3:
                statusDesc = "同意";
                break;
            case 6:
                statusDesc = "发起申请";
                break;
        }
        return HtmlUtil.wrapColor(statusDesc, getOaStatusColor(status));
    }

    /**
     * Codes 0 to 5 map to text; anything else returns an empty string, uncoloured.
     */
    public static String getOaStatusDesc(int status) {
        String result = "";
        switch (status) {
            case 0:
                result = "待审批";
                break;
            case 1:
                result = "审批中";
                break;
            case 2:
                result = "审批未通过";
                break;
            case 3:
                result = "审批通过";
                break;
            case 4:
                result = "已发布";
                break;
            case 5:
                result = "已撤回";
                break;
        }
        return result;
    }

    /**
     * Codes 0 and 1 share one colour, as do 3 and 4; codes outside 0 to 5 fall back to "#212121".
     */
    public static String getOaStatusColor(int status) {
        switch (status) {
            case 2:
                return "#f03c3c";
            case 0:
            case 1:
                return "#f4ab42";
            case 3:
            case 4:
                return "#1ac151";
            case 5:
                return "#b2b2b2";
            default:
                return "#212121";
        }
    }

    /**
     * Only OANoticeItemBaseEntity carries an approved flag, so a bare DTO starts with isMyNotice
     * false. An unsupported object logs twice: once for its type, then again because no DTO was
     * found.
     */
    public static void showDetail(Activity activity, Object itemObj, int tab) {
        if (activity == null) {
            return;
        }
        RE_OANoticeList.OANoticeItemDTO detailItemDto = null;
        int oaType = OAManageHelper.getOAType(tab);
        boolean isMyNotice = false;
        if (itemObj instanceof OANoticeItemBaseEntity) {
            OANoticeItemBaseEntity baseEntity = (OANoticeItemBaseEntity) itemObj;
            detailItemDto = baseEntity.mItemDTO;
            isMyNotice = baseEntity.mApproved;
        } else if (itemObj instanceof RE_OANoticeList.OANoticeItemDTO) {
            detailItemDto = (RE_OANoticeList.OANoticeItemDTO) itemObj;
        } else {
            LogManager.e("showDetail failed. unsupport data. itemObj=" + itemObj);
        }
        if (detailItemDto == null) {
            LogManager.e("showDetail failed. itemObj=" + itemObj);
            return;
        }
        // Type 2 (tab 41) opens only approved entities, so a bare DTO on that tab returns without
        // opening anything. Types 3 and 4 always open as the user's own notice. Type 1 keeps the
        // entity's flag.
        if (oaType == 2) {
            if (!isMyNotice) {
                return;
            }
        } else if (oaType == 4 || oaType == 3) {
            isMyNotice = true;
        }
        OaDetailActivity.show(activity, detailItemDto.id, oaType,
                detailItemDto.status, detailItemDto.realName, isMyNotice);
    }

    /**
     * Every entity produced shares the same header bean instance and the same approval flag.
     */
    @NonNull
    public static List<OANoticeItemBaseEntity> convertNoticeBean(List<RE_OANoticeList.OANoticeItemDTO> list,@Nullable final OAManageAdapter.NoticeHeaderEntity headerBean, final boolean isApproved) {
        return CollectionUtil.map(list, new CollectionUtil.Map<RE_OANoticeList.OANoticeItemDTO, OANoticeItemBaseEntity>() {
            @Override
            public OANoticeItemBaseEntity map(RE_OANoticeList.OANoticeItemDTO dto) {
                OANoticeItemBaseEntity itemEntity = new OANoticeItemBaseEntity(dto);
                itemEntity.mHeaderBean = headerBean;
                itemEntity.mApproved = isApproved;
                return itemEntity;
            }
        });
    }

    @NonNull
    public static PropertyQuery getPropertyQuery() {
        return PropertyQuery.getInstance();
    }

    /**
     * Tabs 40, 41 and 42 map to types 1, 2 and 3; any other tab, e.g. 0, maps to 4.
     */
    public static int getOAType(int tab) {
        switch (tab) {
            case 40:
                return 1;
            case 41:
                return 2;
            case 42:
                return 3;
            default:
                return 4;
        }
    }

    /**
     * String concatenation of user id and type, e.g. user "u1" on tab 41 gives "u12".
     */
    public static String getOACacheKey(int tab) {
        return LoginManager.getInstance().getUserId() + getOAType(tab);
    }

    /**
     * Mutates the list in place, removing only placeholder empty entities whose tag equals the
     * given one; other entities stay.
     */
    public static void removeEmptyItemByTag(@Nullable List<OANoticeItemBaseEntity> list, final String tag) {
        if (CommonUtil.isEmpty(list)){
            return;
        }
        CollectionUtil.removeIf(list, new CollectionUtil.Predicate<OANoticeItemBaseEntity>() {
            @Override
            public boolean test(OANoticeItemBaseEntity item) {
                return item instanceof OAManageAdapter.NoticeEmptyEntity
                        && CommonUtil.equals(tag, ((OAManageAdapter.NoticeEmptyEntity) item).getTag());
            }
        });
    }

    /**
     * A weakly held, per-user singleton: it lives only while a caller keeps a strong reference. A
     * non-null mXLCall marks a request in flight.
     */
    public static class PropertyQuery implements ReqCallBackV2<RE_OAProperties> {
        private static WeakReference<PropertyQuery> instance;
        private final String mUserId;

        private RE_OAProperties mOAProperties;

        private XLCall mXLCall;

        private PropertyQuery() {
            mUserId = getCurUniqueUID();
        }


        /**
         * Reuses the live instance only if it still belongs to the logged-in user. Otherwise it
         * cancels that instance's request and drops its data before creating a new instance bound
         * to the current user.
         */
        @NonNull
        public static PropertyQuery getInstance() {
            PropertyQuery propertyQuery;
            if (instance != null) {
                propertyQuery = instance.get();
                if (propertyQuery != null) {
                    if (propertyQuery.checkUser()) {
                        return propertyQuery;
                    } else {
                        propertyQuery.destroy();
                        instance.clear();
                    }
                }
            }
            propertyQuery = new PropertyQuery();
            instance = new WeakReference<>(propertyQuery);
            return propertyQuery;
        }


        private static String getCurUniqueUID() {
            return LoginManager.getInstance().getUserId();
        }

        /**
         * Posts any cached properties at once, flagged as cache, so screens can show them before
         * the network answers. While a request is pending, later calls only repeat that cache
         * post.
         */
        public void fetchProperty() {

            notifyDataChanged(mOAProperties, true);
            if (mXLCall != null) {
                return;
            }
            // The request uses the user id captured at construction, not the current login.
            mXLCall = SchoolManageApi.ready.getOAProperties(mUserId).requestV2(null, this);
        }

        private boolean checkUser() {
            return CommonUtil.equals(mUserId, getCurUniqueUID());
        }

        private void destroy() {
            if (this.mXLCall != null) {
                this.mXLCall.cancel();
                this.mXLCall = null;
            }
            this.mOAProperties = null;
        }

        /**
         * Clearing mXLCall lets the next fetchProperty start a new request; the response becomes
         * the cache and is posted as fresh data.
         */
        @Override
        public void onReqSuccess(RE_OAProperties response) {
            mXLCall = null;
            mOAProperties = response;
            notifyDataChanged(response, false);
        }

        /**
         * Keeps any earlier cached properties; clearing mXLCall allows a retry on the next fetch.
         */
        @Override
        public void onReqFailed(String errMsg, String errorCode) {
            mXLCall = null;
            LogManager.e("notice/getProperties request failed! userId=" + mUserId + ", response msg=" + errMsg + ", errorcode=" + errorCode);
        }

        /**
         * Nothing is posted without a response wrapper, e.g. on the first fetch, before anything
         * is cached.
         */
        private static void notifyDataChanged(@Nullable RE_OAProperties response, boolean isCache) {
            if (response != null && response.wrapper != null) {
                EventBusManager.post(new OAPropertyEvent(response.wrapper, isCache));
            }

        }
    }
}

/*
 * Builds and maintains the SettingEntity lists for Wi-Fi and check-in locations, and does the
 * clock-string arithmetic for shifts. The list builders put an itemType 1 title row over the bound
 * rule entries (isBound true, itemType 0) and then add nearby candidates from a Wi-Fi scan or a
 * POI search. When nothing is bound, they add an empty itemType 2 entry. They drop duplicates
 * through a set and sort by SettingEntity's own ordering. dealChangedEntity keeps that empty entry
 * in step after edits, the getBound methods turn bound rows back into rule detail objects, and the
 * time helpers work on HH:mm strings, ignoring seconds.
 */
package net.fenrezo.app.oa.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.oa.entity.SettingEntity;
import net.fenrezo.app.oa.entity.WiFiEntity;
import net.fenrezo.app.oa.model.CheckOnShiftDTO;
import net.fenrezo.app.oa.model.RE_GetFullCheckRule;

public class OASettingUtils {

    /**
     * Value stored in the value field of the nearby-locations title row built by
     * getLocationSettingEntityList.
     */
    public static final String KEY_NEAR_LOCATION_TITLE = "1";

    /**
     * Keeps the empty itemType 2 entry consistent after the list is edited. If any bound itemType
     * 0 row exists, the bound itemType 2 entry found last is removed; if neither exists, a new one
     * is added; otherwise nothing changes before the sort. The list is changed in place, so it
     * must be mutable.
     */
    public static void dealChangedEntity(@NonNull List<SettingEntity> list) {
        boolean hasBound = false;
        int targetIndex = -1;
        // Only the last bound itemType 2 index is kept, so at most one such entry is removed per
        // call.
        for (int i = 0; i < list.size(); i++) {
            SettingEntity entity = list.get(i);
            if (entity.isBound) {
                if (entity.itemType == 0) {
                    hasBound = true;
                }
                if (entity.itemType == 2) {
                    targetIndex = i;
                }
            }
        }

        if (hasBound && targetIndex != -1) {
            list.remove(targetIndex);
        }

        if (!hasBound && targetIndex == -1) {
            list.add(new SettingEntity("", "", true, 2));
        }
        // Re-sorts by SettingEntity's natural order so an appended entry lands in its proper
        // place.
        Collections.sort(list);
    }

    /**
     * Sums diffMinute over each shift's check-in and check-out strings. For example, 09:00-12:00
     * and 13:30-18:00 give 180 + 270 = 450. Shifts with empty or malformed times add 0, and a
     * check-out earlier than check-in subtracts.
     */
    public static int calculateAllWorkTime(@NonNull List<CheckOnShiftDTO> checkOnShiftList) {
        int result = 0;
        for (int i = 0; i < checkOnShiftList.size(); i++) {
            CheckOnShiftDTO checkOnShiftDTO = checkOnShiftList.get(i);
            result += diffMinute(checkOnShiftDTO.checkInTime, checkOnShiftDTO.checkOutTime);
        }
        return result;
    }

    /**
     * Appends scanned networks as unbound itemType 0 rows after the existing entries. The
     * LinkedHashSet keeps the original order and skips any scan row that SettingEntity's equals
     * treats as already present. No sort is applied here.
     */
    public static List<SettingEntity> refreshWiFiSettingEntityList(List<SettingEntity> originList, List<WiFiEntity> scanWiFiList) {
        LinkedHashSet<SettingEntity> set = new LinkedHashSet<>(originList);
        if (!CommonUtil.isEmpty(scanWiFiList)) {
            for (WiFiEntity wifiEntity : scanWiFiList) {
                set.add(new SettingEntity(wifiEntity.SSID, wifiEntity.mac, false, 0));
            }
        }
        return new ArrayList<>(set);
    }

    /**
     * True when at least one row is a bound itemType 0 entry, the same test used by
     * dealChangedEntity and the getBound methods.
     */
    public static boolean hasBoundData(@NonNull List<SettingEntity> entityList) {
        for (int i = 0; i < entityList.size(); i++) {
            SettingEntity entity = entityList.get(i);
            if (entity.isBound && entity.itemType == 0) {
                return true;
            }
        }
        return false;
    }

    // --------------------------------------------------------------------------------------------------------------------------
    // 绑定数据获取
    // --------------------------------------------------------------------------------------------------------------------------

    /**
     * 获取签到位置集合
     */
    public static ArrayList<RE_GetFullCheckRule.OALocationDetail> getBoundLocationList(List<SettingEntity> inList) {
        ArrayList<RE_GetFullCheckRule.OALocationDetail> addressList = new ArrayList<>();
        if (CommonUtil.isEmpty(inList)) {
            return addressList;
        }
        for (SettingEntity entity : inList) {
            // Only bound itemType 0 rows are rule data, so title rows and the empty itemType 2
            // entry are skipped. Key becomes the location name and value the GPS string.
            if (entity.isBound && entity.itemType == 0) {
                RE_GetFullCheckRule.OALocationDetail oaAddressDetail = new RE_GetFullCheckRule.OALocationDetail();
                oaAddressDetail.locationName = entity.key;
                oaAddressDetail.locationGps = entity.value;
                addressList.add(oaAddressDetail);
            }
        }
        return addressList;
    }

    public static ArrayList<RE_GetFullCheckRule.OAWifiDetail> getBoundWiFiList(List<SettingEntity> entityList) {
        ArrayList<RE_GetFullCheckRule.OAWifiDetail> result = new ArrayList<>();
        if (CommonUtil.isEmpty(entityList)) {
            return result;
        }

        for (SettingEntity entity : entityList) {
            // Same filter as getBoundLocationList; here key maps to wifiName and value to
            // wifiMacid.
            if (entity.isBound && entity.itemType == 0) {
                RE_GetFullCheckRule.OAWifiDetail wifiDetail = new RE_GetFullCheckRule.OAWifiDetail();
                wifiDetail.wifiName = entity.key;
                wifiDetail.wifiMacid = entity.value;
                result.add(wifiDetail);
            }
        }
        return result;
    }

    /**
     * Builds the Wi-Fi list in this order: a "bound Wi-Fi" title row, then one bound row per rule
     * Wi-Fi carrying its wifiId, or the empty itemType 2 entry when there are none. After that
     * come a "Wi-Fi you may need" title row and the scanned networks. The HashSet drops duplicates
     * per SettingEntity's equals and hashCode, and its iteration order is unspecified, so the
     * final sort alone sets the order.
     */
    public static List<SettingEntity> getWiFiSettingEntityList(List<RE_GetFullCheckRule.OAWifiDetail> wifiDetailList, List<WiFiEntity> scanWiFiList) {
        HashSet<SettingEntity> set = new HashSet<>();
        //已经绑定的WiFi
        set.add(new SettingEntity("已绑定的Wi-Fi", "", true, 1));
        if (!CommonUtil.isEmpty(wifiDetailList)) {
            for (RE_GetFullCheckRule.OAWifiDetail wifiDetail : wifiDetailList) {
                set.add(new SettingEntity(wifiDetail.wifiName, wifiDetail.wifiMacid, true, 0, wifiDetail.wifiId));
            }
        } else {
            set.add(new SettingEntity("", "", true, 2));
        }

        //可能需要的WiFi
        set.add(new SettingEntity("可能需要的Wi-Fi", "", false, 1));
        if (!CommonUtil.isEmpty(scanWiFiList)) {
            for (WiFiEntity wifiEntity : scanWiFiList) {
                set.add(new SettingEntity(wifiEntity.SSID, wifiEntity.mac, false, 0));
            }
        }

        //去重复
        ArrayList<SettingEntity> result = new ArrayList<>(set);
        Collections.sort(result);
        return result;
    }

    // --------------------------------------------------------------------------------------------------------------------------
    // 签到位置集合获取
    // --------------------------------------------------------------------------------------------------------------------------
    public static List<SettingEntity> getLocationSettingEntityList(List<RE_GetFullCheckRule.OALocationDetail> oaAddressDetailList, List<PoiItem> poiItemList) {
        // Same layout as getWiFiSettingEntityList, but for locations. An "office location" title
        // row comes first, followed by the bound rows or the empty entry. Then a "nearby location"
        // title row, followed by one unbound row per POI, whose value is its longitude,latitude
        // string and whose extra joins the area name and snippet.
        Set<SettingEntity> set = new LinkedHashSet<>();

        //办公地点
        set.add(new SettingEntity("办公地点", "", true, 1));
        if (!CommonUtil.isEmpty(oaAddressDetailList)) {
            for (RE_GetFullCheckRule.OALocationDetail oaAddressDetail : oaAddressDetailList) {
                set.add(new SettingEntity(oaAddressDetail.locationName, oaAddressDetail.locationGps, true, 0));
            }
        } else {
            set.add(new SettingEntity("", "", true, 2));
        }


        //附近地点
        set.add(new SettingEntity("附近地点", KEY_NEAR_LOCATION_TITLE, false, 1));
        if (!CommonUtil.isEmpty(poiItemList)) {
            for (PoiItem poiItem : poiItemList) {
                SettingEntity entity = new SettingEntity(poiItem.getTitle(), getCheckPoint(poiItem), false, 0);
                entity.extra = poiItem.getAdName() + poiItem.getSnippet();
                set.add(entity);
            }
        }

        //去重复
        ArrayList<SettingEntity> result = new ArrayList<>(set);
        Collections.sort(result);
        return result;
    }

    /**
     * Longitude comes first, then latitude, joined by a comma in Java's default double-to-string
     * form; for example, 116.397 and 39.908 give "116.397,39.908".
     */
    public static String getCheckPoint(PoiItem poiItem) {
        return poiItem.getLatLonPoint().getLongitude() + "," + poiItem.getLatLonPoint().getLatitude();
    }


    // --------------------------------------------------------------------------------------------------------------------------
    // 开始 - 结束 时间控制
    // --------------------------------------------------------------------------------------------------------------------------

    public static boolean isCheckedAlready(long checkDate) {
        // Any positive timestamp counts as a recorded check; zero or negative means none.
        return checkDate > 0;
    }

    /**
     * Reports whether the time of day of checkDate is later than inCurrentTime. An empty limit
     * counts as beyond. Otherwise both strings lose their colons and are compared as integers, so
     * they need the same field layout; for example, 08:30:00 vs 09:00:00 become 83000 and 90000,
     * which is not beyond. Text that isn't numeric after removing colons throws
     * NumberFormatException.
     */
    public static boolean isBeyondTime(long checkDate, String inCurrentTime) {
        if (TextUtils.isEmpty(inCurrentTime)) {
            return true;
        }

        String currentTime = DateTimeUtil.toHHmmss(checkDate).replaceAll(":", "");
        String judgeTime = inCurrentTime.replaceAll(":", "");
        int currentTimeInt = Integer.valueOf(currentTime);
        int judgeTimeInt = Integer.valueOf(judgeTime);
        return currentTimeInt > judgeTimeInt;
    }

    /**
     * Cuts any string longer than five characters to its first five, so 08:30:45 becomes 08:30;
     * null, empty or short strings are returned unchanged.
     */
    public static String filterTimeSecond(String t) {
        if (!TextUtils.isEmpty(t) && t.length() > 5) {
            return t.substring(0, 5);
        }
        return t;
    }

    /**
     * @param t2 格式 HH:mm
     * @return > 0 合理值   == 0 时间相同 < 0 开始时间晚于结束时间
     */
    public static int diffMinute(String t1, String t2) {
        // Null or empty input returns 0 without parsing.
        if (TextUtils.isEmpty(t1) || TextUtils.isEmpty(t2)) {
            return 0;
        }

        // Seconds are dropped first, so 09:15:59 is treated as 09:15.
        if (t1.length() > 5) {
            t1 = filterTimeSecond(t1);
        }

        if (t2.length() > 5) {
            t2 = filterTimeSecond(t2);
        }

        String[] t1Array = t1.split(":");
        String[] t2Array = t2.split(":");
        // Anything that doesn't split into exactly hours and minutes returns 0; non-numeric parts
        // would throw NumberFormatException when parsed below.
        if (t1Array.length != 2 || t2Array.length != 2) {
            return 0;
        }

        // Minutes from t1 to t2; for example, 08:45 to 17:30 gives (17 - 8) * 60 + 30 - 45 = 525.
        // There is no wrap past midnight, so 22:00 to 06:00 gives -960.
        return (Integer.valueOf(t2Array[0]) - Integer.valueOf(t1Array[0])) * 60
                + Integer.valueOf(t2Array[1]) - Integer.valueOf(t1Array[1]);
    }
}

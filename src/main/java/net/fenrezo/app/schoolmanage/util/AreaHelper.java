/*
 * Splits area codes into province, city and area prefixes, looks those prefixes up in code/name
 * lists, and loads the city list for a province. Prefixes are leading substrings of length 2, 4 or
 * 6. A province listed in DIRECT_CITY_CODE is the exception: its 2-character province prefix also
 * serves as its city code. getCityList first checks a process-wide temp cache keyed "jw_" plus the
 * code. On a miss it reads and parses the bundled raw area JSON on an XLTask, filters it, caches a
 * non-empty result and reports the outcome through IAreaCallBack.
 */
package net.fenrezo.app.schoolmanage.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.Area;
import net.fenrezo.app.schoolmanage.model.KeyValueModel;

public class AreaHelper {
    /**
     * Comma-joined list searched with String.contains, so a 2-character province prefix such as
     * "31" is matched as a substring.
     */
    private static final String DIRECT_CITY_CODE = "11,12,31,50";
    private static final int PROVINCE_CODE_LENGTH = 2;
    private static final int CITY_CODE_LENGTH = 4;
    private static final int AREA_CODE_LENGTH = 6;

    public static String getProvinceCode(String areaCode) {
        return subString(areaCode, PROVINCE_CODE_LENGTH);
    }

    /**
     * For example "440305" gives "4403", while "310101" gives "31" because its province prefix
     * appears in DIRECT_CITY_CODE.
     */
    public static String getCityCode(String areaCode) {
        return subString(areaCode, getCityCodeLength(areaCode));
    }

    public static String getAreaCode(String areaCode) {
        return subString(areaCode, AREA_CODE_LENGTH);
    }

    public static String getAreaName(List<KeyValueModel> areaList, String areaCode) {
        return getCodeName(areaList, getAreaCode(areaCode));
    }

    public static String getCityName(List<KeyValueModel> cityList, String areaCode) {
        return getCodeName(cityList, getCityCode(areaCode));
    }

    /**
     * These checks look only at length; a null code throws NullPointerException here, unlike the
     * prefix getters, which treat null as empty.
     */
    public static boolean isProvince(String areaCode) {
        return areaCode.length() == PROVINCE_CODE_LENGTH;
    }

    public static boolean isCity(String areaCode) {
        return areaCode.length() == CITY_CODE_LENGTH;
    }

    public static boolean isArea(String areaCode) {
        return areaCode.length() == AREA_CODE_LENGTH;
    }

    /**
     * Linear scan that returns the name of the first entry whose code equals code exactly. It
     * returns null for an empty list or when nothing matches, and every entry must have a non-null
     * code.
     */
    private static String getCodeName(List<KeyValueModel> codeList, String code) {
        if (CommonUtil.isEmpty(codeList)) {
            return null;
        }
        for (KeyValueModel keyValueModel : codeList) {
            if (keyValueModel.getCode().equals(code)) {
                return keyValueModel.getName();
            }
        }
        return null;
    }

    private static int getCityCodeLength(String areaCode) {
        if (isDirectCity(areaCode)) {
            return PROVINCE_CODE_LENGTH;
        }
        return CITY_CODE_LENGTH;
    }

    /**
     * The prefix is tested against the list, e.g. "500101" gives "50" and then true; any exception
     * while doing so is reported as false.
     */
    public static boolean isDirectCity(String areaCode) {
        try {
            String provinceCode = getProvinceCode(areaCode);
            return DIRECT_CITY_CODE.contains(provinceCode);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null or empty input yields "", and a string shorter than length is returned whole, e.g.
     * ("44", 4) gives "44". Callers therefore never reach substring with an index beyond the end.
     */
    private static String subString(String str, int length) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (str.length() < length) {
            return str;
        }
        return str.substring(0, length);
    }


    /**
     * Copies only the name and code of each Area, keeping the order; areaList must be non-null.
     */
    public static List<KeyValueModel> convertArea(List<Area> areaList) {
        List<KeyValueModel> result = new ArrayList<>(areaList.size());
        for (Area area : areaList) {
            KeyValueModel keyValueModel = new KeyValueModel();

            keyValueModel.setName(area.getName());
            keyValueModel.setCode(area.getCode());

            result.add(keyValueModel);
        }
        return result;
    }

    /**
     * callBack can run synchronously, before this method returns: onFail for an empty code, or
     * onSuccess when the cache already holds a non-empty list.
     */
    public static void getCityList(final Context context, final String areaCode, @NonNull final IAreaCallBack callBack) {
        if (TextUtils.isEmpty(areaCode)) {
            callBack.onFail();
            return;
        }

        // Unchecked cast of whatever onSuccess below stored under this key, which is a List<Area>.
        final List<Area> tempData = (List<Area>) XLGlobalManager.getInstance().getTempVariable("jw_" + areaCode);

        if (!CommonUtil.isEmpty(tempData)) {
            callBack.onSuccess(tempData);
            return;
        }

        new XLTask<List<Area>>() {
            @Override
            protected List<Area> doInBackground() {
                List<Area> result = null;
                try {
                    // Reads the whole raw resource into memory one byte at a time, then decodes it
                    // with the platform default charset before parsing.
                    InputStream inputStream = context.getResources().openRawResource(R.raw.area);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    int i;
                    while ((i = inputStream.read()) != -1) {
                        outputStream.write(i);
                    }
                    String areaString = new String(outputStream.toByteArray());
                    outputStream.close();
                    inputStream.close();
                    if (TextUtils.isEmpty(areaString)) {
                        return null;
                    }

                    result = JSON.parseArray(areaString, Area.class);

                } catch (Exception e) {
                    // a failed read or parse yields null
                }
                return result;
            }

            @Override
            protected void onSuccess(List<Area> data) {
                // A null data list from a failed read or parse also ends in onFail, through the
                // empty check.
                List<Area> showData = getCityList(data, areaCode);
                if (CommonUtil.isEmpty(showData)) {
                    callBack.onFail();
                    return;
                }
                // Only non-empty results are cached, so a failure is tried again on the next call.
                XLGlobalManager.getInstance().putTempVariable("jw_" + areaCode, showData);
                callBack.onSuccess(showData);
            }

            @Override
            protected void onError(Throwable e) {
                callBack.onFail();
            }
        }.execute();


    }

    /**
     * Scans only the top-level entries for an exact code match. For a direct city it returns a
     * one-element list holding the matched entry itself; otherwise it returns that entry's
     * children, which may be null. No match also gives null.
     */
    private static List<Area> getCityList(List<Area> areaList, String areaCode) {
        if (CommonUtil.isEmpty(areaList)) {
            return null;
        }
        boolean isDirectCity = isDirectCity(areaCode);

        for (Area area : areaList) {
            if (area.getCode().equals(areaCode)) {
                if (isDirectCity) {
                    List<Area> areaList1 = new ArrayList<Area>(1);
                    areaList1.add(area);
                    return areaList1;
                } else {
                    return area.getChildren();
                }
            }
        }

        return null;
    }


    public interface IAreaCallBack {
        void onSuccess(List<Area> cityList);

        void onFail();
    }

}

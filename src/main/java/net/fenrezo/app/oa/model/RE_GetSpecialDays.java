/*
 * Holds dates as strings and turns each one into an integer taken from its characters at index 6
 * and 7.
 */
package net.fenrezo.app.oa.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSpecialDays extends RE_Result {


    public GetSpecialDaysWrapper wrapper;

    public static class GetSpecialDaysWrapper {
        public ArrayList<String> dates;

        public List<Integer> getDateListInt() {

            if (CommonUtil.isEmpty(dates)) {
                return new ArrayList<>();
            }

            List<Integer> list = new ArrayList<>();

            for (String temp : dates) {
                // 截取两位从第六个字符截取
                if (TextUtils.isEmpty(temp)) {
                    continue;
                }

                // Takes substring(6, min(8, length)), so a string ABCDEF12 gives 12. A 7-character
                // string yields one digit, a 6-character one passes an empty string to
                // ConvertUtil.toInt, and a shorter one makes substring throw.
                list.add(ConvertUtil.toInt(temp.substring(6, Math.min(8, temp.length()))));
            }
            return list;
        }

    }
}

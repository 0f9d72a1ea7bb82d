/*
 * Response wrapping a list of wrong-question cards with a total count. dealDate marks the cards
 * that start a new calendar day by their createTime, so a list can put a date above them.
 */
package net.fenrezo.xuelets.card.model;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongQuestion extends RE_Result {

    public WrongQuestion wrapper;

    /**
     * 处理列表时间，标记需要显示日期的卡片
     */
    public ArrayList<M_Card> dealDate(Long previousTimeStamp) {
        // Requires wrapper and wqList to be non-null, and an empty list comes back unchanged;
        // flags are only ever set to true, never cleared, and the same list object is returned.
        for (int i = 0; i < wrapper.wqList.size(); i++) {
            if (i == 0) {
                // When previousTimeStamp is null, the first card always shows its date; otherwise
                // it shows one only if its day differs.
                if (previousTimeStamp == null || !DateTimeUtil.isSameDay(wrapper.wqList.get(i).createTime, previousTimeStamp)) {
                    // 第一个 和 列表不一样天显示日期
                    wrapper.wqList.get(i).showDate = true;
                }
            } else {
                // 后续和前一个不是同一天
                if (!DateTimeUtil.isSameDay(wrapper.wqList.get(i).createTime, wrapper.wqList.get(i - 1).createTime)) {
                    wrapper.wqList.get(i).showDate = true;
                }
            }
        }
        return wrapper.wqList;
    }

    public static class WrongQuestion {
        public int totalNum;
        public ArrayList<M_Card> wqList;

    }

}

/*
 * Response for challenge rewards: a count and a list of ChallengeAwardListBean items.
 * toUserSignList maps that list into UserSignDTO entries for the sign-in style display, reusing
 * each bean's own converter.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.learnrecord.model.dto.UserSignDTO;

public class RE_ChallengeAwardList extends RE_Result {


    /**
     * wrapper : {"itgNum":1,"awardList":[{"propId":"211","number":100,"content":["成功预习3/3次"],"title":"学力币","status":1,"sort":1}]}
     */

    public WrapperBean wrapper;

    public static class WrapperBean {
        /**
         * itgNum : 1
         * awardList : [{"propId":"211","number":100,"content":["成功预习3/3次"],"title":"学力币","status":1,"sort":1}]
         */

        public int itgNum;
        public List<ChallengeAwardListBean> awardList;

        /**
         * Returns a new list with one UserSignDTO per award in the same order; the single sample
         * award gives a one-entry list with isToday true.
         */
        public List<UserSignDTO> toUserSignList() {
            List<UserSignDTO> userSignDTOList = new ArrayList<>();
            // Returns an empty list rather than null when there are no awards, so callers can
            // iterate directly.
            if (CommonUtil.isEmpty(awardList)) {
                return userSignDTOList;
            }
            for (ChallengeAwardListBean challengeAwardList : awardList) {
                userSignDTOList.add(challengeAwardList.toUserSignDTO());
            }
            return userSignDTOList;
        }
    }
}

/*
 * Response model for a usage permission check: a top-level ad value plus a nested result with use
 * limits and a text.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class Re_Jurisdiction extends RE_Result {

    public int isParentShowAD;

    public JurisdictionResult wrapper;

    public boolean isParentShowAd() {
        return CommonUtil.isOne(isParentShowAD);
    }

    public class JurisdictionResult {
        /**
         * isOut : 0
         * surplusNum : 4
         * limitNum : 10
         * context : 无限制使用无限制使用 sds 无限制使用无限制使 用无限制使用
         */

        public int isOut;
        public int surplusNum;
        public int limitNum;
        public String context;

        /**
         * True when isOut is exactly 1 or any uses remain: isOut 0 with surplusNum 4 gives true,
         * and isOut 0 with surplusNum 0 gives false.
         */
        public boolean canUse() {
            return isOut == 1 || surplusNum > 0;
        }

        public boolean isVip() {
            return CommonUtil.isOne(isOut);
        }
    }
}

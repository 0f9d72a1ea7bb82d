/*
 * Response for the subject centre's English items. SubCenterFragmentV3 turns each of the six int
 * open flags into a full-row tile in a fixed order, and each wrapper entry into a two-column tile.
 */
package net.fenrezo.xuelets.magicwork.v3.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSubCenterEnglishItem extends RE_Result {

    public int isTangTangQingOpen;
    public int isStrongBasisOpen;
    public int isChallengeOpen;
    public int isSmartCoachOpen;
    public int isWrongCoachOpen;
    public int isSyncWorkOpen;
    public ArrayList<WrapperBean> wrapper;

    public static class WrapperBean {

        public String appType;
        public String url;
        public String name;
        public String describe;
        public int forbidden;
        public String toast;
    }
}

/*
 * Holds a submission result and ranking information. Because the class is Serializable,
 * serializing an instance also serializes both field objects, so their types must be serializable
 * as well.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

import net.fenrezo.android.common.model.M_RaceRankInfo;
import net.fenrezo.android.core.http.RE_Result;

public class Re_SubmitSmartWork extends RE_Result implements Serializable {
    /**
     * wrapper : {"totalTime":55,"rate":40,"totalPoint":75,"totalNum":4,"score":0}
     */

    public M_SmartWorkResult wrapper;
    /**
     * 例句排名信息
     */
    public M_RaceRankInfo ranking;
}

/*
 * Holds an update-check reply as one M_UpDetail, whose sample fields are listed above.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_UpDetail;

public class RE_Update extends RE_Result {


    /**
     * needUpdate : 1
     * transRatio : 1
     * minUpdateVersion : 1.0.1
     * minUpdateVersionCode : 5
     * updateNote : 此版本为最新版本，更新的内容是：\r\n1部分用户没有上传头像的问题\r\n2.提问名字不是象牙塔的名字
     * isForceUpdate : 0
     */


    private M_UpDetail upDetail;


    /**
     * setUpDatail assigns the same upDetail field as setUpDetail, so a value set under either name
     * is what getUpDetail returns.
     */
    public void setUpDatail(M_UpDetail upDetail) {
        this.upDetail = upDetail;
    }

    public M_UpDetail getUpDetail() {
        return upDetail;
    }

    public void setUpDetail(M_UpDetail upDetail) {
        this.upDetail = upDetail;
    }
}

package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_WorkDetail;

/**
 * Only workDetail is declared here. The sample keys above are not fields of this class, so read
 * them through getWorkDetail.
 */
public class RE_GetWorkDetail extends RE_Result {

    /**
     * recommendSource : 0
     * workTitle : 学校讲话
     * scoreType : 等第式
     * workType : 自编
     * imageFile : {"fileExtension":"png","fileType":"0","fileSize":"14597"}
     * objectCount : 20
     * textContent :
     * imageCount : 1
     * workTypeId : 4
     * scoreTypeId : 50
     * shareSource : 1 是否可再次分享
     * videoFile : {}
     */

    private M_WorkDetail workDetail;

    public M_WorkDetail getWorkDetail() {
        return workDetail;
    }

    public void setWorkDetail(M_WorkDetail workDetail) {
        this.workDetail = workDetail;
    }

}

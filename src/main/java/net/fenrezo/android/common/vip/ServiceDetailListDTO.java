package net.fenrezo.android.common.vip;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

/**
 * Response of memberService/serviceDetail.
 */
public class ServiceDetailListDTO extends RE_Result {
    public String  documentUrl;//  true

    public String  asId;//  true,//价格套餐id
    /**
     *  "isVIP": "0",//是否开通会员0否，1是
         "endTime": 1542958478000,//到期时间
         "appType": "EiVIP",//会员类别 EiVIP:帝 MVIP：豪 TuVIP:沃视
     */
    public String  isVIP;// true 是否为vip 0:否 1:是

    /**
     * Millisecond timestamp, matching the sample value in the note above.
     */
    public long  endTime;//  true,//  vip到期时间

    public String  appType;//  true,//  vip类型

    public List<VipFunctionDTO>  memberServiceList;//  true,//功能列表


    /**
     * 是否为教辅vip
     * @return
     */
    public boolean isAppTypeEducationVip() {
        // Case-insensitive match on "EiVIP", so "eivip" also counts as the education VIP.
        return CommonUtil.equalsIgnoreCase(appType, VipConstant.APP_TYPE_TAG_EDUCATION);
    }

    public static class VipFunctionDTO {
        public String  asdId;//  true,//  功能id
        public String  topContent;//  true,//  上面文字描述
        public String  picIcon;//  true,//  图标
        public String  content;//  true,//  下面描述文字
        public String  choice;//  false,//  功能选择
    }
}

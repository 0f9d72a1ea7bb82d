package net.fenrezo.android.common.redpoint;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * description 获取远程红点响应数据
 */
public class RE_FindRedNodes extends RE_Result {

    /**
     * May be null or empty. handleRedPoint then clears all remote red points.
     */
    public List<RedPointInfo> wrapper;

    public static class RedPointInfo {
        //红点数量
        public int count;
        //红点业务key
        public String businessKey;
        //孩子id，可能为空
        public String kidUserId;
    }
}

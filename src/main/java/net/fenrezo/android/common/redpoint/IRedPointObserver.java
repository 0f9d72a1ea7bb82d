package net.fenrezo.android.common.redpoint;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 观察者类要实现此接口，来显示红点
 */
public interface IRedPointObserver {

    /**
     * 收到服务器的响应，更新数据源,这边的「红点数据」由接口动态返回，一般是全部的红点，不局限于本页面
     * @param redPointInfoList 红点数据
     */
    void update(@NonNull List<RE_FindRedNodes.RedPointInfo> redPointInfoList);

    /**
     * 绑定关注的业务红点key
     * @param businessKeys 业务红点key
     */
    void bind(String... businessKeys);
}

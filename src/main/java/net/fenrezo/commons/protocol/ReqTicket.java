/*
 * Handle to an issued request: repeat it, cancel it, read its parameters.
 */
package net.fenrezo.commons.protocol;

import java.util.Map;

public interface ReqTicket {
    //重新发起此请求，Ticket中保存了这个请求需要的所有参数
    void redo();

    //取消此请求
    void cancle();

    //请求参数
    Map<String, Object> getRequestParameters();
}

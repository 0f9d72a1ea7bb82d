/*
 * Empty subclass of JPush's JCommonService; all behaviour is inherited.
 */
package net.fenrezo.im.receiver;

import cn.jpush.android.service.JCommonService;

public class XLJPushService extends JCommonService {
}

package net.fenrezo.android.common.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Reply of message2/getUnreadCount.
 */
public class RE_UnReadCount extends RE_Result {
}

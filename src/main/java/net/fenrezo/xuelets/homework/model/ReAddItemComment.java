/*
 * Returns the newly added comment as a single CommunicateDTO in the wrapper field, as in the
 * sample payload shown in the comment.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReAddItemComment extends RE_Result {


    /**
     * wrapper : {"isAudio":0,"resId":"","audioUrl":"","circleId":40,"content":"4","time":"2018-04-16 10:29:10","address":"","userName":"","reply":false,"userId":""}
     */

    public CommunicateDTO wrapper;
}

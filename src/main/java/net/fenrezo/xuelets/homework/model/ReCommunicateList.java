/*
 * Holds a list of CommunicateDTO comments in itemCommentList; the sample shows each entry's time
 * as preformatted display text rather than a timestamp.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReCommunicateList extends RE_Result {

    /**
     * itemCommentList : [{"isAudio":0,"resId":"","audioUrl":"","circleId":1,"content":"","time":"5月 20 16:11","address":"","userName":"","reply":true,"userId":""}]
     */

    public List<CommunicateDTO> itemCommentList;

}

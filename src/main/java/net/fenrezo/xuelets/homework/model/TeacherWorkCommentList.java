/*
 * Response result carrying the teacher's comment texts as a list of strings.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class TeacherWorkCommentList extends RE_Result
{

    /**
     * tchCommentList : ["M+M+C+的声音+的声音+的声音+的声音","+的声音+的声音+的声音","M+C+听","你是好样的"]
     */

    public List<String> tchCommentList;
}

/*
 * Bundles the data for one comment: post id, text, evaluation and user ids, student id and
 * attached resources.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

public class SendCommentBean {

    public SendCommentBean(String postId, String content, String evaluationId, String evadUserId, String studentId, List<M_Resource> files) {
        this.postId = postId;
        this.content = content;
        this.evaluationId = evaluationId;
        this.evadUserId = evadUserId;
        this.studentId = studentId;
        // The caller's list is stored as given, and every field stays public and can be changed
        // after construction.
        this.files = files;
    }

    public String postId;
    public String content;
    public String evaluationId;
    public String evadUserId;
    public String studentId;
    public List<M_Resource> files;

}

/*
 * Callbacks for handling a like or comment, deleting a post, and deleting a comment.
 */
package net.fenrezo.space.interfaces;

import net.fenrezo.space.model.M_Evaluation;

public interface IComment {
    // 点赞和评论
    void handleComment(M_Evaluation evaluation);

    //删除动态
    void handleDeleteCircle();

    // 删除评论
    void handleDeleteComment(M_Evaluation evaluation);
}

/*
 * Three handlers: two take an evaluation, one to handle and one to delete, and the third deletes
 * the circle without arguments.
 */
package net.fenrezo.xuelets.ui.interfaces;

import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;

public interface IComment {
    void handleComment(M_Evaluation m_evaluation);

    void handleDeleteComment(M_Evaluation evaluation);

    void handleDeleteCircle();
}

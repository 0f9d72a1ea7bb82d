/*
 * Response carrying one M_Evaluation comment through a getter and setter.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;

public class RE_CommentCircle extends RE_Result {

    public M_Evaluation getComment() {
        return comment;
    }

    public void setComment(M_Evaluation comment) {
        this.comment = comment;
    }

    /**
     * Declared after its accessors; null until set.
     */
    private M_Evaluation comment;



}

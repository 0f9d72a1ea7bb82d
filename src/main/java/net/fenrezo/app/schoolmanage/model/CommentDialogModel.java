/*
 * Holds one comment-dialog option: an integer type, its text and a checked flag.
 */
package net.fenrezo.app.schoolmanage.model;

public class CommentDialogModel {

    public int type;
    public String content;
    public boolean isCheck;

    /**
     * Leaves isCheck false; the no-argument constructor leaves every field at its Java default.
     */
    public CommentDialogModel(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public CommentDialogModel(int type, String content, boolean isCheck) {
        this.type = type;
        this.content = content;
        this.isCheck = isCheck;
    }

    public CommentDialogModel() {

    }
}

package net.fenrezo.xuelets.app.user.userinit.model;

/**
 * A textbook edition of a subject and grade (member/getEditionBySubjectGrade).
 */
public class Edition {
    public String editionId;
    public String name;

    public String getEditionId() {
        return editionId;
    }

    public String getName() {
        return name;
    }
}

/*
 * Plain request fields placing content within a subject, book, unit and page, plus tags, guidance
 * and book types, comment state and question number.
 */
package net.fenrezo.space.model;

import java.util.List;

public class M_OnLineAnswerSyncParam {

    public String subjectId;
    public String subjectName;
    public String bookId;
    public String bookName;
    public String unitId;
    public String unitName;
    public int pageNumber;
    public List<M_TagList> tags;
    public int guidanceType;
    public int bookType;
    public int commentState;
    public String coachBookName;
    public int questionNumber;
}

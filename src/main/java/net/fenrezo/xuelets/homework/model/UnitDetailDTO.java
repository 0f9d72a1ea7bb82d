/*
 * Response result whose wrapper names a subject and a book and lists their UnitDTO units; four int
 * position constants, 0 to 3, are declared beside it.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class UnitDetailDTO extends RE_Result
{
    public static final int TYPE_AT_MIDDLE = 0;
    public static final int TYPE_ONLY_ONE = 1;
    public static final int TYPE_AT_FIRST = 2;
    public static final int TYPE_AT_LAST = 3;

    public ChapterListBean wrapper;

    public static class ChapterListBean
    {

        public String subjectName;
        public String subjectId;
        public String bookId;
        public String bookName;
        public List<UnitDTO> units;

    }
}

/*
 * Result type carrying a list of ImproveBasicBookDTO; RE_ImproveBasicCurrentBook carries a single
 * one.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ImproveBasicBookList extends RE_Result {

    public List<ImproveBasicBookDTO> wrapper;

}

/*
 * Result type carrying one ImproveBasicBookDTO, the single form of RE_ImproveBasicBookList.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ImproveBasicCurrentBook extends RE_Result {
   public ImproveBasicBookDTO wrapper;
}

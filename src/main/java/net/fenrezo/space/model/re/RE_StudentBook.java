/*
 * Carries a list of M_BookModel entries directly in wrapper; it is null when unset.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_BookModel;

public class RE_StudentBook extends RE_Result {

    public List<M_BookModel> wrapper;
}

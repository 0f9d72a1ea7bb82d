/*
 * Serializable response whose wrapper lists filter books; the list's elements must be serializable
 * too for the whole response to serialize.
 */
package net.fenrezo.space.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_FilterBook;

public class RE_FilterSubject extends RE_Result implements Serializable {

    public List<M_FilterBook> wrapper;
}

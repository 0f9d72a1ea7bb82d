/*
 * A result listing books, typed with the M_Book from the media resource-select package rather than
 * the M_Book in this package.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMaterialsByUserId extends RE_Result {
    public List<net.fenrezo.android.media.resourceselect.model.M_Book> books;
}

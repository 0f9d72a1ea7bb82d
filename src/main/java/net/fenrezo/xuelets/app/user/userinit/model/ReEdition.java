/*
 * Server reply whose editions list carries the textbook editions of a subject and grade.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReEdition extends RE_Result {
    public List<Edition> editions;

    public List<Edition> getEditions() {
        return editions;
    }
}

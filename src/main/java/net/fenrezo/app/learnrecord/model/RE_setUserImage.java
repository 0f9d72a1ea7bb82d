/*
 * Holds a result whose wrapper is a single boolean, false until set.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_setUserImage extends RE_Result {

    /**
     * wrapper : true
     */

    public boolean wrapper;

}

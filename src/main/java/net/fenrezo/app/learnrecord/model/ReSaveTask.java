/*
 * Holds a save-task result that carries only an isOut int, behind a getter and setter, beyond the
 * base result fields.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReSaveTask extends RE_Result {


    /**
     * wrapper : null
     * isOut : 0
     */

    private int isOut;

    public int getIsOut() {
        return isOut;
    }

    public void setIsOut(int isOut) {
        this.isOut = isOut;
    }
}

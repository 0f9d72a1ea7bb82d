/*
 * Serializable response giving a draw fee rate with min and max bounds as floats; the sample shows
 * rate 3.01, min 1 and max 5000.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_DrawFeeRate extends RE_Result implements Serializable {

    private static final long serialVersionUID = -4742592654465867489L;

    /**
     * rate : 3.01
     * min : 1
     * max : 5000
     */

    public float rate;
    public float min;
    public float max;
}

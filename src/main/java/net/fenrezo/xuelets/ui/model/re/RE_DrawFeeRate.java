/*
 * Holds the three float parameters of a fee rate and can be written out through Java
 * serialization.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_DrawFeeRate extends RE_Result implements Serializable {
    /**
     * 手续费（百分比）
     */
    public float rate;
    /**
     * 最小收费金额
     */
    public float min;

    /**
     * 最大收费金额
     */
    public float max;

    /**
     * A fixed ID keeps the serialized form readable across builds as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -4742592654465867489L;
}

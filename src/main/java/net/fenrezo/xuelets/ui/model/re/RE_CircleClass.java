/*
 * Response holding a list of M_CircleClass entries in one public field.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_CircleClass;

public class RE_CircleClass extends RE_Result {
    public ArrayList<M_CircleClass> classList;
}

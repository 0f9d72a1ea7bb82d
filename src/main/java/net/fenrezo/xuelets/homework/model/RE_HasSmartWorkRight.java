/*
 * Response whose wrapper is a single boolean, which reads false when absent.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_HasSmartWorkRight extends RE_Result {


    /**
     * wrapper : true
     */

    public boolean wrapper;//true有权限 false没有

}

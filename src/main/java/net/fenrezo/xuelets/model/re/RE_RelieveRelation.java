package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**解除关联返回实体
 */
public class RE_RelieveRelation extends RE_Result{
}

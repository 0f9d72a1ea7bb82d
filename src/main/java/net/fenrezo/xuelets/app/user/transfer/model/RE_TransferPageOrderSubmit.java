/*
 * Response whose wrapper is a bare int status rather than an object.
 */
package net.fenrezo.xuelets.app.user.transfer.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TransferPageOrderSubmit extends RE_Result {
    public int wrapper;//1: 数据上传成功，0： 有不合理的数据，未上传
}

/*
 * Builds the publish request for a task from its params and its two resource lists, which carry
 * the file keys from the finished upload.
 */
package net.fenrezo.android.common.upload.business.imp;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.XLCall;

public interface IUploadCall<T> {
    XLCall<T> setResource(HashMap<String, Object> params, List<M_Resource> picList, List<M_Resource> vdedioList);
}

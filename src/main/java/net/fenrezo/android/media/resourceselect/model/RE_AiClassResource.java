package net.fenrezo.android.media.resourceselect.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

/**
 * Teaching materials of one lesson; wrapper stays null when the server sends none.
 */
public class RE_AiClassResource extends RE_Result {
    public List<M_Resource> wrapper;
}

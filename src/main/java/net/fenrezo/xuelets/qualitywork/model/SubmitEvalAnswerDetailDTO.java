/*
 * Carries the answer for one item: its id and type, the entered value as text, and any attached
 * resources.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

public class SubmitEvalAnswerDetailDTO {
    public String itemId;
    public int itemType;
    public String value;
    public List<M_Resource> resources;
}

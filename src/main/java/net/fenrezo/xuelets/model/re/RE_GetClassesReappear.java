/*
 * Extends RE_Result with a list of M_TaskItem entries. The setter keeps the given list reference,
 * and the getter returns it.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_TaskItem;

/**教师端首页 任务展现*/
public class RE_GetClassesReappear  extends RE_Result  {
	private List<M_TaskItem> taskItems;

	public List<M_TaskItem> getTaskItems() {
		return taskItems;
	}

	public void setTaskItems(List<M_TaskItem> taskItems) {
		this.taskItems = taskItems;
	}
	
}

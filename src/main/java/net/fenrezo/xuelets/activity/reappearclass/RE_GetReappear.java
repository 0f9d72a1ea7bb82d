/*
 * Holds one class-reappear response: the school-and-class header, which ReappearActivity keeps
 * only when it is present, and the page of task items that it appends to its list.
 */
package net.fenrezo.xuelets.activity.reappearclass;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_TaskItem;

public class RE_GetReappear extends RE_Result {
	private M_schoolAndClass schoolAndClass;
	private List<M_TaskItem> taskItems;
	
	public M_schoolAndClass getSchoolAndClass() {
		return schoolAndClass;
	}
	public List<M_TaskItem> getTaskItems() {
		return taskItems;
	}
	public void setSchoolAndClass(M_schoolAndClass schoolAndClass) {
		this.schoolAndClass = schoolAndClass;
	}
	public void setTaskItems(List<M_TaskItem> taskItems) {
		this.taskItems = taskItems;
	}
	

}

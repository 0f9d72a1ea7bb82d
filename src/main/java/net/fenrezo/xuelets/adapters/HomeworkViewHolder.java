/*
 * Wraps one HomeworkView created by bindView and forwards homework or task data to it. bindView
 * must run first: before it, every setter does nothing and getHomework returns null.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;

import net.fenrezo.xuelets.model.M_Homework;
import net.fenrezo.xuelets.model.M_TaskItem;
import net.fenrezo.xuelets.view.HomeworkView;
import net.fenrezo.xuelets.view.HomeworkView.HomeworkViewListener;

public class HomeworkViewHolder {
	
	private HomeworkView mHomeworkView;
	
	/**
	 * Each call creates a new view and replaces any view held before.
	 */
	public View bindView(Context context, HomeworkView.HomeworkViewListener listener) {
		mHomeworkView = HomeworkView.create(context);
		mHomeworkView.setListener(listener);
		return mHomeworkView;
	}
	
	public void setHomework(M_Homework homework) {
		if (mHomeworkView != null) {
			mHomeworkView.setHomework(homework);
		}
	}
	
	public void setHomework(M_TaskItem taskList) {
		if (mHomeworkView != null) {
			mHomeworkView.setHomework(taskList);
		}
	}
	
	public void setYun(M_TaskItem taskList) {
		if (mHomeworkView != null) {
			mHomeworkView.setYun(taskList);
		}
	}
	
	public M_Homework getHomework() {
		if (mHomeworkView != null) {
			return mHomeworkView.getHomework();
		}
		return null;
	}

}

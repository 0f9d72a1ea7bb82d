/*
 * Extends RE_Result with a list of M_Student from the homework model package. The accessors keep
 * and return the same list reference, which stays null until it is set.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.homework.model.M_Student;

/**
 * 获取用户在魔法作业中的学生
 */
public class RE_GetUserIsHaveMagicWork extends RE_Result{

	
	private List<M_Student> students;

	public List<M_Student> getStudents() {
		return students;
	}

	public void setStudents(List<M_Student> students) {
		this.students = students;
	}
	
}

/*
 * Class entry for interactive assignment, with school, group and a selection flag.
 * toSubmitClassDTO copies the identifying fields into a new SubmitClassDTO: schoolId goes to
 * classSchoolId, schoolName to classSchoolName and grade to gradeNum. classNum, studentNum and
 * isSelected are not carried over.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class InteractiveClassesDTO implements Serializable {

	public String classId;
	public String className;
	public String grade;
	public String groupId;
	public String schoolId;
	public String schoolName;
	public int classType;
	public int classNum;
	public int studentNum;
	public boolean isSelected;

	public SubmitClassDTO toSubmitClassDTO() {
		SubmitClassDTO classModel = new SubmitClassDTO();
		classModel.classId = classId;
		classModel.className = className;
		classModel.classType = classType;
		classModel.classSchoolId = schoolId;
		classModel.classSchoolName = schoolName;
		classModel.groupId = groupId;
		classModel.gradeNum = grade;
		return classModel;
	}
}

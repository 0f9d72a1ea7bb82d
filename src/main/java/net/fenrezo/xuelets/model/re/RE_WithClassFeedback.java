/*
 * Extends RE_Result with one M_Feedback_Book and a list of M_Feedback_ClassInfo. The two fields
 * are set and read independently, and either one stays null until its setter runs.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_Feedback_Book;
import net.fenrezo.xuelets.model.M_Feedback_ClassInfo;

/**课堂反馈*/
public class RE_WithClassFeedback extends RE_Result {
	private M_Feedback_Book book;
	private List<M_Feedback_ClassInfo> classInfos;

	public M_Feedback_Book getBook() {
		return book;
	}

	public void setBook(M_Feedback_Book book) {
		this.book = book;
	}

	public List<M_Feedback_ClassInfo> getClassInfos() {
		return classInfos;
	}

	public void setClassInfos(List<M_Feedback_ClassInfo> classInfos) {
		this.classInfos = classInfos;
	}

}

/*
 * Adds to RE_Result one public M_WorkInfos.Publisher field, read and written directly without
 * accessors.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetWorkPublisher extends RE_Result {

	public M_WorkInfos.Publisher publisher;
}

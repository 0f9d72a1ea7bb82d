/*
 * Adds one student's rule, file and identity fields to the common HTTP result, and is
 * Serializable.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class FaceManagerStuDTO extends RE_Result implements Serializable {
    public String ruleName;
    public int attRuleNum;
    public String suffix;
    public String fileKey;
    public String userId;
    public String studentName;
}

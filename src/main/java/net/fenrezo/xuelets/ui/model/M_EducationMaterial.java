/*
 * Public-field description of one file, with the same fields as M_ClassFeedBack, all kept as text.
 */
package net.fenrezo.xuelets.ui.model;


public class M_EducationMaterial {
    public String fileName;
    public String url;
    public String smallUrl;
    public String fileKey;
    public String diskId;
    public String fileSize;
    public String fileType;
    public String fileExtension;
}

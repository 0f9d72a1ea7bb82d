/*
 * Public-field description of one stored file; size, type and extension are all kept as text.
 */
package net.fenrezo.xuelets.ui.model;

public class M_ClassFeedBack {
    public String fileName;
    public String url;
    public String smallUrl;
    public String fileKey;
    public String diskId;
    public String fileSize;
    public String fileType;
    public String fileExtension;
}

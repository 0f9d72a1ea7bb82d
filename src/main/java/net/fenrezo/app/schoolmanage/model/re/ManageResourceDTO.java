package net.fenrezo.app.schoolmanage.model.re;

public class ManageResourceDTO {
    /**
     * fileSize is a long, so sizes beyond the int range fit.
     */
    public long fileSize;
    //文件key（用于预览）
    public String fileKey;
    //文件名称
    public String fileName;
    //文件类型
    public String fileType;
    //上传时间
    public long uploadTime;
    //视频总时长
    public long totalTime;
    //网盘ID
    public String diskId;
    //资源类型
    public String resourceType;
    //文件URL地址
    public String url;
    //文件后缀名
    public String fileExtension;
    //微课小图
    public String smallUrl;
}

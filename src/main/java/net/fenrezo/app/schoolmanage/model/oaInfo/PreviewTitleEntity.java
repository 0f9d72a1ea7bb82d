/*
 * File item of type 2, the base class code for file-type forms, holding the file URL, file name,
 * size and a flag for showing a tip.
 */
package net.fenrezo.app.schoolmanage.model.oaInfo;

public class PreviewTitleEntity extends BaseOaInfoEntity {

    public String fileUrl;
    public String fileName;
    public long size;
    public boolean isShowTip;

    /**
     * fileName is assigned last, but each line sets a separate field, so the order has no effect.
     */
    public PreviewTitleEntity(String fileUrl, String fileName, long size, boolean isShowTip) {
        this.fileUrl = fileUrl;
        this.size = size;
        this.isShowTip = isShowTip;
        this.fileName = fileName;
    }

    @Override
    public int getType() {
        return 2;
    }
}

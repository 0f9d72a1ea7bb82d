package net.fenrezo.im.model.message;

/**
 * Preview of a message's first attachment or text: fileType 1 and 4 are styled text, others a picture or video.
 */
public class MessageSummary extends MessageContent {
    private String fileType;
    private String isTop;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }
}

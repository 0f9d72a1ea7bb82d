/*
 * A plain holder pairing an enId with a local file URL and an ekCode, set through the
 * three-argument constructor or the setters and read back through the getters.
 */
package net.fenrezo.greendao.entity;

public class YunWordMp3Info {
    private String enId;
    private String localFileUrl;

    public String getEkCode() {
        return ekCode;
    }

    private String ekCode;

    public YunWordMp3Info(String enId, String localFileUrl,String ekCode) {
        this.enId = enId;
        this.localFileUrl = localFileUrl;
        this.ekCode = ekCode;
    }

    public String getEnId() {
        return enId;
    }

    public String getLocalFileUrl() {
        return localFileUrl;
    }

    public void setEkCode(String ekCode) {
        this.ekCode = ekCode;
    }

    public void setEnId(String enId) {
        this.enId = enId;
    }

    public void setLocalFileUrl(String localFileUrl) {
        this.localFileUrl = localFileUrl;
    }

    /**
     * The no-argument constructor leaves all three fields null until the setters assign them.
     */
    public YunWordMp3Info() {
    }

}

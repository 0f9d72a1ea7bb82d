/*
 * Plain holder of eight public string fields, each paired with a getter and setter that store and
 * return it unchanged.
 */
package net.fenrezo.xuelets.ui.model;

/**
 * Implements neither Serializable nor Parcelable, so it cannot go through Java serialization or an
 * Android Parcel as it stands. Because the fields are public, callers can also bypass the
 * accessors.
 */
public class M_Mp3InfoBean {

    public String chWord;
    public String ekCode;
    public String ekName;
    public String enId;
    public String enWord;
    public String fileUrl;
    public String userId;
    /**
     * Reached through geteOrder and seteOrder or directly; the lower-case e after get and set
     * matches the field name exactly.
     */
    public String eOrder;

    public String getChWord() {
        return chWord;
    }

    public String getEkCode() {
        return ekCode;
    }

    public String getEkName() {
        return ekName;
    }

    public String getEnId() {
        return enId;
    }

    public String getEnWord() {
        return enWord;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String geteOrder() {
        return eOrder;
    }

    public void setChWord(String chWord) {
        this.chWord = chWord;
    }

    public void setEkCode(String ekCode) {
        this.ekCode = ekCode;
    }

    public void setEkName(String ekName) {
        this.ekName = ekName;
    }

    public void setEnId(String enId) {
        this.enId = enId;
    }

    public void setEnWord(String enWord) {
        this.enWord = enWord;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void seteOrder(String eOrder) {
        this.eOrder = eOrder;
    }
}

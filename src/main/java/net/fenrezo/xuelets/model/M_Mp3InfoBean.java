/*
 * Holds one word entry as strings: a Chinese word, an English word, a name and code pair, an id, a
 * user id, a file URL and an order value.
 */
package net.fenrezo.xuelets.model;

public class M_Mp3InfoBean {

    /**
     * chWord : 点
     * enWord : point
     * ekName : 点
     * ekCode : a
     * enId : 220
     * eOrder : 0
     * userId : string
     * fileUrl : string
     */

    public String chWord;
    /**
     * The fields are public and also have accessors, so code may read or write them directly and
     * skip the setters; both routes touch the same values.
     */
    public String enWord;
    public String ekName;
    public String ekCode;
    public String enId;
    public String userId;
    public String fileUrl;
    /**
     * The order value is text, so sorting entries by it as strings puts "10" before "2"; parse it
     * to get numeric order.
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

    /**
     * The accessor keeps the field's lowercase e, giving geteOrder and seteOrder rather than
     * getEOrder.
     */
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

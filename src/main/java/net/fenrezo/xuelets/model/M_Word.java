/*
 * Moves one record of eight strings between Android components through a Parcel. writeToParcel
 * writes the fields in declaration order with localFileUrl last. CREATOR, an M_WordCreator, calls
 * the protected Parcel constructor, which reads them back in that same order. Each field can be
 * changed through its setter, and any of them may be null, since writeString and readString carry
 * null through unchanged.
 */
package net.fenrezo.xuelets.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_Word implements Parcelable{
    private String enId;
    private String enWord;
    private String chWord;
    private String fileUrl;
    private String ekCode;
    private String eOrder;
    private String score;

    /**
     * 本地文件路径
     */
    private String localFileUrl;

    public String getChWord() {
        return chWord;
    }

    public String getEkCode() {
        return ekCode;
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

    public String getLocalFileUrl() {
        return localFileUrl;
    }

    public String getScore() {
        return score;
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

    public void setEnId(String enId) {
        this.enId = enId;
    }

    public void setEnWord(String enWord) {
        this.enWord = enWord;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setLocalFileUrl(String localFileUrl) {
        this.localFileUrl = localFileUrl;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void seteOrder(String eOrder) {
        this.eOrder = eOrder;
    }


    /**
     * Android looks up this public static field by the name CREATOR when unparcelling; rebuilding
     * is delegated to M_WordCreator.
     */
    public static final Creator<M_Word> CREATOR = new M_WordCreator();

    public M_Word() {
    }

    /**
     * Must read in exactly the sequence writeToParcel writes. A new field has to go in at the same
     * position on both sides, or every string after it lands in the wrong field.
     */
    protected M_Word(Parcel in) {
        enId = in.readString();
        enWord = in.readString();
        chWord = in.readString();
        fileUrl = in.readString();
        ekCode = in.readString();
        eOrder = in.readString();
        score = in.readString();
        localFileUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, so no file descriptors travel in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(enId);
        dest.writeString(enWord);
        dest.writeString(chWord);
        dest.writeString(fileUrl);
        dest.writeString(ekCode);
        dest.writeString(eOrder);
        dest.writeString(score);
        dest.writeString(localFileUrl);
    }

}

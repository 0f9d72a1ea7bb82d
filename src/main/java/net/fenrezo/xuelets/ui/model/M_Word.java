/*
 * Holds one word entry as eight strings, covering chWord and enWord text, ids, a remote and a
 * local file URL, an order and a score, and passes it through a Parcel. The Parcel constructor
 * reads the strings in the same order writeToParcel writes them, starting with enId, enWord,
 * chWord, which differs from the field declaration order. CREATOR relies on that pairing to
 * rebuild instances.
 */
package net.fenrezo.xuelets.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_Word implements Parcelable {
    private String chWord;
    private String enWord;
    private String enId;
    private String fileUrl;
    private String ekCode;
    /**
     * The accessors are named geteOrder and seteOrder, with a lower-case e after get and set.
     */
    private String eOrder;
    private String score;
    /**
     * Travels in the Parcel alongside fileUrl, so the receiving side gets both values.
     */
    private String localFileUrl;

    public M_Word() {
    }

    /**
     * Adding a field means inserting a read here and a write in writeToParcel at the same
     * position; a null that was written comes back as null.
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

    /**
     * The Parcelable framework finds this static field to rebuild M_Word objects; newArray only
     * allocates a null-filled array.
     */
    public static final Creator<M_Word> CREATOR = new Creator<M_Word>() {
        @Override
        public M_Word createFromParcel(Parcel in) {
            return new M_Word(in);
        }

        @Override
        public M_Word[] newArray(int size) {
            return new M_Word[size];
        }
    };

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

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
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

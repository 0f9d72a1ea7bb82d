/*
 * Carries one word entry as eight String fields with plain getters and setters, and makes it
 * Parcelable so it can be passed between Android components. writeToParcel writes the fields in a
 * fixed order, and CREATOR rebuilds an object through the Parcel constructor, which reads them
 * back in that same order.
 */
package net.fenrezo.ensentol.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_Word implements Parcelable {

    private String enId;
    private String enWord;
    private String chWord;
    private String fileUrl;
    private String ekCode;
    private String eOrder;
    private String score;
    private String localFileUrl;

    public M_Word() {
    }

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
        // No field is a file descriptor, so no special-content flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these eight writes must match the reads in the Parcel constructor; since
        // every field is a String, a mismatch would put values into the wrong fields without any
        // error.
        dest.writeString(this.enId);
        dest.writeString(this.enWord);
        dest.writeString(this.chWord);
        dest.writeString(this.fileUrl);
        dest.writeString(this.ekCode);
        dest.writeString(this.eOrder);
        dest.writeString(this.score);
        dest.writeString(this.localFileUrl);
    }


    /**
     * Protected, so outside callers rebuild instances only through CREATOR; a null field comes
     * back as null because readString returns what writeString wrote.
     */
    protected M_Word(Parcel in) {
        this.enId = in.readString();
        this.enWord = in.readString();
        this.chWord = in.readString();
        this.fileUrl = in.readString();
        this.ekCode = in.readString();
        this.eOrder = in.readString();
        this.score = in.readString();
        this.localFileUrl = in.readString();
    }

    /**
     * Android finds this public static field by name when unparcelling; newArray only returns an
     * array of nulls of the given size.
     */
    public static final Parcelable.Creator<M_Word> CREATOR = new Parcelable.Creator<M_Word>() {
        @Override
        public M_Word createFromParcel(Parcel source) {
            return new M_Word(source);
        }

        @Override
        public M_Word[] newArray(int size) {
            return new M_Word[size];
        }
    };
}

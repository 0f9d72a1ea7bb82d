/*
 * Parcelable holder for three push fields, alert, badge and sound, all kept as strings. The Parcel
 * constructor and writeToParcel move them in the same order, so instances keep their values when
 * passed between Android components.
 */
package net.fenrezo.xuelets.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_Push_Aps implements Parcelable {

    private String alert;
    /**
     * Badge stays a string, so callers must parse it if they need a number.
     */
    private String badge;
    private String sound;

    public M_Push_Aps() {
    }

    /**
     * Reads alert, badge and sound in the order writeToParcel writes them; reordering one side
     * without the other swaps the values.
     */
    protected M_Push_Aps(Parcel in) {
        alert = in.readString();
        badge = in.readString();
        sound = in.readString();
    }

    public static final Creator<M_Push_Aps> CREATOR = new Creator<M_Push_Aps>() {
        @Override
        public M_Push_Aps createFromParcel(Parcel in) {
            return new M_Push_Aps(in);
        }

        @Override
        public M_Push_Aps[] newArray(int size) {
            return new M_Push_Aps[size];
        }
    };

    public String getAlert() {
        return alert;
    }

    public String getBadge() {
        return badge;
    }

    public String getSound() {
        return sound;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alert);
        dest.writeString(badge);
        dest.writeString(sound);
    }
}

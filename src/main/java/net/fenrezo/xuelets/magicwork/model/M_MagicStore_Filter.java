/*
 * Holds one filter option for the store screen and lets it pass between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order: id, name,
 * type, category, then the checked flag as one byte.
 */
package net.fenrezo.xuelets.magicwork.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_MagicStore_Filter implements Parcelable {
    public String id;
    public String name;
    public int type;
    public boolean isChecked;
    public int category;
    /**
     * These are plain int constants. Nothing in this class checks that type or category holds one
     * of them.
     */
    public static final int PARENT = 1;
    public static final int CHILD = 2;

    public static final int CATEGORY_GRADE = 1;
    public static final int CATEGORY_SUBJECT = 2;


    public static final Creator<M_MagicStore_Filter> CREATOR = new Creator<M_MagicStore_Filter>() {
        @Override
        public M_MagicStore_Filter createFromParcel(Parcel in) {
            return new M_MagicStore_Filter(in);
        }

        @Override
        public M_MagicStore_Filter[] newArray(int size) {
            return new M_MagicStore_Filter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.category);
        // The boolean goes out as a single byte, 1 or 0. The Parcel constructor reads any non-zero
        // byte back as true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    public M_MagicStore_Filter(){}
    public M_MagicStore_Filter(String id,String name,int type,int category,boolean isChecked){
        this.id=id;
        this.isChecked=isChecked;
        this.name=name;
        this.type=type;
        this.category=category;
    }
    /**
     * Reads fields in exactly the order writeToParcel wrote them. Moving one read shifts every
     * later value into the wrong field.
     */
    protected M_MagicStore_Filter(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readInt();
        this.category = in.readInt();
        this.isChecked = in.readByte() != 0;
    }
}

/*
 * Describes one selectable filter option, with an id, name, level, category and checked flag, and
 * passes between Android components as a Parcelable. The Parcel constructor reads id, name, type,
 * category and isChecked in the same order writeToParcel writes them.
 */
package net.fenrezo.xuelets.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_MagicStore_Filter implements Parcelable {
    public static final int CATEGORY_GRADE = 1; //选项的类别，表明它为年级选项
    public static final int CATEGORY_SUBJECT = 2;//选项的类别，表明它为科目选项

    public static final int PARENT = 1;//层级，标明它为父级选项
    public static final int CHILD = 2;//层级，标明它为子级选项

    public String id;
    public String name;
    public boolean isChecked;//是否被选中
    //类别：包含“年级”“科目”
    public int category;
    //标明选项层级：父选项、子选项
    public int type;

    public M_MagicStore_Filter() {
    }

    /**
     * Takes type before category. Both are plain ints whose constants share the values 1 and 2, so
     * swapped arguments compile and go unnoticed: passing CATEGORY_SUBJECT, PARENT here yields
     * type 2 and category 1.
     */
    public M_MagicStore_Filter(String id, String name,int type ,int category,boolean isChecked) {
        this.id = id;
        this.isChecked = isChecked;
        this.name = name;
        this.type = type;
        this.category = category;
    }

    protected M_MagicStore_Filter(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readInt();
        category = in.readInt();
        isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(category);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looked up by name through reflection when unparceling, so it must stay public, static and
     * named CREATOR.
     */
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
}

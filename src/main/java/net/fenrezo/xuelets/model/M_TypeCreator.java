/*
 * Rebuilds M_Type instances from a Parcel through M_Type's protected constructor; newArray returns
 * an array of the given size holding nulls.
 */
package net.fenrezo.xuelets.model;

import android.os.Parcel;
import android.os.Parcelable;

final class M_TypeCreator implements Parcelable.Creator<M_Type> {
    @Override
    public M_Type createFromParcel(Parcel in) {
        return new M_Type(in);
    }

    @Override
    public M_Type[] newArray(int size) {
        return new M_Type[size];
    }
}

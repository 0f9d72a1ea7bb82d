/*
 * Rebuilds M_Word instances from a Parcel through M_Word's protected constructor; newArray returns
 * an array of the given size holding nulls.
 */
package net.fenrezo.xuelets.model;

import android.os.Parcel;
import android.os.Parcelable;

final class M_WordCreator implements Parcelable.Creator<M_Word> {
    @Override
    public M_Word createFromParcel(Parcel in) {
        return new M_Word(in);
    }

    @Override
    public M_Word[] newArray(int size) {
        return new M_Word[size];
    }
}

package net.fenrezo.xuelets.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds M_Grade objects from a Parcel by delegating to M_Grade's Parcel constructor, and
 * allocates typed arrays when Android needs them.
 */
final class M_GradeCreator implements Parcelable.Creator<M_Grade> {
    @Override
    public M_Grade createFromParcel(Parcel in) {
        return new M_Grade(in);
    }

    @Override
    public M_Grade[] newArray(int size) {
        return new M_Grade[size];
    }
}

// Stand-in for RongCloud's io.rong.common.ParcelUtils: null-safe Parcel reads and writes (a flag int, then the value).
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {
    private static final int EXIST = 1, EMPTY = 0;

    public static void writeToParcel(Parcel out, String value) {
        out.writeInt(value == null ? EMPTY : EXIST);
        if (value != null) out.writeString(value);
    }

    public static void writeToParcel(Parcel out, Long value) {
        out.writeInt(value == null ? EMPTY : EXIST);
        if (value != null) out.writeLong(value);
    }

    public static void writeToParcel(Parcel out, Integer value) {
        out.writeInt(value == null ? EMPTY : EXIST);
        if (value != null) out.writeInt(value);
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == EXIST ? in.readString() : null;
    }

    public static long readLongFromParcel(Parcel in) {
        return in.readInt() == EXIST ? in.readLong() : 0L;
    }

    public static int readIntFromParcel(Parcel in) {
        return in.readInt() == EXIST ? in.readInt() : 0;
    }
}

package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the Play services client: writes the parcel format that {@link a} reads. */
public final class b {
    private b() {
    }

    /** Begins an object; returns the position to hand to {@link #a(Parcel, int)}. */
    public static int a(Parcel parcel) {
        parcel.writeInt(a.OBJECT_HEADER);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Ends the object begun at start by writing its size. */
    public static void a(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void a(Parcel parcel, int id, int value) {
        parcel.writeInt(4 << 16 | id);
        parcel.writeInt(value);
    }

    public static void a(Parcel parcel, int id, byte value) {
        a(parcel, id, (int) value);
    }

    /** Writes a Parcelable field; a null value is left out unless writeNull is set. */
    public static void a(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                parcel.writeInt(id);
            }
            return;
        }
        int headerPosition = parcel.dataPosition();
        parcel.writeInt(id);
        int start = parcel.dataPosition();
        value.writeToParcel(parcel, flags);
        int end = parcel.dataPosition();
        parcel.setDataPosition(headerPosition);
        parcel.writeInt((end - start) << 16 | id);
        parcel.setDataPosition(end);
    }
}

package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Play services client: reads the field-by-field parcel format that {@link b}
 * writes. An object is a header (the magic id and its size), then fields; a field is a header int
 * (id in the low 16 bits, size in the high 16 bits) and its value.
 */
public final class a {
    static final int OBJECT_HEADER = 0x4f45;

    private a() {
    }

    public static class a_2 extends RuntimeException {
        public a_2(String message, Parcel parcel) {
            super(message + " (position=" + parcel.dataPosition() + ", size=" + parcel.dataSize() + ")");
        }
    }

    /** Reads an object header and returns the position where the object ends. */
    public static int b(Parcel parcel) {
        int header = a(parcel);
        int size = parcel.readInt();
        int start = parcel.dataPosition();
        if (a(header) != OBJECT_HEADER) {
            throw new a_2("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        }
        int end = start + size;
        if (size < 0 || end > parcel.dataSize()) {
            throw new a_2("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    /** Reads a field header. */
    public static int a(Parcel parcel) {
        return parcel.readInt();
    }

    /** The field id of a header. */
    public static int a(int header) {
        return header & 0xffff;
    }

    private static int size(int header) {
        return header >>> 16;
    }

    public static int g(Parcel parcel, int header) {
        return parcel.readInt();
    }

    public static byte e(Parcel parcel, int header) {
        return (byte) parcel.readInt();
    }

    public static <T extends Parcelable> T a(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int start = parcel.dataPosition();
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size(header));
        return value;
    }

    /** Skips a field. */
    public static void b(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + size(header));
    }
}

package com.google.android.gms.maps;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for the Play services client: the options a map is created with, parcelled field by
 * field through {@link GoogleMapOptionsCreator}. The fields keep the creator's field ids.
 */
public final class GoogleMapOptions implements Parcelable {
    public static final GoogleMapOptionsCreator CREATOR = new GoogleMapOptionsCreator();

    private final int intField1;
    private final byte byteField2;
    private final byte byteField3;
    private final int intField4;
    private final CameraPosition cameraPosition;
    private final byte byteField6;
    private final byte byteField7;
    private final byte byteField8;
    private final byte byteField9;
    private final byte byteField10;
    private final byte byteField11;
    private final byte byteField12;
    private final byte byteField14;

    GoogleMapOptions(int intField1, byte byteField2, byte byteField3, int intField4, CameraPosition cameraPosition,
            byte byteField6, byte byteField7, byte byteField8, byte byteField9, byte byteField10, byte byteField11,
            byte byteField12, byte byteField14) {
        this.intField1 = intField1;
        this.byteField2 = byteField2;
        this.byteField3 = byteField3;
        this.intField4 = intField4;
        this.cameraPosition = cameraPosition;
        this.byteField6 = byteField6;
        this.byteField7 = byteField7;
        this.byteField8 = byteField8;
        this.byteField9 = byteField9;
        this.byteField10 = byteField10;
        this.byteField11 = byteField11;
        this.byteField12 = byteField12;
        this.byteField14 = byteField14;
    }

    /** The options given in a layout; this stand-in reads no attributes, so every field keeps its default. */
    public static GoogleMapOptions a(Context context, AttributeSet attrs) {
        // Both arguments are ignored and a value always comes back, while the library's version
        // gives null for a null attrs and otherwise reads the map type, camera and UI flags from
        // the layout attributes.
        return new GoogleMapOptions(0, (byte) 0, (byte) 0, 0, null, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0);
    }

    int a() { return intField1; }
    byte b() { return byteField2; }
    byte c() { return byteField3; }
    int n() { return intField4; }
    CameraPosition o() { return cameraPosition; }
    byte d() { return byteField6; }
    byte e() { return byteField7; }
    byte f() { return byteField8; }
    byte g() { return byteField9; }
    byte h() { return byteField10; }
    byte i() { return byteField11; }
    byte j() { return byteField12; }
    byte k() { return byteField14; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        GoogleMapOptionsCreator.writeToParcel(this, parcel, flags);
    }
}

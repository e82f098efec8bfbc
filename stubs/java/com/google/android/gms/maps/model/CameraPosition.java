package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the Play services client: a map camera, here its zoom alone. */
public final class CameraPosition implements Parcelable {
    public static final Parcelable.Creator<CameraPosition> CREATOR = new Parcelable.Creator<CameraPosition>() {
        @Override
        public CameraPosition createFromParcel(Parcel parcel) {
            return new CameraPosition(parcel.readFloat());
        }

        @Override
        public CameraPosition[] newArray(int size) {
            return new CameraPosition[size];
        }
    };

    private final float zoom;

    public CameraPosition(float zoom) {
        this.zoom = zoom;
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the zoom is written, while the library's camera also parcels target, tilt and
        // bearing.
        parcel.writeFloat(zoom);
    }
}

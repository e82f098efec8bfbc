/*
 * Converts GoogleMapOptions to and from a parcel as numbered fields. Ids 1 and 4 are read as ints,
 * id 5 as a CameraPosition, and ids 2, 3, 6 to 12 and 14 as bytes. No id 13 is written or read.
 * The reader matches each field by its id, not by its position, so writeToParcel and
 * createFromParcel must pair each id with the same field.
 */
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.a;
import com.google.android.gms.common.internal.safeparcel.b;
import com.google.android.gms.maps.model.CameraPosition;

public class GoogleMapOptionsCreator implements Parcelable.Creator {
	@Override
	public GoogleMapOptions createFromParcel(Parcel parcel) {
		// The loop and the later check both compare the parcel position against end.
		int end = a.b(parcel);
		// Any field whose id never appears keeps this zero or null default.
		byte byteField14 = 0;
		int intField4 = 0;
		CameraPosition cameraPosition = null;
		byte byteField12 = 0;
		byte byteField11 = 0;
		byte byteField10 = 0;
		byte byteField9 = 0;
		byte byteField8 = 0;
		byte byteField7 = 0;
		byte byteField6 = 0;
		byte byteField3 = 0;
		byte byteField2 = 0;
		int intField1 = 0;
		// Read each field by its id; unknown ids are skipped.
		while (parcel.dataPosition() < end) {
			int header = a.a(parcel);
			switch (a.a(header)) {
			case 1:
				intField1 = a.g(parcel, header);
				break;
			case 2:
				byteField2 = a.e(parcel, header);
				break;
			case 3:
				byteField3 = a.e(parcel, header);
				break;
			case 4:
				intField4 = a.g(parcel, header);
				break;
			case 5:
				cameraPosition = a.a(parcel, header,
						CameraPosition.CREATOR);
				break;
			case 6:
				byteField6 = a.e(parcel, header);
				break;
			case 7:
				byteField7 = a.e(parcel, header);
				break;
			case 8:
				byteField8 = a.e(parcel, header);
				break;
			case 9:
				byteField9 = a.e(parcel, header);
				break;
			case 10:
				byteField10 = a.e(parcel, header);
				break;
			case 11:
				byteField11 = a.e(parcel, header);
				break;
			case 12:
				byteField12 = a.e(parcel, header);
				break;
			case 14:
				byteField14 = a.e(parcel, header);
				break;
			default:
				a.b(parcel, header);
			}
		}
		// The loop exits only once the position reaches or passes end, so an inequality here means
		// a read went past end, and the parcel is rejected.
		if (parcel.dataPosition() != end)
			throw new a.a_2("Overread allowed size end=" + end,
					parcel);

		// Arguments follow ids 1 to 14 with 13 absent, matching the constructor's parameter order.
		return new GoogleMapOptions(intField1, byteField2, byteField3, intField4, cameraPosition, byteField6, byteField7,
				byteField8, byteField9, byteField10, byteField11, byteField12, byteField14);
	}

	public GoogleMapOptions[] createArray(int size) {
		return new GoogleMapOptions[size];
	}

	@Override
	public Object[] newArray(int size) {
		// Returns the same typed array as createArray.
		return createArray(size);
	}

	// Writes the options as safe-parcel fields with the ids read by
	// createFromParcel.
	static void writeToParcel(GoogleMapOptions options,
			Parcel parcel, int flags) {
		// start is passed to the closing call after the last field.
		int start = b.a(parcel);
		b.a(parcel, 1, options.a());
		b.a(parcel, 2, options.b());
		b.a(parcel, 3, options.c());
		b.a(parcel, 4, options.n());
		b.a(parcel, 5, options.o(),
				flags, false);
		b.a(parcel, 6, options.d());
		b.a(parcel, 7, options.e());
		b.a(parcel, 8, options.f());
		b.a(parcel, 9, options.g());
		b.a(parcel, 10, options.h());
		b.a(parcel, 11, options.i());
		b.a(parcel, 12, options.j());
		b.a(parcel, 14, options.k());
		b.a(parcel, start);
	}
}

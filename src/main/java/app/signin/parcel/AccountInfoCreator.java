/*
 * Rebuilds a ServiceRecord from a parcel. After validating the outer header, it reads field
 * headers until the end offset: field 1 is the version, fields 2 and 3 are booleans, and fields 4
 * and 5 are ints. Absent fields keep 0 or false, unknown ids are skipped, and reading must finish
 * exactly at the end offset.
 */
package app.signin.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public final class AccountInfoCreator implements Parcelable.Creator {
    @Override
    public final ServiceRecord createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        int version = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        int firstValue = 0;
        int secondValue = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char field = (char) header;
            if (field == 1) {
                version = ParcelReader.readInt(parcel, header);
            } else if (field == 2) {
                firstFlag = ParcelReader.readBoolean(parcel, header);
            } else if (field == 3) {
                secondFlag = ParcelReader.readBoolean(parcel, header);
            } else if (field == 4) {
                firstValue = ParcelReader.readInt(parcel, header);
            } else if (field != 5) {
                ParcelReader.skipField(parcel, header);
            } else {
                secondValue = ParcelReader.readInt(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ServiceRecord(version, firstFlag, secondFlag, firstValue, secondValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServiceRecord[size];
    }
}

/*
 * Rebuilds a ConnectionInfo by looping over field headers between the validated outer header and
 * its end offset, switching on the field id in the low 16 bits of each header. Ids 1, 2, 3 and 8
 * are ints, 4 and 5 are longs, 6 and 7 are strings, and 9 is a final int. Other ids are skipped,
 * and the values are passed to the constructor in the order shown on the return line.
 */
package app.signin.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public final class ConnectionInfoCreator implements Parcelable.Creator {
    @Override
    public final ConnectionInfo createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        // Unlike the other fields, id 9 defaults to -1 rather than 0, so a parcel without field 9
        // reads as -1.
        int lastInt = -1;
        long firstLong = 0;
        long secondLong = 0;
        String firstString = null;
        String secondString = null;
        int firstInt = 0;
        int secondInt = 0;
        int thirdInt = 0;
        int fourthInt = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case 1:
                    firstInt = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    secondInt = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    thirdInt = ParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    firstLong = ParcelReader.readLong(parcel, header);
                    break;
                case 5:
                    secondLong = ParcelReader.readLong(parcel, header);
                    break;
                case 6:
                    firstString = ParcelReader.readString(parcel, header);
                    break;
                case 7:
                    secondString = ParcelReader.readString(parcel, header);
                    break;
                // '\b' and '\t' are chars 8 and 9, that is, field ids 8 and 9.
                case '\b':
                    fourthInt = ParcelReader.readInt(parcel, header);
                    break;
                case '\t':
                    lastInt = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionInfo(firstInt, secondInt, thirdInt, firstLong, secondLong, firstString, secondString, fourthInt, lastInt);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionInfo[size];
    }
}

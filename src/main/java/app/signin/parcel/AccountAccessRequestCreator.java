/*
 * Rebuilds an AccountAccessRequest by validating the outer header, then looping over field headers
 * until the end offset and dispatching on each field id. Fields may arrive in any order. Missing
 * fields keep their defaults (0, false or null), and unknown ids are skipped.
 */
package app.signin.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.connection.ConnectionStatus;
import app.parcel.ParcelReader;

public final class AccountAccessRequestCreator implements Parcelable.Creator {
    @Override
    public final AccountAccessRequest createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        boolean saveDefault = false;
        int version = 0;
        boolean fromServiceBroker = false;
        IBinder binder = null;
        ConnectionStatus connectionResult = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The field id is the low 16 bits of the header int; for example, a header of
            // 0x00040002 gives field 2.
            char field = (char) header;
            if (field == 1) {
                version = ParcelReader.readInt(parcel, header);
            } else if (field == 2) {
                int size = ParcelReader.readSize(parcel, header);
                int dataPosition = parcel.dataPosition();
                // A zero-size binder field gives null. Otherwise the position moves to the start
                // of the field plus its declared size, so any extra bytes after the binder are
                // passed over.
                if (size == 0) {
                    binder = null;
                } else {
                    binder = parcel.readStrongBinder();
                    parcel.setDataPosition(dataPosition + size);
                }
            } else if (field == 3) {
                connectionResult = ParcelReader.readParcelable(parcel, header, ConnectionStatus.CREATOR);
            } else if (field == 4) {
                saveDefault = ParcelReader.readBoolean(parcel, header);
            } else if (field != 5) {
                ParcelReader.skipField(parcel, header);
            } else {
                fromServiceBroker = ParcelReader.readBoolean(parcel, header);
            }
        }
        // Checks that the loop stopped exactly at the end offset before the request is built.
        ParcelReader.ensureAtEnd(parcel, end);
        return new AccountAccessRequest(version, binder, connectionResult, saveDefault, fromServiceBroker);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AccountAccessRequest[size];
    }
}

/*
 * Parcelable request carrying a version, an optional account-accessor binder, a connection result
 * and two flags. It is written field by field with ParcelWriter and read back by
 * AccountAccessRequestCreator through CREATOR. Field ids 1 to 5 here must match the ids the
 * creator reads: version, binder, connection result, saveDefault, fromServiceBroker. Equality
 * compares only the connection result and the accessor interfaces built from the binders; version
 * and the two flags play no part.
 */
package app.signin.parcel;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import app.connection.ConnectionStatus;
import app.parcel.ParcelableBase;
import app.serial.ParcelWriter;

public final class AccountAccessRequest extends ParcelableBase {
    /**
     * The Parcelable machinery uses this to rebuild instances; it shares its field ids with
     * writeToParcel.
     */
    public static final Parcelable.Creator<AccountAccessRequest> CREATOR = new AccountAccessRequestCreator();
    /**
     * May be null. In that case no binder field is written, and equality treats the accessor as
     * null.
     */
    public final IBinder accountBinder;
    public final ConnectionStatus connectionResult;
    public final boolean fromServiceBroker;
    public final boolean saveDefault;
    public final int version;

    public AccountAccessRequest(int version, IBinder accountBinder, ConnectionStatus connectionResult, boolean saveDefault, boolean fromServiceBroker) {
        this.version = version;
        this.accountBinder = accountBinder;
        this.connectionResult = connectionResult;
        this.saveDefault = saveDefault;
        this.fromServiceBroker = fromServiceBroker;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof AccountAccessRequest) {
            AccountAccessRequest accountAccessRequest = (AccountAccessRequest) obj;
            // connectionResult must be non-null on this object, because it is dereferenced here
            // before anything else is compared.
            if (this.connectionResult.equals(accountAccessRequest.connectionResult)) {
                AccountAccessor otherAccessor = null;
                IBinder binder = this.accountBinder;
                AccountAccessor accessor;
                if (binder == null) {
                    accessor = null;
                } else {
                    int code = AccountAccessor.Stub.code;
                    // A binder living in this process returns its local AccountAccessor directly;
                    // otherwise a proxy is wrapped around the remote binder, and the two accessors
                    // are then compared by RestoreFlags.areEqual.
                    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                    accessor = localInterface instanceof AccountAccessor ? (AccountAccessor) localInterface : new AccountAccessorProxy(binder);
                }
                IBinder otherBinder = accountAccessRequest.accountBinder;
                if (otherBinder != null) {
                    int code = AccountAccessor.Stub.code;
                    IInterface localInterface = otherBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                    otherAccessor = localInterface instanceof AccountAccessor ? (AccountAccessor) localInterface : new AccountAccessorProxy(otherBinder);
                }
                if (RestoreFlags.areEqual(accessor, otherAccessor)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        IBinder iBinder = this.accountBinder;
        // A null binder writes no field 2 at all, and the creator then keeps its default null for
        // the binder.
        if (iBinder != null) {
            int binderStart = ParcelWriter.beginHeader(parcel, 2);
            parcel.writeStrongBinder(iBinder);
            ParcelWriter.finishHeader(parcel, binderStart);
        }
        ParcelWriter.writeParcelable(parcel, 3, this.connectionResult, i);
        ParcelWriter.writeHeader(parcel, 4, 4);
        // Booleans are stored as the ints 1 or 0 under a 4-byte header.
        parcel.writeInt(this.saveDefault ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.fromServiceBroker ? 1 : 0);
        // Closes the outer header begun at start, after all the fields have been written.
        ParcelWriter.finishHeader(parcel, start);
    }
}

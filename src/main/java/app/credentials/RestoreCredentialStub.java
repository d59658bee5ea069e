/*
 * Server-side Binder base: checks the interface token on user-range calls and sends each call to
 * handleTransaction.
 */
package app.credentials;

import app.text.StringFormatter;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RestoreCredentialStub extends Binder implements IInterface {
    public RestoreCredentialStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    /**
     * Rejects a request that still has unread bytes. For example, with 4 bytes left it throws
     * BadParcelableException ending "unread size: 4".
     */
    public static void enforceFullyConsumed(Parcel parcel) {
        int value = AbpProfileHandler.value;
        int parcelDataSize = parcel.dataAvail();
        if (parcelDataSize > 0) {
            throw new BadParcelableException(StringFormatter.concat("Parcel data not fully consumed, unread size: ", parcelDataSize));
        }
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public boolean handleTransaction(Parcel parcel, int code) {
        throw null;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;
        // Codes above the user range are left to Binder itself.
        if (code > 16777215) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            // Throws SecurityException when the caller's interface token differs from this stub's
            // descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        }
        // A call that Binder handled, such as INTERFACE_TRANSACTION, returns true without reaching
        // handleTransaction.
        return handled ? handled : handleTransaction(data, code);
    }
}

/*
 * Client-side Binder proxy that sends Parcel transactions to a remote restore-credential service,
 * identified by its interface descriptor.
 */
package app.credentials;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class RestoreCredentialProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public RestoreCredentialProxy(IBinder binder) {
        remote = binder;
        descriptor = "com.google.android.gms.auth.blockstore.restorecredential.internal.IRestoreCredentialService";
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * Sends parcel under code as a synchronous call and rethrows any exception written to the
     * reply. Both parcels are recycled in finally, so the caller must not reuse parcel afterwards.
     */
    public final void transactChecked(Parcel parcel, int code) {
        try {
            Parcel parcel1 = Parcel.obtain();
            try {
                this.remote.transact(code, parcel, parcel1, 0);
                parcel1.readException();
            } finally {
                parcel.recycle();
                parcel1.recycle();
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws t unchanged, through an unchecked generic cast, so RemoteException leaves
     * transactChecked without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}

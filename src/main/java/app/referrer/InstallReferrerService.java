/*
 * Binder interface with one remote call that sends a Bundle and returns a Bundle or null. The
 * nested proxy marshals the call through the IBinder it passes to BaseProxy.
 */
package app.referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.BaseProxy;
import app.binder.BaseStub;
import app.binder.ParcelHelper;

public interface InstallReferrerService extends IInterface {

    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    public static abstract class InstallReferrerStub extends BaseStub implements InstallReferrerService {
        public static final int TRANSACTION_getInstallReferrer = 0;

        public static final class InstallReferrerProxy extends BaseProxy implements InstallReferrerService {
            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                int flag = ParcelHelper.flag;
                // The int 1 marks a present bundle ahead of its contents. The bundle is written
                // unconditionally, so it must not be null.
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
                Parcel reply = Parcel.obtain();
                try {
                    // Transaction code 1, with flags 0, is a synchronous call. readException
                    // rethrows any exception the remote side sent back.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } catch (RuntimeException | RemoteException e) {
                    // On failure the reply is recycled before rethrowing, and the finally block
                    // recycles data on every path. On success the reply stays open so the result
                    // can still be read.
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                Bundle bundle2 = null;
                // A zero presence marker means the remote returned no bundle, and null is
                // returned.
                if (reply.readInt() != 0) {
                    bundle2 = (Bundle) Bundle.CREATOR.createFromParcel(reply);
                }
                reply.recycle();
                return bundle2;
            }

            public InstallReferrerProxy(IBinder iBinder) {
                super(iBinder);
            }
        }
    }
}

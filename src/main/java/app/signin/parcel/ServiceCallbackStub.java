/*
 * Handles incoming binder transactions for a post-init callback and forwards their results to the
 * owning Subscriber's handler. Code 1 carries a status, a service binder and a bundle. Code 2 is
 * read and only logged. Code 3 also carries an InitResult, which is stored on the subscriber and
 * may update the shared RecordCache. The stub assumes it is a PostInitCallback: each completion
 * posts message 1 with the callback id and then clears client, so a second completion fails the
 * not-null check.
 */
package app.signin.parcel;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import app.binder.BinderStub;
import app.binder.ParcelCompat;

public abstract class ServiceCallbackStub extends BinderStub {
    public ServiceCallbackStub(String str) {
        super(str);
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        // Fields must be read in the order they were written: int status, strong binder, typed
        // Bundle, then nothing else.
        if (i == 1) {
            int statusCode = parcel.readInt();
            IBinder strongBinder = parcel.readStrongBinder();
            Bundle bundle = (Bundle) ParcelCompat.readTyped(parcel, Bundle.CREATOR);
            ParcelCompat.enforceEnd(parcel);
            Checks.checkNotNull(((PostInitCallback) this).client, "onPostInitComplete can be called only once per call to getRemoteService");
            Subscriber subscriber = ((PostInitCallback) this).client;
            PostInitMessage message = new PostInitMessage(subscriber, statusCode, strongBinder, bundle);
            Handler handler = subscriber.handler;
            // The result is handled later on the handler's looper, not on this binder thread.
            handler.sendMessage(handler.obtainMessage(1, ((PostInitCallback) this).callbackId, -1, message));
            ((PostInitCallback) this).client = null;
        } else {
            if (i == 2) {
                parcel.readInt();
                Bundle bundle2 = (Bundle) ParcelCompat.readTyped(parcel, Bundle.CREATOR);
                ParcelCompat.enforceEnd(parcel);
                Log.wtf("GmsClient", "received deprecated onAccountValidationComplete callback, ignoring", new Exception());
                parcel2.writeNoException();
                return true;
            }
            if (i != 3) {
                // Unknown transaction codes return false and write no reply.
                return false;
            }
            int statusCode = parcel.readInt();
            IBinder strongBinder2 = parcel.readStrongBinder();
            InitResult initResult = (InitResult) ParcelCompat.readTyped(parcel, InitResult.CREATOR);
            ParcelCompat.enforceEnd(parcel);
            PostInitCallback callback = (PostInitCallback) this;
            Checks.checkNotNull(callback.client, "onPostInitCompleteWithConnectionInfo can be called only once per call togetRemoteService");
            // A missing InitResult is rejected before any state is changed.
            Checks.requireNonNull(initResult);
            Subscriber subscriber2 = callback.client;
            subscriber2.connectionInfo = initResult;
            if (subscriber2.shouldRecordService()) {
                ServiceInfo serviceInfo = initResult.serviceInfo;
                ServiceRecord serviceRecord = serviceInfo == null ? null : serviceInfo.record;
                RecordCache recordCache = RecordCache.getInstance();
                // Synchronized so that concurrent callbacks agree. A null record resets current to
                // RecordCache.DEFAULT; a non-null record replaces current only when current is
                // null or has a lower version, so version 3 replaces 2 but not 5.
                synchronized (recordCache) {
                    if (serviceRecord == null) {
                        serviceRecord = RecordCache.DEFAULT;
                        recordCache.current = serviceRecord;
                    } else {
                        ServiceRecord serviceRecord2 = recordCache.current;
                        if (serviceRecord2 == null || serviceRecord2.version < serviceRecord.version) {
                            recordCache.current = serviceRecord;
                        }
                    }
                }
            }
            Bundle bundle3 = initResult.extras;
            // The extras posted come from the InitResult, not from a separate Bundle in the
            // parcel.
            Checks.checkNotNull(callback.client, "onPostInitComplete can be called only once per call to getRemoteService");
            Subscriber subscriber3 = callback.client;
            PostInitMessage message2 = new PostInitMessage(subscriber3, statusCode, strongBinder2, bundle3);
            Handler handler2 = subscriber3.handler;
            handler2.sendMessage(handler2.obtainMessage(1, callback.callbackId, -1, message2));
            callback.client = null;
        }
        parcel2.writeNoException();
        return true;
    }
}

/*
 * Receives a Binder call carrying an optional Status and an optional PendingIntent and passes
 * both, with the callback's receiver, to l_2.T. onTransact is the only entry point, and it casts
 * this object to StatusResultCallback and StatusCallback, so a subclass must be both.
 */
package app.callback

import android.app.PendingIntent
import android.os.BadParcelableException
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import com.google.android.gms.common.api.Status
import status.StatusCallback

open class StatusCallbackStub : Binder(), IInterface {
    final override fun asBinder(): IBinder {
        return this
    }

    @Throws(RemoteException::class)
    public final override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        var handled = true
        // Codes above 16777215 are outside the user transaction range and go to Binder's default
        // handling first; lower codes must carry this binder's interface token. A high code Binder
        // doesn't handle is not 1, so false is returned.
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true
            }
        } else {
            data.enforceInterface(interfaceDescriptor!!)
        }
        val callback = this as StatusResultCallback
        if (code == 1) {
            // Each value is preceded by an int flag: zero means null with nothing following,
            // nonzero means the object comes next, so the reads must keep this order.
            val status = if (data.readInt() == 0) null else Status.CREATOR.createFromParcel(data)
            val intent = if (data.readInt() != 0) PendingIntent.CREATOR.createFromParcel(data) else null
            val dataAvail = data.dataAvail()
            // Leftover bytes mean the sender wrote a different layout, so the call fails rather
            // than being delivered.
            if (dataAvail > 0) {
                throw BadParcelableException("Parcel data not fully consumed, unread size: $dataAvail")
            }
            kotlin.jvm.internal.l_2.T(status, intent, (callback as StatusCallback).receiver)
        } else {
            handled = false
        }
        return handled
    }
}

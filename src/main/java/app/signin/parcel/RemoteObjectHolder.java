/*
 * Binder interface exposing a session id and the remote sign-in service object.
 */
package app.signin.parcel;

import android.os.IInterface;

import app.remote.RemoteObject;

public interface RemoteObjectHolder extends IInterface {
    int getSessionId();

    RemoteObject getSignInService();
}

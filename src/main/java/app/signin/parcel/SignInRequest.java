/*
 * Parcelable sign-in request holding a version, an account, a session id and a signed-in account.
 * These are written as fields 1 to 4 inside one outer header and read back by SignInRequestCreator
 * through CREATOR.
 */
package app.signin.parcel;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableBase;
import app.serial.ParcelWriter;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class SignInRequest extends ParcelableBase {
    public static final Parcelable.Creator<SignInRequest> CREATOR = new SignInRequestCreator();
    public final int sessionId;
    public final Account account;
    public final GoogleSignInAccount signInAccount;
    public final int version;

    public SignInRequest(int version, Account account, int sessionId, GoogleSignInAccount signInAccount) {
        this.version = version;
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccount = signInAccount;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        // The two parcelable fields go to ParcelWriter with ids 2 and 4, while the int fields get
        // explicit 4-byte headers.
        ParcelWriter.writeParcelable(parcel, 2, this.account, i);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.sessionId);
        ParcelWriter.writeParcelable(parcel, 4, this.signInAccount, i);
        ParcelWriter.finishHeader(parcel, start);
    }
}

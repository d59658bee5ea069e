/*
 * Rebuilds a SignInRequest by reading field headers up to the validated end offset: id 1 is the
 * version, 2 an Account, 3 the session id and 4 a signed-in account. Fields may come in any order;
 * missing ones stay 0 or null, and unknown ids are skipped.
 */
package app.signin.parcel;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class SignInRequestCreator implements Parcelable.Creator {
    @Override
    public final SignInRequest createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        int version = 0;
        Account account = null;
        GoogleSignInAccount googleSignInAccount = null;
        int sessionId = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char field = (char) header;
            if (field == 1) {
                version = ParcelReader.readInt(parcel, header);
            } else if (field == 2) {
                account = ParcelReader.readParcelable(parcel, header, Account.CREATOR);
            } else if (field == 3) {
                sessionId = ParcelReader.readInt(parcel, header);
            } else if (field != 4) {
                ParcelReader.skipField(parcel, header);
            } else {
                googleSignInAccount = ParcelReader.readParcelable(parcel, header, GoogleSignInAccount.CREATOR);
            }
        }
        // Verifies that the position matches the end offset before the request is built.
        ParcelReader.ensureAtEnd(parcel, end);
        return new SignInRequest(version, account, sessionId, googleSignInAccount);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInRequest[size];
    }
}

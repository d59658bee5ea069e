package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import X5.b_2;
import app.parcel.c_2;
import app.parcel.i_2;

public final class CredentialParcelCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = b_2.m(parcel);
    c_2 credential = null;
    while (parcel.dataPosition() < end) {
      int readInt = parcel.readInt();
      if ((char) readInt != '\u0001') {
        b_2.l(parcel, readInt);
      } else {
        credential = b_2.c(parcel, readInt, c_2.CREATOR);
      }
    }
    b_2.g(parcel, end);
    return new i_2(credential);
  }

  @Override
  public final Object[] newArray(int size) {
    return new i_2[size];
  }
}

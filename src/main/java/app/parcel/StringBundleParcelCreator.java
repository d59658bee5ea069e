package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import X5.b_2;
import app.parcel.c_2;

public final class StringBundleParcelCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = b_2.m(parcel);
    String str = null;
    Bundle bundle = null;
    while (parcel.dataPosition() < end) {
      int readInt = parcel.readInt();
      char c = (char) readInt;
      if (c != '\u0001') {
        if (c != '\u0002') {
          b_2.l(parcel, readInt);
        } else {
          bundle = b_2.a(parcel, readInt);
        }
      } else {
        str = b_2.d(parcel, readInt);
      }
    }
    b_2.g(parcel, end);
    return new c_2(str, bundle);
  }

  @Override
  public final Object[] newArray(int size) {
    return new c_2[size];
  }
}

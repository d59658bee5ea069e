package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import X5.b_2;
import app.parcel.a_2;

public final class BooleanParcelCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = b_2.m(parcel);
    boolean z = false;
    while (parcel.dataPosition() < end) {
      int readInt = parcel.readInt();
      if ((char) readInt != '\u0001') {
        b_2.l(parcel, readInt);
      } else {
        z = b_2.h(parcel, readInt);
      }
    }
    b_2.g(parcel, end);
    return new a_2(z);
  }

  @Override
  public final Object[] newArray(int size) {
    return new a_2[size];
  }
}

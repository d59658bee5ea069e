/*
 * Reads one parcel record and returns a new o_2 without keeping any field: each header read before
 * end goes to b_2.l, then b_2.g is called with end.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import X5.b_2;
import app.parcel.o_2;

public final class EmptyParcelCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = b_2.m(parcel);
    while (parcel.dataPosition() < end) {
      b_2.l(parcel, parcel.readInt());
    }
    b_2.g(parcel, end);
    return new o_2();
  }

  @Override
  public final Object[] newArray(int size) {
    // Every element of the new array starts as null.
    return new o_2[size];
  }
}

package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import X5.b_2;
import app.parcel.e_2;

public final class SixFieldParcelCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = b_2.m(parcel);
    String str = "";
    String str2 = str;
    String str3 = str2;
    Bundle bundle = null;
    Bundle bundle2 = null;
    String str4 = null;
    while (parcel.dataPosition() < end) {
      int readInt = parcel.readInt();
      switch ((char) readInt) {
        case '\u0001':
          str = b_2.d(parcel, readInt);
          break;
        case '\u0002':
          bundle = b_2.a(parcel, readInt);
          break;
        case '\u0003':
          bundle2 = b_2.a(parcel, readInt);
          break;
        case '\u0004':
          str4 = b_2.d(parcel, readInt);
          break;
        case '\u0005':
          str2 = b_2.d(parcel, readInt);
          break;
        case '\u0006':
          str3 = b_2.d(parcel, readInt);
          break;

        default:
          b_2.l(parcel, readInt);
          break;
      }
    }
    b_2.g(parcel, end);
    return new e_2(str, bundle, bundle2, str4, str2, str3);
  }

  @Override
  public final Object[] newArray(int size) {
    return new e_2[size];
  }
}

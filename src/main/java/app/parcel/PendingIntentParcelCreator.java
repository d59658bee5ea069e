package app.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import X5.b_2;
import app.parcel.k;

public final class PendingIntentParcelCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = b_2.m(parcel);
    PendingIntent pendingIntent = null;
    while (parcel.dataPosition() < end) {
      int readInt = parcel.readInt();
      if ((char) readInt != '\u0001') {
        b_2.l(parcel, readInt);
      } else {
        pendingIntent = b_2.c(parcel, readInt, PendingIntent.CREATOR);
      }
    }
    b_2.g(parcel, end);
    return new k(pendingIntent);
  }

  @Override
  public final Object[] newArray(int size) {
    return new k[size];
  }
}

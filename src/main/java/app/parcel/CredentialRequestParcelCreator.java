package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.google.android.gms.identitycredentials.GetCredentialRequest;

import java.util.ArrayList;

import X5.b_2;
import app.parcel.e_2;

public final class CredentialRequestParcelCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = b_2.m(parcel);
    ArrayList arrayList = null;
    Bundle bundle = null;
    String str = null;
    ResultReceiver resultReceiver = null;
    while (parcel.dataPosition() < end) {
      int readInt = parcel.readInt();
      char c = (char) readInt;
      if (c != '\u0001') {
        if (c != '\u0002') {
          if (c != '\u0003') {
            if (c != '\u0004') {
              b_2.l(parcel, readInt);
            } else {
              resultReceiver = b_2.c(parcel, readInt, ResultReceiver.CREATOR);
            }
          } else {
            str = b_2.d(parcel, readInt);
          }
        } else {
          bundle = b_2.a(parcel, readInt);
        }
      } else {
        arrayList = b_2.f(parcel, readInt, e_2.CREATOR);
      }
    }
    b_2.g(parcel, end);
    return new GetCredentialRequest(arrayList, bundle, str, resultReceiver);
  }

  @Override
  public final Object[] newArray(int size) {
    return new GetCredentialRequest[size];
  }
}

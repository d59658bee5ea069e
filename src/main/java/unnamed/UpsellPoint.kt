/*
 * Describes an upsell point and passes it between screens as a Parcelable by writing each enum's
 * name and reading it back with valueOf.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * A point in the app that offers a purchase, and the service it sells.
 */
class UpsellPoint(
    val serviceType: ServiceType,
    val placement: Placement,
    val appLocation: Source,
) : Parcelable {
    enum class ServiceType {
        PREMIUM,
        DEFAULT
    }

    enum class Placement {
        DEFAULT
    }

    enum class Source {
        DEFAULT
    }

    override fun describeContents() = 0

    /**
     * The three names go in this fixed order, and createFromParcel must read them in the same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serviceType.name)
        parcel.writeString(placement.name)
        parcel.writeString(appLocation.name)
    }

    companion object CREATOR : Parcelable.Creator<UpsellPoint> {
        /**
         * valueOf throws on a name that is not in its enum, and the !! throws on a null string.
         */
        override fun createFromParcel(parcel: Parcel) = UpsellPoint(
            ServiceType.valueOf(parcel.readString()!!), Placement.valueOf(parcel.readString()!!), Source.valueOf(parcel.readString()!!))

        override fun newArray(size: Int) = arrayOfNulls<UpsellPoint>(size)
    }
}

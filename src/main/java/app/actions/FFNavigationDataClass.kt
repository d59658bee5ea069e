/*
 * Carries six boolean navigation flags between components as a Parcelable with hand-written
 * marshalling. writeToParcel and CREATOR must agree on the order of the flags. The companion
 * invoke offers a second parameter naming for the same six values.
 */
package app.actions

import android.os.Parcel
import android.os.Parcelable

data class FFNavigationDataClass(val shouldShowFullScreeAnimation: Boolean = false,
                                 val shouldShowDataConsentDialog: Boolean = false,
                                 val shouldShowNoNetworkUIScreen: Boolean = false,
                                 val pageLoadTimeOutScreen: Boolean = false,
                                 val shouldShowWelcomeScreen: Boolean = false,
                                 val shouldShowUpdateDialog: Boolean = false) : Parcelable {

    /**
     * No flag holds a file descriptor, so the contents bitmask is 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "FFNavigationDataClass(shouldShowFullScreeAnimation=$shouldShowFullScreeAnimation, shouldShowDataConsentDialog=$shouldShowDataConsentDialog," +
                " shouldShowNoNetworkUIScreen=$shouldShowNoNetworkUIScreen, pageLoadTimeOutScreen=$pageLoadTimeOutScreen, shouldShowWelcomeScreen=$shouldShowWelcomeScreen," +
                " shouldShowUpdateDialog=$shouldShowUpdateDialog)"
    }

    /**
     * Each flag is written as one int, 1 for true and 0 for false, in constructor order. Adding,
     * removing or reordering a flag needs the same change in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(if (shouldShowFullScreeAnimation) 1 else 0)
        writeInt(if (shouldShowDataConsentDialog) 1 else 0)
        writeInt(if (shouldShowNoNetworkUIScreen) 1 else 0)
        writeInt(if (pageLoadTimeOutScreen) 1 else 0)
        writeInt(if (shouldShowWelcomeScreen) 1 else 0)
        writeInt(if (shouldShowUpdateDialog) 1 else 0)
    }

    /**
     * The companion invoke maps its arguments by position. For example, invoke(true, false, false,
     * false, false, false) sets only shouldShowFullScreeAnimation, and showFalloIntroduction lands
     * in shouldShowUpdateDialog.
     */
    companion object {
        /** The six flags under the view model's names, in the same order. */
        operator fun invoke(showProgressBar: Boolean, showFalloBottomSheet: Boolean, showNoNetworkConnection: Boolean, showWelcomeAlert: Boolean, showPasskeyFallback: Boolean, showFalloIntroduction: Boolean) =
            FFNavigationDataClass(showProgressBar, showFalloBottomSheet, showNoNetworkConnection, showWelcomeAlert, showPasskeyFallback, showFalloIntroduction)

        @JvmField
        val CREATOR: Parcelable.Creator<FFNavigationDataClass> = object : Parcelable.Creator<FFNavigationDataClass> {
            override fun createFromParcel(parcel: Parcel): FFNavigationDataClass {
                // Any nonzero int reads as true, so a stored 2 still yields true. The six reads
                // must stay in the order the writes use.
                return FFNavigationDataClass(parcel.readInt() != 0,
                                             parcel.readInt() != 0,
                                             parcel.readInt() != 0,
                                             parcel.readInt() != 0,
                                             parcel.readInt() != 0,
                                             parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<FFNavigationDataClass?> {
                return arrayOfNulls(size)
            }

        }
    }
}

/**
 * FFNavigationData is only another name for the same class, so values pass between the two names
 * with no conversion.
 */
typealias FFNavigationData = FFNavigationDataClass


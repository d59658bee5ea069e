package app.dialog2

import android.os.Parcel
import android.os.Parcelable

/**
 * What an AlertDialogFragment shows: texts, type and cancel behaviour. DialogBuilder fills it and
 * passes it to the fragment in its arguments.
 */
class DialogModel() : Parcelable {
    @JvmField
    var title: String? = null
    @JvmField
    var message: String? = null
    @JvmField
    var primaryButtonText: String? = null
    @JvmField
    var secondaryButtonText: String? = null
    @JvmField
    var checkBoxLabel: String? = null
    @JvmField
    var dialogType: DialogType? = DialogType.DEFAULT
    @JvmField
    var hideButtonIcon: Boolean = false
    @JvmField
    var showSeparator: Boolean = false
    @JvmField
    var cancelable: Boolean = true
    @JvmField
    var cancelOnTouchOutside: Boolean = true
    @JvmField
    var tag: String? = null

    /**
     * AlertDialogFragment picks the main button by ordinal: ERROR and INFORMATIVE use the error
     * button, DESTRUCTIVE the destructive one, the others the plain positive one; ICON also shows
     * the icon view.
     */
    enum class DialogType {
        ERROR,
        DEFAULT,
        INFORMATIVE,
        DESTRUCTIVE,
        ICON,
    }

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        message = parcel.readString()
        primaryButtonText = parcel.readString()
        secondaryButtonText = parcel.readString()
        checkBoxLabel = parcel.readString()
        val type = parcel.readInt()
        dialogType = if (type < 0) null else DialogType.values()[type]
        hideButtonIcon = parcel.readInt() != 0
        showSeparator = parcel.readInt() != 0
        cancelable = parcel.readInt() != 0
        cancelOnTouchOutside = parcel.readInt() != 0
        tag = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(message)
        dest.writeString(primaryButtonText)
        dest.writeString(secondaryButtonText)
        dest.writeString(checkBoxLabel)
        dest.writeInt(dialogType?.ordinal ?: -1)
        dest.writeInt(if (hideButtonIcon) 1 else 0)
        dest.writeInt(if (showSeparator) 1 else 0)
        dest.writeInt(if (cancelable) 1 else 0)
        dest.writeInt(if (cancelOnTouchOutside) 1 else 0)
        dest.writeString(tag)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DialogModel> {
        override fun createFromParcel(parcel: Parcel): DialogModel = DialogModel(parcel)

        override fun newArray(size: Int): Array<DialogModel?> = arrayOfNulls(size)
    }
}

/*
 * Holds the optional fields of a web-view message, filled by Gson under the serialized names
 * shown, and can be passed between Android components as a Parcelable. writeToParcel and
 * SchemaDataCreator.createFromParcel must handle the fields in the same order, and nullable
 * Booleans are written as a presence flag followed by the value. Two derived properties turn the
 * type field into a public storage directory and a MIME type.
 */
package app.webbridge

import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FFJSInterfaceSchemaData(
    @field:SerializedName("sendAnalytics")
    val sendAnalytics: Boolean? = null,

    @field:SerializedName("status")
    val status: String? = null,

    @field:SerializedName("redirectRoute")
    val redirectRoute: String? = null,

    @field:SerializedName("entryUrl")
    val entryUrl: String? = null,

    @field:SerializedName("route")
    val route: String? = null,

    @field:SerializedName("filename")
    val filename: String? = null,

    @field:SerializedName("base64Blob")
    val base64Blob: String? = null,

    @field:SerializedName("appVersion")
    val appVersion: String? = null,

    @field:SerializedName("currentVersion")
    val currentVersion: String? = null,

    @field:SerializedName("enableAnalytics")
    val enableAnalytics: Boolean? = null,

    @field:SerializedName("type")
    val type: String? = null,

    @field:SerializedName("url")
    val downloadUrl: String? = null,

    @field:SerializedName("fileId")
    val fileId: String? = null,

    ) : Parcelable {
    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int { return 0 }

    /**
     * downloadUrl is printed under the label downloadURL rather than its JSON name url.
     */
    override fun toString(): String {
        return "FFJSInterfaceSchemaData(sendAnalytics=$sendAnalytics, status=$status, " +
                "redirectRoute=$redirectRoute, entryUrl=$entryUrl, route=$route, " +
                "filename=$filename, base64Blob=$base64Blob, appVersion=$appVersion, " +
                "currentVersion=$currentVersion, enableAnalytics=$enableAnalytics, " +
                "type=$type, downloadURL=$downloadUrl, fileId=${fileId}" +
                ")"
    }

    /**
     * This field order is the wire format; adding, removing or reordering a field needs the same
     * change in createFromParcel.
     */
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        // Nullable booleans: presence flag, then the value
        if (sendAnalytics == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (sendAnalytics) 1 else 0)
        }
        // writeString accepts null, so the String fields need no presence flag.
        dest.writeString(status)
        dest.writeString(redirectRoute)
        dest.writeString(entryUrl)
        dest.writeString(route)
        dest.writeString(filename)
        dest.writeString(base64Blob)
        dest.writeString(appVersion)
        dest.writeString(currentVersion)
        if (enableAnalytics == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (enableAnalytics) 1 else 0)
        }
        dest.writeString(type)
        dest.writeString(downloadUrl)
        dest.writeString(fileId)
    }

    /**
     * audio, image and video map to their public directories; null or any other type gives the
     * downloads directory.
     */
    val downloadDirectory: String get() {
        return when (type) {
            "audio" -> Environment.DIRECTORY_MUSIC
            "image" -> Environment.DIRECTORY_PICTURES
            "video" -> Environment.DIRECTORY_MOVIES
            else -> Environment.DIRECTORY_DOWNLOADS
        }
    }

    val mimeType: String get() {
        return when (type) {
            "audio" -> "audio/*"
            "video" -> "video/*"
            else -> "image/*"
        }
    }

    class SchemaDataCreator : Parcelable.Creator<FFJSInterfaceSchemaData> {
        /**
         * Kotlin evaluates these arguments in the order written, so the reads follow the write
         * order. A 0 flag leaves the Boolean null without reading a second int, and flag 1
         * followed by 0 gives false.
         */
        override fun createFromParcel(parcel: Parcel): FFJSInterfaceSchemaData {
            return FFJSInterfaceSchemaData(
                sendAnalytics = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                status = parcel.readString(),
                redirectRoute = parcel.readString(),
                entryUrl = parcel.readString(),
                route = parcel.readString(),
                filename = parcel.readString(),
                base64Blob = parcel.readString(),
                appVersion = parcel.readString(),
                currentVersion = parcel.readString(),
                enableAnalytics = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                type = parcel.readString(),
                downloadUrl = parcel.readString(),
                fileId = parcel.readString()
            )
        }
        override fun newArray(size: Int): Array<FFJSInterfaceSchemaData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android looks up this static CREATOR field to rebuild instances from a Parcel.
         */
        @JvmField val CREATOR: Parcelable.Creator<FFJSInterfaceSchemaData> = SchemaDataCreator()
    }
}

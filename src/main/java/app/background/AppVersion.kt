/*
 * Parses a version from the build_version_name string resource into an optional prefix, three
 * numbers, a suffix and a Beta flag. If the resource is "DEV_BUILD", every field keeps its zero or
 * empty default. equals and hashCode use the six parsed fields, while compareTo uses only major,
 * minor and patch, and fullVersion takes part in neither.
 */
package app.background

import android.content.Context
import com.adobe.firefly.R

class AppVersion : Comparable<AppVersion> {
    var prefix: String = ""
    var major: Int = 0
    var minor: Int = 0
    var patch: Int = 0
    var suffix: String = ""
    var isBeta: Boolean = false
    var fullVersion: String? = null

    override fun compareTo(other: AppVersion): Int {
        // The key keeps version order only for minor 0–11 and patch 0–29. Example: 2.3.4 gives
        // (24+3)*30+4 = 814, while 1.12.0 and 2.0.0 both give 720 and compare as 0.
        return Integer.valueOf((major * 12 + minor) * 30 + patch).compareTo(
            (other.major * 12 + other.minor) * 30 + other.patch
        )
    }


    override fun hashCode(): Int {
        return (31 * (31 * (31 * (31 * (prefix.hashCode() * 31 + major) + minor) + patch) + suffix.hashCode()) + isBeta.hashCode()).toLong().toInt()
    }

    class Parser {
        companion object {
            @JvmStatic
            fun fromContext(context: Context): AppVersion {
                val fullVersion = context.resources.getString(R.string.build_version_name)
                val ver = AppVersion()
                ver.prefix = ""
                ver.major = 0
                ver.minor = 0
                ver.patch = 0
                ver.suffix = ""
                ver.isBeta = false
                ver.fullVersion = "DEV_BUILD"
                if (fullVersion != null && fullVersion != "DEV_BUILD") {
                    ver.fullVersion = fullVersion

                    // Position of the last '_' that separates the prefix, or -1.
                    var p = -1
                    for (p1 in fullVersion.indices.reversed()) {
                        if (fullVersion[p1] == '_') {
                            p = p1
                            break
                        }
                    }

                    if (p > -1) {
                        ver.prefix = fullVersion.substring(0, p)
                    }

                    // Appending "...." guarantees at least five parts, so split[0] to split[4]
                    // always exist. Example: "x_2.3.4.rc.Beta" gives prefix "x", major 2, minor 3,
                    // patch 4, suffix "rc" and isBeta true. "2.3" leaves patch 0 and suffix "",
                    // and a non-numeric part makes toInt throw NumberFormatException.
                    val split =
                        (fullVersion.substring(p + 1) + "....").split('.')
                    if (split[0].isNotEmpty()) {
                        ver.major = split[0].toInt()
                    }
                    if (split[1].isNotEmpty()) {
                        ver.minor = split[1].toInt()
                    }
                    if (split[2].isNotEmpty()) {
                        ver.patch = split[2].toInt()
                    }
                    ver.suffix = split[3]
                    ver.isBeta = split[4] == "Beta"
                }
                return ver
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other == null || other !is AppVersion) {
            return false
        }
        if (prefix != other.prefix) {
            return false
        } else if (major != other.major) {
            return false
        } else if (minor != other.minor) {
            return false
        } else if (patch != other.patch) {
            return false
        } else if (suffix != other.suffix) {
            return false
        } else if (isBeta != other.isBeta) {
            return false
        }
        return true
    }

    override fun toString(): String {
        return "FFAppVersion(prefix=" + prefix + ", major=" + major + ", minor=" + minor + ", patch=" + patch + ", suffix=" + suffix + ", isBeta=" + isBeta + ")"
    }
}

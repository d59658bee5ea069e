package app.packages

import android.content.Context
import android.content.pm.PackageInfo
import androidx.webkit.WebViewCompat

/**
 * The package of the web view that shows the account deletion page, or null when none is installed.
 */
object PackageInfoUtil {
    fun getPackageInfo(context: Context): PackageInfo? = WebViewCompat.getCurrentWebViewPackage(context)
}

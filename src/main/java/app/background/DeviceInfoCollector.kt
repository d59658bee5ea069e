/*
 * Gathers device and app details and attaches them as custom keys on the crash reporter held by
 * the application's crashlyticsUtils. When reporting is enabled, it first obtains the reporter
 * instance, tags it with branch and build variant, and sets crash collection from the stored
 * consent value. It then records sign-in status and calls initialize before adding chipset, RAM,
 * installer and ABI keys. A failed lookup leaves crashlytics null, so later `crashlytics?.` calls
 * are skipped.
 */
package app.background

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.logging.FFLog
import com.adobe.firefly.FFApplication
import com.adobe.firefly.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.BufferedReader
import java.io.FileReader
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class DeviceInfoCollector(private val application: FFApplication) {

    fun collect() {
        with(application.crashlyticsUtils) {
            if (enabled) {
                crashlytics = try {
                    // A null instance is turned into an exception so that the catch below handles
                    // it the same way as a thrown error, leaving crashlytics null.
                    FirebaseCrashlytics.getInstance() ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
                } catch (ex: Exception) {
                    FFLog.logException("Error while initializing Crashlytics", ex)
                    println("Error while initializing Crashlytics")
                    null
                }

                crashlytics?.let {
                    val branchName = context.resources.getString(R.string.branch_name)
                    it.setCustomKey("Branch Name", branchName)

                    crashlytics?.setCustomKey("Build Variant", context.resources.getString(R.string.build_variant))

                    // Set Collection mode based on data collection consent if available.
                    var consent = runBlocking { configDataStore.dataCollectionConsent.first() }
                    // runBlocking above holds the calling thread until the first consent value is
                    // emitted; -1 is replaced by 1, and collection is enabled only for 3, so every
                    // other value turns it off.
                    if (consent == -1) consent = 1
                    crashlytics?.setCrashlyticsCollectionEnabled(consent == 3)
                }
            }

            // Set user sign in status.
            val isUserSignedIn = servicesAccount.isSignedIn()
            setCustomKey("Signed In Status", if (isUserSignedIn) "Signed In" else "Non Signed In")
            initialize()

            // CPU info
            var cpuVendor = ""
            try {
                BufferedReader(FileReader("/proc/cpuinfo")).use { bufferedReader ->
                    while (true) {
                        val line = bufferedReader.readLine() ?: break
                        val row = line.split(":").toTypedArray()
                        // Takes the first line whose key starts with "Hardware", in any case, so
                        // "Hardware : XYZ" yields "XYZ"; only the text between the first and
                        // second colon is kept.
                        if (row.size > 1 && row[0].trim().startsWith("Hardware", ignoreCase = true)) {
                            cpuVendor = row[1].trim()
                            break
                        }
                    }
                }
            } catch (ex: Exception) {
                FFLog.logException("Exception while extracting CPU information", ex)
            }
            // If the file has no such line or cannot be read, Build.HARDWARE is used; the key is
            // set only when that is non-empty too.
            if (cpuVendor.isEmpty()) cpuVendor = Build.HARDWARE
            if (cpuVendor.isNotEmpty()) setCustomKey("CPU Chipset", cpuVendor)

            // System RAM as Custom Keys
            val hardwareRam: Long
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            // totalMem is in bytes, and integer division by 1048576 gives whole mebibytes; for
            // example 8589934592 bytes becomes 8192.
            hardwareRam = memoryInfo.totalMem / 1048576L
            crashlytics?.setCustomKey("Device RAM", hardwareRam.toString())

            val packageManager = context.packageManager
            var installerPackageName: String? = null
            try {
                val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
                installerPackageName = packageManager.getInstallerPackageName(applicationInfo.packageName)
            } catch (ex: PackageManager.NameNotFoundException) {
                "Error in determining installer name" + ex
            }
            // The key is left out when the name could not be looked up or no installer is
            // recorded.
            installerPackageName?.let { setCustomKey("Installer Name", it) }
            setCustomKey("Architecture Type", Build.CPU_ABI)
            setCustomKey("CSDK Version", "14.34.67-1364")
        }
    }
}

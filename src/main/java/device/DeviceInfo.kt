package device

import android.content.Context

/** The device the app runs on, for the home screen. */
class DeviceInfo(val context: Context)

package app.paywall

import android.app.Activity
import app.common.SuccessCallback
import java.net.URL

/**
 * The role of ResultHandler whose classes are not in the build yet (see ResultHandler); it returns
 * to ResultHandler with them.
 *
 * Any errorKind other than 0 treats target as d_2 and the value as a URL.
 */
class ResultHandlerRoles(
    val errorKind: Int,
    val target: Any,
) : SuccessCallback<Any?> {
    override fun onSuccess(o: Any?) {
        when (errorKind) {
            else -> {
                val url = o as URL?
                val handler = target as com.adobe.creativesdk.foundation.internal.auth.d_2
                var act: Activity?
                if ((handler.l().also { act = it }) != null) {
                    act!!.runOnUiThread(com.adobe.creativesdk.foundation.internal.auth.c_2(0, handler, url))
                }
            }
        }
    }
}

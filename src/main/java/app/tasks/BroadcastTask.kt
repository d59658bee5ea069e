/*
 * Runnable that runs one background job chosen by its type code. It can log in-app purchases and
 * restored subscriptions, flush the event logger on a timer, or refresh the index. Any unlisted
 * code checks the process for errors through the ActivityManager, while LIFECYCLE does nothing.
 * Except for the first purchase log, each job runs only while CrashGuard has not disabled its
 * class, and a throwable from it goes to CrashGuard.handle for that class instead of escaping run.
 */
package app.tasks

import android.app.ActivityManager
import android.content.Context
import anr.AnrWatcher
import app.tracking.AppEventsLogger
import app.tracking.AppEventsLoggerImpl
import app.tracking.AuthEnvironment
import app.tracking.FlushReason
import billing.InAppPurchaseHelper
import billing.InAppPurchaseManager
import codeless.CodelessManager
import crash.CrashGuard
import indexing.IndexRefresher
import app.observable.SdkUtils

class BroadcastTask(val type: Int) : Runnable {
    override fun run() {
        when (type) {
            INAPP_PURCHASE -> {
                val context: Context = SdkUtils.getApplicationContext()
                val currentSubs = InAppPurchaseHelper.getPurchasesInapp(context, InAppPurchaseManager.inAppBillingObj)
                InAppPurchaseManager.logPurchases(context, currentSubs, false)
                val billingObj = InAppPurchaseManager.inAppBillingObj
                // Stays null when the helper is disabled or the subscription query throws, and the
                // restored log below is still called with null.
                var restoredSubs: ArrayList<String>? = null
                if (!CrashGuard.isDisabled(InAppPurchaseHelper::class.java)) {
                    try {
                        restoredSubs = InAppPurchaseHelper.filterPurchases(
                            InAppPurchaseHelper.getPurchases(context, billingObj, "subs"))
                    } catch (th: Throwable) {
                        CrashGuard.handle(th, InAppPurchaseHelper::class.java)
                    }
                }
                InAppPurchaseManager.logPurchases(context, restoredSubs, true)
                return
            }

            TIMERS -> {
                if (!CrashGuard.isDisabled(AppEventsLogger::class.java)) {
                    try {
                        // Cleared before the behavior check, so the stored scheduled flush is
                        // dropped even when flushing is explicit-only.
                        AppEventsLogger.scheduledFlush = null
                        // A timer flush happens only when the flush behavior is not EXPLICIT_ONLY.
                        if (AppEventsLoggerImpl.getFlushBehavior() != AuthEnvironment.EXPLICIT_ONLY) {
                            AppEventsLogger.flush(FlushReason.TIMER)
                        }
                    } catch (th: Throwable) {
                        CrashGuard.handle(th, AppEventsLogger::class.java)
                    }
                }
                return
            }

            CODELESS -> {
                if (!CrashGuard.isDisabled(CodelessManager::class.java)) {
                    try {
                        IndexRefresher.refresh()
                    } catch (th: Throwable) {
                        CrashGuard.handle(th, CodelessManager::class.java)
                    }
                }
                return
            }

            LIFECYCLE -> {
                return
            }

            else -> {
                if (!CrashGuard.isDisabled(AnrWatcher::class.java)) {
                    try {
                        // "activity" is the Context.ACTIVITY_SERVICE name.
                        val systemService: Any? = SdkUtils.getApplicationContext().getSystemService("activity")
                        if (systemService != null) {
                            AnrWatcher.checkProcessErrors(systemService as ActivityManager)
                            return
                        }
                        // This falls into the Exception catch below, so a missing ActivityManager
                        // ends the job without any report.
                        throw NullPointerException("null cannot be cast to non-null type android.app.ActivityManager")
                    } catch (e: Exception) {
                        // Ordinary failures are ignored here; only other throwables are reported.
                        return
                    } catch (t: Throwable) {
                        CrashGuard.handle(t, AnrWatcher::class.java)
                        return
                    }
                }
                return
            }
        }
    }

    companion object {
        /**
         * Any other code, such as 4, takes the ANR-check branch.
         */
        val INAPP_PURCHASE = 2
        val TIMERS = 1
        val CODELESS = 3
        val LIFECYCLE = 0
    }
}

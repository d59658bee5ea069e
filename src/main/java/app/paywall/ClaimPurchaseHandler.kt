/*
 * Serves as one SuccessCallback with two roles picked by kind. Kind 0 treats the value as a store
 * PurchaseEntry for a BillingSession's paywall process and claims it with the AIS service. It
 * reports an onStart analytics event, checks connectivity and the service, builds a POST to
 * /ais/v3/claim with device and app headers plus a JSON receipt body, and sends it. The result
 * goes through ClaimReceiptCallback, which wraps a ClaimCallback, on the main looper. Any other
 * kind passes a country-code string to a stored function.
 */
package app.paywall

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import app.analytics.AnalyticsEvents
import app.auth.HttpRequestMethod
import app.auth.HttpRequest
import app.billing.PaymentError
import app.billing.PaymentErrorCode
import app.billing.PurchaseEntry
import app.errors.RestoreError
import app.common.SuccessCallback
import app.context.AppContextHolder
import app.auth.AuthErrorInfo
import app.network2.ConnectivityMonitor
import app.purchase.AisService
import app.purchase.ClaimReceiptCallback
import app.storage.RedirectUrlValidator
import com.adobe.creativesdk.foundation.internal.ngl.DAO.Workflow
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONException

/**
 * target must match kind: a BillingSession for 0, and a one-argument function of String? for
 * anything else. A mismatch fails at the cast with ClassCastException.
 */
class ClaimPurchaseHandler(val kind: Int, val target: Any) : SuccessCallback<Any?> {
    override fun onSuccess(o: Any?) {
        when (kind) {
            0 -> {
                val entry = o as PurchaseEntry?
                val session: BillingSession = target as BillingSession
                if (session.paywallProcess != null) {
                    // The entry is stored even when null, and the check below then routes a null
                    // to a PurchaseInfoIsNull "Error" data notification instead of a claim.
                    session.paywallProcess.purchase = entry
                    val workflow: Workflow? = session.paywallProcess.workflow
                    // The restore flag is true only when the process holds a workflow whose id is
                    // RESTORE_PURCHASE. The same flag goes to the analytics events, the request
                    // body and ClaimCallback.
                    val restorePurchase = workflow != null && workflow.id == Workflow.NGLId.RESTORE_PURCHASE
                    if (session.paywallProcess.purchase != null) {
                        val aisService: AisService = AisService.getInstance()
                        val purchase: PurchaseEntry? = session.paywallProcess.purchase
                        val pkgName = session.paywallProcess.packageName
                        val countryCode = session.paywallProcess.controller.getCountryCode()

                        val callback = ClaimCallback(session.paywallProcess, restorePurchase)
                        // A single main-looper handler serves the early error path, the request
                        // execution and ClaimReceiptCallback.
                        val handler = Handler(Looper.getMainLooper())

                        val onStart = AnalyticsEvents.EventType.onStart
                        // The start event is reported before any check, so attempts that then fail
                        // offline or without a service still log both a start and an error.
                        AisService.reportClaimEvent(onStart, pkgName, purchase, restorePurchase, null, null, countryCode)
                        val isOnline = ConnectivityMonitor.checkConnectivityOnce()

                        val onError = AnalyticsEvents.EventType.onError
                        val error = session.paywallProcess.errorListener
                        // The claim proceeds only when the device is online and the service
                        // exists. Otherwise a RestoreError with code 4, whose message records both
                        // conditions, is reported as onError and delivered through notifyError on
                        // the main handler.
                        val valid = isOnline && aisService.getService() != null
                        if (!valid) {
                            val s = "claimReceipt : network online = " + ConnectivityMonitor.checkConnectivityOnce() + " service null = " + (aisService.getService() == null)
                            val err = RestoreError(s, 4)
                            AisService.reportClaimEvent(onError, pkgName, purchase, restorePurchase, err, null, countryCode)

                            aisService.notifyError(err, error, handler)
                        } else {
                            var url: URL? = null
                            try {
                                // joinUrl combines the fixed claim path with the service's base
                                // URL.
                                url = URL(AisService.joinUrl("/ais/v3/claim", aisService.getService().baseUrl.toString()))
                            } catch (ignored: MalformedURLException) {
                            }

                            if (url == null) return

                            val request = HttpRequest()
                            request.setHeader("os-name", "ANDROID")
                            request.setHeader("os-version", Build.VERSION.RELEASE)

                            val appVersion = RedirectUrlValidator.getAppVersion()

                            // A missing app version is sent as "0".
                            request.setHeader("app-version", if (appVersion == null) "0" else appVersion)

                            val context: Context? = AppContextHolder.getInstance().context

                            // The value is "Unknown" with no context. "Tablet" requires a screen
                            // layout size of at least LARGE and a smallest side of at least 600
                            // dp, where dp is pixels divided by density. For example, 1200x1920 px
                            // at density 2.0 gives 600 dp, so "Tablet", while the same screen at
                            // 2.5 gives 480 dp, so "Phone".
                            request.setHeader("device-type", if (context == null) {
                                "Unknown"
                            } else {
                                val isTabletScreen =
                                    if (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                                        val displayMetrics: DisplayMetrics =
                                            context.resources.displayMetrics
                                        val minDimensionInDp: Float =
                                            Math.min(displayMetrics.widthPixels.toFloat() / displayMetrics.density,
                                                displayMetrics.heightPixels.toFloat() / displayMetrics.density
                                            )
                                        val minimumTabletDimension = 600F
                                        minDimensionInDp >= minimumTabletDimension
                                    } else false
                                if ((context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE) && isTabletScreen) {
                                    "Tablet"
                                } else {
                                    "Phone"
                                }
                            })

                            request.setHeader("device-model", RedirectUrlValidator.getDeviceModel())

                            request.setHeader("csdk-version", "14.34.67-1364")

                            request.url = url
                            request.setHeader("Content-Type", "application/json")
                            request.method = HttpRequestMethod.AdobeNetworkHttpRequestMethodPOST

                            // When the body cannot be built, a RestoreError with code 2 is
                            // reported as onError and passed straight to the error listener, not
                            // through the handler. The request is then not sent.
                            try {
                                val body =
                                    AisService.buildReceiptBody(purchase, pkgName, countryCode, restorePurchase)
                                request.setBody(body)
                            } catch (e: JSONException) {
                                val jErr = RestoreError("createClaimReceiptBody : request body creation failed", 2)
                                AisService.reportClaimEvent(onError, pkgName, purchase, restorePurchase, jErr, null, countryCode)

                                error.accept(jErr)

                                e.printStackTrace()
                                return
                            }
                            // ClaimReceiptCallback receives the same package, purchase, restore
                            // flag and country code used for the earlier events, together with
                            // ClaimCallback, the error listener and the main handler.
                            val claimReceiptCallback = ClaimReceiptCallback(
                                aisService,
                                pkgName,
                                purchase,
                                restorePurchase,
                                countryCode,
                                callback,
                                error,
                                handler
                            )
                            val claimReceiptRequest = request
                            System.currentTimeMillis()
                            aisService.executeRequest(claimReceiptRequest, claimReceiptCallback, handler)
                        }
                    } else {
                        PurchaseFlow.postDataNotification(
                            AuthErrorInfo(
                                PaymentError(
                                    PaymentErrorCode.PurchaseInfoIsNull,
                                    "onPurchaseAvailableForAISClaim : Purchase Info was null"
                                )
                            ), "Error"
                        )
                    }
                } else {
                    session.errorHandler.accept(PaymentError(PaymentErrorCode.ErrorFromClientApp, "claimPurchase : No payWallProcess"))
                }
            }
            else -> {
                // A null country code is passed through to the function unchanged.
                val countryCode = o as String?
                val onCountryCodeReceived = target as Function1<String?, Unit>
                onCountryCodeReceived.invoke(countryCode)
            }
        }
    }
}

/*
 * Hosts the account-deletion web flow, switching one screen area between a WebView built in code,
 * a busy loader and a child error fragment. The workflow state and last error live in an
 * AuthViewModel taken from the activity's store, so showError and the web-view client agree on
 * whether the flow has completed. onViewCreated builds the views that startDeletion and showError
 * touch, and it starts the deletion at once when online. Between onStart and onStop, a network
 * observer restarts the deletion on reconnection or shows the offline error.
 */
package com.adobe.creativesdk.foundation.internal.auth

import errorview.AccountDeletionErrorFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.webkit.WebViewCompat
import app.network2.ConnectivityMonitor
import errors.AuthError
import errors.AuthErrorCode
import com.adobe.creativesdk.foundation.internal.auth.AccountDeletionWorkflow.WorkflowState
import com.adobe.firefly.R
import com.adobe.spectrum.spectrumcircleloader.SpectrumCircleLoader
import network.NetworkReachability
import notification.AuthNotificationCenter
import notification.AuthNotificationEvent
import notification.AuthNotificationType
import workers.TaskRunnable
import java.lang.ref.WeakReference
import java.util.Observable
import java.util.Observer

class AccountDeletionFragment : Fragment() {

    lateinit var accountDeletionViewContainer: ViewGroup
    lateinit var spectrumCircleLoader: SpectrumCircleLoader
    lateinit var accountDeletionErrorView: View
    lateinit var accountDeletionErrorFragment: AccountDeletionErrorFragment
    lateinit var viewModel: AuthViewModel
    /**
     * Set by showError and cleared by startDeletion; the web-view client reads it so that a page
     * finishing after an error does not cover the error screen.
     */
    var errorShown = false
    lateinit var networkReachability: NetworkReachability
    /**
     * Non-null only between onStart and onStop.
     */
    var networkObserver: NetworkStatusObserver? = null
    lateinit var accountDeletionWebView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val owner = requireActivity()
        val creator = ViewModelProvider(owner.viewModelStore, AuthViewModelFactory(), owner.defaultViewModelCreationExtras)
        val modelClass = AuthViewModel::class
        val canonicalName = requireNotNull(modelClass.qualifiedName) {
            "Local and anonymous classes can not be ViewModels"
        }
        // This key matches the default key ViewModelProvider.get(Class) builds from the canonical
        // name, so this is the same instance a plain get(AuthViewModel::class.java) on the
        // activity's store returns.
        viewModel = creator["androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", AuthViewModel::class.java]
        // show an error if there is no WebView package on the device
        if (activity != null) {
            // A null package means no usable WebView provider; at this point the WebView is not
            // yet initialized, so showError only records the error state and errorShown.
            val webViewPackageInfo = WebViewCompat.getCurrentWebViewPackage(activity!!)
            if (webViewPackageInfo == null) {
                this.showError(
                    AuthError(
                        AuthErrorCode.ADOBE_AUTH_ERROR_CODE_WEB_VIEW,
                        hashMapOf<String, String>("error_description" to "WebViewPackage not installed or being updated")
                    ),
                    null
                )
            }
        }
        // Keeps this fragment instance across activity configuration changes instead of recreating
        // it.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.account_deletion_fragment, container, false)
    }

    override fun onDestroy() {
        accountDeletionWebView.stopLoading()
        accountDeletionWebView.destroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Balances the ConnectivityMonitor.acquire call in onViewCreated, so each view creation
        // holds exactly one acquisition.
        ConnectivityMonitor.release()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        networkObserver = NetworkStatusObserver()
        // This observer is registered here and removed with the same instance in onStop.
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeNetworkStatusChangeNotification, networkObserver)
        // networkReachability is assigned in onViewCreated, which runs before onStart, so the
        // lateinit is ready here.
        networkReachability.startMonitoring(activity)
    }

    override fun onStop() {
        super.onStop()
        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeNetworkStatusChangeNotification, networkObserver)
        networkObserver = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        accountDeletionErrorFragment = AccountDeletionErrorFragment()
        val transaction = childFragmentManager.beginTransaction()
        // Uses the same container id that is looked up below as accountDeletionErrorView, so
        // toggling that view's visibility shows or hides this fragment.
        transaction.add(2131427423, accountDeletionErrorFragment, null)
        transaction.commit()

        accountDeletionViewContainer = view.findViewById(2131427425)!!
        accountDeletionErrorView = view.findViewById(2131427423)!!
        spectrumCircleLoader = view.findViewById(2131427422)!!
        spectrumCircleLoader.visibility = View.VISIBLE
        spectrumCircleLoader.setIndeterminate(true)

        networkReachability = ConnectivityMonitor.acquire()

        clearCookies()

        // Set up the WebView.
        accountDeletionWebView = WebView(requireActivity())
        accountDeletionWebView.apply {
            clipChildren = false
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            settings.loadWithOverviewMode = true
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            accountDeletionViewContainer.addView(this)
            // With multiple windows supported, WebView sends window.open and target=_blank
            // requests to AccountDeletionChromeClient.onCreateWindow.
            settings.setSupportMultipleWindows(true)
            webChromeClient = AccountDeletionChromeClient(this@AccountDeletionFragment)
            applyForceDark(this)
            // The client holds the fragment weakly, so a callback after the fragment is gone sees
            // null and does nothing.
            val weakReference = WeakReference(this@AccountDeletionFragment)
            webViewClient = AccountDeletionWebViewClient(weakReference)
        }

        // If we currently have network, start the deletion workflow; otherwise show the offline error screen.
        if (networkReachability.isOnline()) {
            startDeletion()
        } else {
            showError(
                AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_NETWORK_ERROR, null),
                getString(R.string.adobe_csdk_auth_error_offline)
            )
        }
    }

    /**
     * Resets the workflow state, shows the busy loader and starts the deletion work
     * on a background thread.
     */
    fun startDeletion() {
        // Clearing this lets onPageFinished reveal the WebView again after a retry.
        errorShown = false

        // Update to started and clear the error state
        viewModel.resultLiveData.value = WorkflowState.WORKFLOW_STARTED
        viewModel.errorLiveData.value = null

        // When retrying, we want to hide the error view and show the busy loader
        accountDeletionErrorView.visibility = View.GONE
        accountDeletionWebView.visibility = View.GONE
        spectrumCircleLoader.visibility = View.VISIBLE
        // Nothing here shows the WebView; it stays hidden behind the loader until the web-view
        // client's onPageFinished swaps them.
        Thread(TaskRunnable(3, this)).start()
    }


    /**
     * Handler for error states. Stores the error state for retry purposes and
     * swaps the Webview out for the ErrorFragment. If the workflow has already
     * completed, posts the completion notification and finishes the activity instead.
     *
     * @param error
     * @param message
     */
    fun showError(error: AuthError, message: String?) {
        // A detached fragment ignores the error, for example a WebView callback arriving after
        // removal.
        if (!isAdded) {
            return
        }

        // If shouldOverrideUrlLoading has already marked the redirect WORKFLOW_COMPLETED, a late
        // error ends the flow as a success instead of showing the error screen.
        if (viewModel.resultLiveData.value != WorkflowState.WORKFLOW_COMPLETED) {
            viewModel.resultLiveData.value = WorkflowState.ERROR
            viewModel.errorLiveData.value = error

            // Track the error screen
            errorShown = true

            // Set the error message based on whether a specific one was passed
            if (::accountDeletionWebView.isInitialized) {
                // Reached only after onViewCreated has built the WebView; an error raised earlier,
                // as from onCreate, updates only the view-model state and errorShown.
                if (message != null) {
                    accountDeletionErrorFragment.setErrorMessage(message)
                } else {
                    accountDeletionErrorFragment.errorMessageResId = R.string.adobe_csdk_auth_error_general
                }

                // Once we've updated the screen, be sure to make it visible
                accountDeletionWebView.visibility = View.GONE
                accountDeletionErrorView.visibility = View.VISIBLE
            }
        } else {
            val notificationEvent = AuthNotificationEvent(
                AuthNotificationType.AdobeAccountDeletionNotification, mapOf(
                    "status" to WorkflowState.WORKFLOW_COMPLETED
                )
            )
            // Listeners get WORKFLOW_COMPLETED as the status, and then the hosting activity is
            // closed.
            AuthNotificationCenter.getInstance().postNotification(notificationEvent)
            activity?.finish()
        }
    }

    /**
     * Each status event re-checks reachability instead of reading the event payload: online
     * restarts the whole deletion flow, and offline shows the offline error.
     */
    inner class NetworkStatusObserver : Observer {
        override fun update(observable: Observable, data: Any) {
            val event = data as AuthNotificationEvent
            if (event.type == AuthNotificationType.AdobeNetworkStatusChangeNotification) {
                if (networkReachability.isOnline()) {
                    startDeletion()
                } else {
                    showError(
                        AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_NETWORK_ERROR, null),
                        getString(R.string.adobe_csdk_auth_error_offline)
                    )
                }
            }
        }
    }

    companion object {
        const val STATE_IDLE = 0
    }
}

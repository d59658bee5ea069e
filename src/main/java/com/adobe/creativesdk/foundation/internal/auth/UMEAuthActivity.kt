/*
 * Shows the UME web screen in a UmeFragment, shaped by intent extras. onCreate picks the closeable
 * or non-closeable theme before super.onCreate and copies the closeable, background and passkey
 * flags into AuthViewModel2. It then applies the requested night mode and pads the content for the
 * system bars before attaching the fragment under one tag. onBackPressed reads the closeable flag
 * back from the view model. A closeable screen walks back WebView history or dismisses the
 * fragment, while a non-closeable one posts a UME notification and finishes.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.adobe.firefly.R
import notification.AuthNotificationCenter
import notification.AuthNotificationEvent
import notification.AuthNotificationType

class UMEAuthActivity : AppCompatActivity() {

    private lateinit var umeViewModel: AuthViewModel2
    private val fragmentTag = "UmeFragment"

    /**
     * isLoading holds the umeScreenCloseable extra; only true takes the closeable branch, and
     * false or null go to the notification branch.
     */
    override fun onBackPressed() {
        if (umeViewModel.isLoading.value == true){
            val fragment = supportFragmentManager.findFragmentByTag(fragmentTag) as? UmeFragment
            if (fragment != null && fragment.umeWebView.visibility == View.VISIBLE) {
                if (fragment.umeWebView.canGoBack()) {
                    fragment.umeWebView.goBack()
                    return
                }
            }
            // With no history left or the WebView hidden, the fragment is dismissed with the
            // "backButtonClick" event; if no fragment is found, the key does nothing.
            fragment?.dismissWithEvent("backButtonClick")
        } else {
            // A non-closeable screen is not dismissed through the fragment; listeners get a
            // notification describing the attempt, and the activity finishes after its transition.
            val umeResult = HashMap<String, Any?>()
            umeResult["message"] = "backButtonClickAttemptedOnNonClosableUME"
            val umeNotification = AuthNotificationEvent(AuthNotificationType.AdobeUMENotification, umeResult)
            AuthNotificationCenter.getInstance().postNotification(umeNotification)
            finishAfterTransition()
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {

        val intentExtras = intent.extras
        if (intentExtras != null) {
            // setTheme must run before super.onCreate to apply to the views created there. A
            // missing flag defaults to closeable, and without extras the theme is left unchanged.
            setTheme(if (intentExtras.getBoolean("umeScreenCloseable", true)) R.style.UMETheme_Closeable else R.style.UMETheme_NonCloseable)
        }

        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        if (resources.getBoolean(R.bool.umeSdk_screen_sensor_portrait)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Stays 0 without extras, which matches no night mode, so the when below changes nothing.
        var sessionTheme: Int = 0

        val extras = intent.extras

        umeViewModel = ViewModelProvider(
            viewModelStore,
            AuthViewModelFactory2(),
            this.defaultViewModelCreationExtras
        )[AuthViewModel2::class.java]

        if(extras != null){
            // Example: 1 maps to MODE_NIGHT_NO and 2 to MODE_NIGHT_YES, while anything else,
            // including a missing extra read as 0, becomes 3.
            sessionTheme = if(extras.getInt("umeTheme") == 1){
                AppCompatDelegate.MODE_NIGHT_NO
            } else if(extras.getInt("umeTheme") == 2){
                AppCompatDelegate.MODE_NIGHT_YES
            } else{
                3
            }
            // Each flag goes into a view model field under a different name. isLoading takes
            // umeScreenCloseable (default true), showSignInError takes umeBackgroundTransparent
            // (default false), and showProgress takes umePasskeysSupport (default true).
            umeViewModel.isLoading.value = extras.getBoolean("umeScreenCloseable", true)
            umeViewModel.showSignInError.value = extras.getBoolean("umeBackgroundTransparent", false)
            umeViewModel.showProgress.value = extras.getBoolean("umePasskeysSupport", true)
        }

        // Apply the night mode chosen for the session
        val nightModeFlags: Int = this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        when (sessionTheme) {
            AppCompatDelegate.MODE_NIGHT_NO -> {
                delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                // A mode change recreates the activity, so the rest of setup is left to the new
                // instance; the flags above survive in the view model.
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    // Already in DARK MODE, UME SDK is set to LIGHT MODE
                    return
                }
            }
            AppCompatDelegate.MODE_NIGHT_YES -> {
                delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_NO) {
                    // Already in LIGHT MODE, UME SDK is set to DARK MODE
                    return
                }
            }

            else -> {
                // We have got nothing to set either to MODE_NIGHT_YES or MODE_NIGHT_NO
            }
        }
        //saving the current nightMode value in ViewModel
        umeViewModel.errorCode.value = nightModeFlags

        val layout: View = findViewById(android.R.id.content)!!

        // enableEdgeToEdge lets content draw under the system bars, so the content view is padded
        // by their insets; the insets are returned unconsumed so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(layout) { view: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // An existing fragment under the tag is reused, so after recreation replace leaves a
        // single UmeFragment in the content view.
        val fragment: UmeFragment = supportFragmentManager.findFragmentByTag(fragmentTag) as UmeFragment? ?: run { UmeFragment() }
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment, fragmentTag).commit()
    }

    override fun onPause() {
        super.onPause()
        // Passing 0 for both animations turns off the transition animation when the activity
        // pauses.
        overridePendingTransition(0,0)
    }
}

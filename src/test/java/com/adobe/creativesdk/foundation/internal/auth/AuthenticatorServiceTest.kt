/*
 * Calls the account authenticator directly against Robolectric's account manager and checks the
 * result bundles it returns. Accounts are added either through DeviceTokenHelper, which stores a
 * device token with the account, or directly with no data, so both token lookups can be tested.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import com.adobe.creativesdk.foundation.internal.auth.authenticator.AccountAuthenticator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The Adobe ID authenticator: gives an SSO account's device token, and adds accounts through sign-in. */
@RunWith(RobolectricTestRunner::class)
class AuthenticatorServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val authenticator = AccountAuthenticator(context)

    @Test fun authTokenIsTheAccountsDeviceToken() {
        DeviceTokenHelper.getInstance().addAccount(context, DeviceTokenHelper.AccountInfo().apply {
            adobeId = "user@example.com"; deviceToken = "dev-token-1"; refreshToken = "refresh-1"
        })
        // The helper adds exactly one account of its type, and single() fails otherwise.
        val account = AccountManager.get(context).getAccountsByType(DeviceTokenHelper.ACCOUNT_TYPE).single()
        // The result bundle carries the stored device token as the auth token and the Adobe ID as
        // the account name.
        val result = authenticator.getAuthToken(null, account, DeviceTokenHelper.ACCOUNT_TYPE, null)
        assertEquals("dev-token-1", result.getString(AccountManager.KEY_AUTHTOKEN))
        assertEquals("user@example.com", result.getString(AccountManager.KEY_ACCOUNT_NAME))
    }

    @Test fun accountWithoutDeviceTokenAnswersAnError() {
        val account = Account("nobody@example.com", DeviceTokenHelper.ACCOUNT_TYPE)
        // Added with no password and no user data, so the account has no device token.
        AccountManager.get(context).addAccountExplicitly(account, null, null)
        val result = authenticator.getAuthToken(null, account, DeviceTokenHelper.ACCOUNT_TYPE, null)
        assertNull(result.getString(AccountManager.KEY_AUTHTOKEN))
        // No token is returned; the bundle carries ERROR_CODE_BAD_AUTHENTICATION instead.
        assertEquals(AccountManager.ERROR_CODE_BAD_AUTHENTICATION, result.getInt(AccountManager.KEY_ERROR_CODE))
    }

    @Test fun addAccountOpensTheSignInScreen() {
        // Adding an account does not add one here; the result is an intent that the caller must
        // start.
        val result = authenticator.addAccount(null, DeviceTokenHelper.ACCOUNT_TYPE, null, null, null)
        @Suppress("DEPRECATION")
        val intent = result.getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        assertEquals(AdobeAuthSignInActivity::class.java.name, intent.component!!.className)
    }
}

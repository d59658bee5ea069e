package com.adobe.creativesdk.foundation.internal.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.AsyncTask;

import errors.AuthError;

/**
 * Single sign-on across the apps that share the Adobe ID account type: the signed-in user's device
 * and refresh tokens are kept in an Android account (served to other apps by the authenticator
 * service), from which a later sign-in can start without the sign-in page.
 */
public final class DeviceTokenHelper {
    public static final String ACCOUNT_TYPE = "com.adobe.creativesdk.foundation.auth";
    private static final DeviceTokenHelper sharedInstance = new DeviceTokenHelper();

    public static DeviceTokenHelper getInstance() {
        return sharedInstance;
    }

    /** Tokens of one sign-in: what a device-token sign-in needs, and what is kept for the next one. */
    public static final class SignInParams {
        public String accessToken;
        public String deviceToken;
        public String refreshToken;
        public String deviceId;
    }

    /** The user an account is added for. */
    public static final class AccountInfo {
        public String adobeId;
        public String deviceToken;
        public String refreshToken;
    }

    /** What the account lookup found: the account and its tokens, or an error. */
    public static final class SsoResult {
        public AuthError error;
        public AccountInfo account;
        public SignInParams params;
        public boolean pending;
    }

    public interface SsoCallback {
        void onResult(SsoResult result);
    }

    /** Looks the account up off the main thread and hands the result to the callback on it. */
    public final class SsoRequest extends AsyncTask<Void, Void, SsoResult> {
        private final Context context;
        private final SsoCallback callback;

        public SsoRequest(Context context, SsoCallback callback) {
            this.context = context.getApplicationContext();
            this.callback = callback;
        }

        @Override
        protected SsoResult doInBackground(Void... voids) {
            Account account = findAccount(context);
            if (account == null) {
                return null;
            }
            AccountManager manager = AccountManager.get(context);
            SsoResult result = new SsoResult();
            result.account = new AccountInfo();
            result.account.adobeId = account.name;
            result.account.deviceToken = manager.getUserData(account, "device_token");
            result.account.refreshToken = manager.getUserData(account, "refresh_token");
            result.params = new SignInParams();
            result.params.deviceToken = result.account.deviceToken;
            result.params.refreshToken = result.account.refreshToken;
            result.params.deviceId = manager.getUserData(account, "device_id");
            return result;
        }

        @Override
        protected void onPostExecute(SsoResult result) {
            callback.onResult(result);
        }
    }

    private static Account findAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    /** An account to sign in from exists on the device. */
    public static boolean isSsoAvailable(Context context) {
        return context != null && findAccount(context) != null;
    }

    public static boolean hasAccount(Context context) {
        return findAccount(context) != null;
    }

    /** An account whose device token is gone can only be recovered by signing in again. */
    public static boolean isRecoverable(SignInParams params) {
        return params.deviceToken == null;
    }

    public static boolean isAccountValid(AccountInfo account) {
        return account != null && account.adobeId != null && account.deviceToken != null;
    }

    /** Removes the account. */
    public static void clearSession(Context context) {
        Account account = findAccount(context);
        if (account != null) {
            AccountManager.get(context).removeAccountExplicitly(account);
        }
    }

    public static void clearDeviceToken(Context context) {
        Account account = findAccount(context);
        if (account != null) {
            AccountManager.get(context).setUserData(account, "device_token", null);
        }
    }

    public void addAccount(Context context, AccountInfo info) {
        AccountManager manager = AccountManager.get(context);
        Account account = findAccount(context);
        if (account == null || !account.name.equals(info.adobeId)) {
            clearSession(context);
            account = new Account(info.adobeId, ACCOUNT_TYPE);
            manager.addAccountExplicitly(account, null, null);
        }
        manager.setUserData(account, "device_token", info.deviceToken);
        manager.setUserData(account, "refresh_token", info.refreshToken);
        manager.setUserData(account, "device_id", AdobeAuthIdentityManagementService.getSharedInstance().getDeviceId());
    }

    /** Keeps the tokens of a finished sign-in in the account of the signed-in user. */
    public void storeSignInParams(Context context, SignInParams params) {
        AccountInfo info = new AccountInfo();
        info.adobeId = AdobeAuthIdentityManagementService.getSharedInstance().getAdobeID();
        info.deviceToken = params.deviceToken;
        info.refreshToken = params.refreshToken;
        if (info.adobeId != null) {
            addAccount(context, info);
        }
    }
}

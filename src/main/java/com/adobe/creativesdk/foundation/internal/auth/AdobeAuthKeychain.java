package com.adobe.creativesdk.foundation.internal.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import app.context.AppContextHolder;
import app.storage.AuthException;

/**
 * The signed-in user's tokens and details ("AccessToken", "RefreshToken", "DeviceToken",
 * "AdobeID", "DeviceId", "UserProfile", ...), kept AES-encrypted in the app's preferences under
 * the name of this class, so that a session survives a restart. The key is made once per
 * installation.
 */
public final class AdobeAuthKeychain {
    private static final AdobeAuthKeychain sharedInstance = new AdobeAuthKeychain();

    public static AdobeAuthKeychain getSharedInstance() {
        return sharedInstance;
    }

    private static SharedPreferences preferences() {
        return AppContextHolder.getInstance().context.getSharedPreferences(AdobeAuthKeychain.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /** The ciphers of this installation's key, made once per process. */
    private static synchronized AesCipherPair ciphers() throws AuthException {
        if (AesCipherPair.instance == null) {
            SharedPreferences preferences = preferences();
            String key = preferences.getString("key", null);
            if (key == null) {
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                key = Base64.encodeToString(bytes, Base64.NO_WRAP);
                preferences.edit().putString("key", key).apply();
            }
            AesCipherPair.instance = new AesCipherPair(Base64.decode(key, Base64.NO_WRAP));
        }
        return AesCipherPair.instance;
    }

    /** The value stored under key, or null. */
    public synchronized String get(String key) {
        String stored = preferences().getString("value." + key, null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] plain = ciphers().decryptCipher.doFinal(Base64.decode(stored, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Stores value under key; null removes the key. */
    public synchronized void put(String value, String key) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value == null) {
            editor.remove("value." + key);
        } else {
            try {
                byte[] sealed = ciphers().encryptCipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
                editor.putString("value." + key, Base64.encodeToString(sealed, Base64.NO_WRAP));
            } catch (Exception e) {
                editor.remove("value." + key);
            }
        }
        editor.apply();
    }

    /** The auth side's analytics flag, kept as "AnalyticsEnabled". */
    public void setAnalyticsEnabled(boolean enabled) {
        put(String.valueOf(enabled), "AnalyticsEnabled");
    }
}

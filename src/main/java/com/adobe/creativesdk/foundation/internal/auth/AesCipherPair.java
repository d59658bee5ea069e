/*
 * Builds a matched pair of AES ciphers from a caller-supplied key: one set up to encrypt and one
 * to decrypt, both sharing the same key object. The algorithm name is written to the
 * "FoundationMigrated" preferences and then read back from them before use. Any failure is
 * recorded in those preferences and rethrown as AuthException.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.AppContextHolder;
import app.storage.AuthException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipherPair
{
    public final Cipher decryptCipher;
    public final Cipher encryptCipher;
    public static AesCipherPair instance = null;
    
    public AesCipherPair(byte[] array) throws AuthException {
        try {
            SharedPreferences sharedPreferences = AppContextHolder.getInstance().context.getSharedPreferences("FoundationMigrated", 0);
            // The name is read back from this same entry on the next line, so the key spec and
            // both ciphers use whatever algorithm name the preference holds.
            sharedPreferences.edit().putString("algorithm", "AES").commit();
            final String string = sharedPreferences.getString("algorithm", (String)null);
            SecretKeySpec key = new SecretKeySpec(array, string);
            this.encryptCipher = Cipher.getInstance(string);
            // Mode 1 is Cipher.ENCRYPT_MODE and mode 2 below is Cipher.DECRYPT_MODE.
            this.encryptCipher.init(1, key);
            this.decryptCipher = Cipher.getInstance(string);
            this.decryptCipher.init(2, key);
        }
        catch (Exception ex) {
            // The message embeds the cause's toString, and the cause is also kept on the thrown
            // exception.
            String string2 = "CSDK Foundation Auth : Cannot create Cipher Instance! Error: " + ex;
            Context context = AppContextHolder.getInstance().context;
            // The context can be null here, so the message is stored only when one exists; the
            // exception is thrown either way.
            if (context != null) {
                context.getSharedPreferences("FoundationMigrated", 0).edit().putString(AuthException.class.getSimpleName(), string2).apply();
            }
            throw new AuthException(string2, ex);
        }
    }
}

/*
 * Saves the last login to private shared preferences, storing the provider beside the e-mail. An
 * address that matches the pattern has its local part masked first, and any other string is stored
 * unchanged.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.content.Context
import app.context.AppContextHolder
import java.util.regex.Pattern

internal fun saveLastLogin(email: String, provider: String) {
    val context: Context = AppContextHolder.getInstance().context
    val sharedPreferences = context.getSharedPreferences("last_login_prefs", Context.MODE_PRIVATE)

    // regex pattern to validate email
    val emailPattern = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Z|a-z]{2,}$"
    val pattern = Pattern.compile(emailPattern)
    val matcher = pattern.matcher(email)

    // obfuscation logic
    val obfuscatedEmail: String = if (matcher.matches()) {
        val atIndex = email.indexOf("@")
        val localPart = email.substring(0, atIndex)
        // domainPart keeps the @, so it is appended as is.
        val domainPart = email.substring(atIndex)

        // obfuscate the local part
        val obfuscatedLocal = when (localPart.length) {
            1 -> "*"
            2 -> "**"
            3 -> "**" + localPart.last()
            4 -> localPart.first() + "**" + localPart.last()
            5 -> localPart.first() + "**" + localPart.takeLast(2)
            else -> {
                val visibleStart = localPart.substring(0, 2)
                val visibleEnd = localPart.substring(localPart.length - 2)
                val hiddenLength = (localPart.length - 4).coerceAtMost(4)
                visibleStart + "*".repeat(hiddenLength) + visibleEnd
            }
        }

        obfuscatedLocal + domainPart
    } else {
        // Not an e-mail address: stored unchanged
        email
    }

    // Store in SharedPreferences
    with(sharedPreferences.edit()) {
        putString("key_obfuscated_email", obfuscatedEmail)
        putString("key_provider", provider)
        // Both keys go in one edit, and apply writes them in the background.
        apply()
    }
}

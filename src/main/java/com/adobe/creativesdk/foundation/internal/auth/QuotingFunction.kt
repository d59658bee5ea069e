/*
 * Wraps a character sequence in double quotes, so abc becomes "abc", with no escaping.
 */
package com.adobe.creativesdk.foundation.internal.auth

class QuotingFunction : (CharSequence) -> String {

    override fun invoke(charSequence: CharSequence) = "\"$charSequence\""

    companion object {
        val instance = QuotingFunction()
    }
}

/*
 * Suspends while the activity's ppsDataStore fetches the profile, and discards the value it
 * returns.
 */
package com.adobe.firefly.login

internal suspend fun FFSignInNativeActivity.loadPpsData() {
    ppsDataStore.getProfile()
}

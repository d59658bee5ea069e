/*
 * Runnable that flags user interaction as required on the manager, then starts its interactive
 * login on whichever thread runs it.
 */
package com.adobe.creativesdk.foundation.internal.auth;

public final class AuthSessionStarter implements Runnable {

    public final AuthSessionManager authManager;

    public AuthSessionStarter(AuthSessionManager authMgr) {
        authManager = authMgr;
    }

    @Override
    public void run() {
        authManager.userInteractionRequired = true;
        authManager.startInteractiveLogin();
    }
}

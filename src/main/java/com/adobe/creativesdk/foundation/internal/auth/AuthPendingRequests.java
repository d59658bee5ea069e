/*
 * Holds one static list, created at class load and shared by every caller.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import java.util.ArrayList;

public final class AuthPendingRequests
{
    public static final ArrayList requests;

    static
    {
        requests = new ArrayList();
    }
}

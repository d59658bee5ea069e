/*
 * Declares a single no-argument callback, refresh, for implementing classes.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

public interface Refreshable
{
    void refresh();
}

/*
 * Keeps one static, insertion-ordered, duplicate-free set shared process-wide.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

import java.util.LinkedHashSet;

public final class EventRegistry
{
    public static final LinkedHashSet registeredEvents = new LinkedHashSet<>();

}

package com.adobe.firefly.utils;

import com.google.gson.reflect.TypeToken;

/**
 * Captures the generic type for Gson deserialization.
 */
public final class FFUtilsFromJsonTypeToken extends TypeToken<Object> {
}

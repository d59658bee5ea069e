/*
 * Subclasses Gson's TypeToken to capture Object as the deserialization type.
 */
package com.adobe.libs.buildingblocks.converter;

import com.google.gson.reflect.TypeToken;

public final class BBConverterUtilFromJsonTypeToken extends TypeToken<Object> {}

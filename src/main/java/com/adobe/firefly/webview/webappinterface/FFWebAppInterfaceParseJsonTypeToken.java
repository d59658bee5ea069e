package com.adobe.firefly.webview.webappinterface;

import com.google.gson.reflect.TypeToken;

import app.webbridge.FFJSInterfaceSchema;

/** TypeToken for FFJSInterfaceSchema. */
public final class FFWebAppInterfaceParseJsonTypeToken extends TypeToken<FFJSInterfaceSchema> {}

/*
 * Save callback with empty success and failure handlers, for callers that must supply one but need
 * no outcome.
 */
package com.adobe.firefly.home;

import app.background.MediaType;

import app.download2.MediaFileSaver;

import android.net.Uri;

/** Save callback that ignores every result. */
public final class NoOpPickerCallback implements MediaFileSaver.SaveCallback {
    @Override
    public void onSaved(final String id, final Uri uri, final MediaType mediaType) {}

    @Override
    public void onFailure() {}
}

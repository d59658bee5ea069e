/*
 * Handles the reply to a graph request about instrumentData: if the response has no error and its
 * JSON body says success is true, the entry is removed from InstrumentDataStore by its key.
 */
package dradavik

import app.observable.GraphRequest
import app.observable.GraphResponse
import instrument.InstrumentDataStore
import org.json.JSONException

class InstrumentDataCallback
constructor(private val instrumentData: InstrumentData) : GraphRequest.GraphRequestCallback {

    override fun onCompleted(response: GraphResponse) {
        try {
            if (response.error == null) {
                // A null body gives null, so the entry stays; a missing or non-boolean success
                // field throws JSONException, which is swallowed, again keeping the entry.
                val success = response.getJSONObject()?.getBoolean("success")
                if (success == true) {
                    InstrumentDataStore.remove(instrumentData.key)
                }
            }
        } catch (ex: JSONException) {
            // ignored
        }

    }
}

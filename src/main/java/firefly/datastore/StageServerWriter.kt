/*
 * Stores whether the stage server is used; FFConfigDataStore.isStageServer reads this key back.
 */
package firefly.datastore

class StageServerWriter(private val store: FFConfigDataStore, private val isStageServerValue: Boolean) {
    suspend fun write() {
        store.preferenceDataStore.booleanPreference.putValue(FFConfigDataStore.stageServerKey.name, isStageServerValue)
    }
}

package app.storage

/**
 * The dispatcher that settings reads and writes are launched on (the IO one of the app's dispatcher set).
 */
interface SettingsStore {
    val dispatcher: Any
}

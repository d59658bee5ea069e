package firefly.datastore

import app.preferences.BBPreferenceDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FFConfigDataStoreTest {
    @Test fun writtenSettingsReadBackAndUnsetOnesGiveTheirDefaults() {
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        val store = FFConfigDataStore(null,
            BBPreferenceDataStore.create(RuntimeEnvironment.getApplication(), "ConfigPrefTest", scope))
        try {
            runBlocking {
                assertEquals(false, store.getUserOptInStatus())
                assertEquals(false, WelcomeScreenShownReader(store).read())
                assertEquals("", CountryCodeReader(store).read())
                assertEquals("https://firefly-stage.example", DevServerUrlReader(store).read())

                UserOptInStatusWriter(store, true).write()
                StageServerWriter(store, true).write()
                WelcomeScreenShownWriter(store).write()
                DataConsentWriter(store).write()
                CountryCodeWriter(store, "DE").write()
                DevServerUrlWriter(store, "https://dev.example").write()
                CrashlyticsResponseTypeWriter(store).write()

                assertEquals(true, store.getUserOptInStatus())
                assertEquals(true, store.isStageServer())
                assertEquals(true, WelcomeScreenShownReader(store).read())
                assertEquals(true, DataConsentReader(store).read())
                assertEquals("DE", CountryCodeReader(store).read())
                assertEquals("https://dev.example", DevServerUrlReader(store).read())
                assertEquals(3, CrashlyticsResponseTypeReader(store).read())

                UserOptInStatusWriter(store, false).write()
                assertEquals(false, store.getUserOptInStatus())
            }
        } finally {
            scope.cancel()
        }
    }
}

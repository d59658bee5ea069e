package stub

import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's fixed https host names reach the stand-in server (stubs/server) from inside Robolectric. */
@RunWith(RobolectricTestRunner::class)
class StandInServerReachTest {
    @Test fun ppsHostNameIsAnsweredByTheStandIn() {
        val connection = URL("https://pps.adobe.io/no-such-path").openConnection() as HttpURLConnection
        try {
            assertEquals(404, connection.responseCode)
            assertEquals("stand-in: no endpoint for GET pps.adobe.io/no-such-path",
                connection.errorStream.readBytes().toString(Charsets.UTF_8))
        } finally {
            connection.disconnect()
        }
    }
}

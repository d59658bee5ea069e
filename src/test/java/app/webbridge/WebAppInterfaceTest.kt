/*
 * Launches the home screen after consent, takes the JavaScript interface registered on its WebView
 * and calls it as the page would. Saved image bytes are captured by registering an output stream
 * for the first MediaStore image row on the shadow content resolver. The tests cover a chunked
 * download that asks the page for each next chunk and a single-message data URL download that ends
 * in a success banner. A third test uses a chunk whose file name escapes the cache directory.
 */
package app.webbridge

import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.BaseApplication
import com.adobe.firefly.home.DownloadState
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.home.HomeScreenTest
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** window.fireflyMobile on the running launcher, called as the page calls it. */
@RunWith(RobolectricTestRunner::class)
class WebAppInterfaceTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<BaseApplication>()
    /**
     * Set in launch and closed in tearDown, so each test runs against a freshly launched activity.
     */
    private lateinit var scenario: ActivityScenario<FFHomeActivity>
    private lateinit var activity: FFHomeActivity
    private lateinit var bridge: WebAppInterface
    /**
     * Receives whatever the app writes to the registered MediaStore row.
     */
    private val saved = ByteArrayOutputStream()

    @Before fun launch() {
        HomeScreenTest.consentGiven(app)
        scenario = ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        rule.waitForIdle()
        scenario.onActivity { activity = it }
        // Robolectric's WebView shadow keeps the interfaces added with addJavascriptInterface,
        // keyed by their names.
        bridge = shadowOf(activity.ffWebView).getJavascriptInterface("fireflyMobile") as WebAppInterface
        // The first MediaStore row the app inserts gets id 1; its bytes land here.
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), saved)
    }

    @After fun tearDown() {
        // Lets Compose settle before the scenario is closed.
        rule.waitForIdle()
        scenario.close()
    }

    /**
     * NO_WRAP keeps the encoding on one line, as it would arrive in a single JavaScript string
     * argument.
     */
    private fun b64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    /**
     * The last script the app evaluated in its WebView, which is how it sends messages to the
     * page.
     */
    private val lastToPage get() = shadowOf(activity.ffWebView).lastEvaluatedJavascript

    @Test fun twoChunksAreSavedIntoTheGalleryAndEachAsksThePageForTheNext() {
        // The exact script the app must send to request the next chunk of file f1.
        val chunkRequested = "window.native2web(\"{\\\"id\\\":\\\"chunkRequested\\\",\\\"data\\\":{\\\"fileId\\\":\\\"f1\\\"}}\")"
        bridge.postMessage("""{"id":"download","data":{"fileId":"f1"}}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(chunkRequested, lastToPage)
        for (chunk in listOf("hello ", "world")) {
            // Evaluating an empty script resets lastToPage, so the following assertion passes only
            // if this chunk write sent a new request.
            activity.ffWebView!!.evaluateJavascript("", null)
            bridge.writeBase64Chunk(b64(chunk), "pic.png", "image/png", "f1")
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(chunkRequested, lastToPage)
        }

        bridge.finishBase64Download("f1")
        shadowOf(Looper.getMainLooper()).idle()
        // The two chunks are joined in order, so hello and world give hello world.
        assertArrayEquals("hello world".toByteArray(), saved.toByteArray())
        // Exactly one MediaStore insert, whose display name is the file name given with the
        // chunks.
        assertEquals("pic.png", shadowOf(app.contentResolver).insertStatements.single().contentValues.getAsString("_display_name"))
        // The view model's temporary file must be a file of the same name in the cache directory.
        assertEquals(File(app.cacheDir, "pic.png"), activity.viewModel.tempFile)
    }

    @Test fun aDataUrlDownloadMessageIsSavedAndTheBannerShowsTheSuccess() {
        // The blob is a data URL whose payload is the base64 of png!; the assertion below needs
        // just those four bytes to be saved.
        bridge.postMessage("""{"id":"download","data":{"filename":"a.png","base64Blob":"data:image/png;base64,${b64("png!")}"}}""")
        val end = System.currentTimeMillis() + 10_000
        // The save completes off the test thread, so this polls the view model's state for up to
        // ten seconds before the banner is checked.
        while (activity.viewModel.downloadState.value !is DownloadState.Success && System.currentTimeMillis() < end) Thread.sleep(20)
        rule.waitForIdle()
        assertArrayEquals("png!".toByteArray(), saved.toByteArray())
        rule.onNodeWithContentDescription("Download successful").assertExists()
    }

    @Test fun aChunkNamedOutsideTheCacheDirectoryIsRefused() {
        // The name with .. would resolve to the cache directory's parent; writing it must throw
        // and leave no file there.
        assertThrows(IOException::class.java) { bridge.writeBase64Chunk(b64("x"), "../x.png", "image/png", "f2") }
        assertFalse(File(app.cacheDir.parentFile, "x.png").exists())
        // Finishing the refused download must insert nothing into MediaStore.
        bridge.finishBase64Download("f2")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, shadowOf(app.contentResolver).insertStatements.size)
    }
}

/*
 * Drives the running home screen's WebChromeClient and download path the way a web page and the
 * system would, and checks what reaches the page. File choosers and permission requests are raised
 * by calling the client's callbacks directly, and their system screens are answered through
 * recorded results. Downloads are finished by marking the DownloadManager shadow's request
 * successful and sending the completion broadcast. The page's answers are read from the chooser
 * callback, the permission request object or the web view's last evaluated script.
 */
package com.adobe.firefly.home

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.content.FileProvider
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.BaseApplication
import app.dialog2.AlertDialogFragment
import app.video.VideoActionHandler
import app.webbridge.FFJSInterfaceSchemaData
import com.adobe.firefly.userprofile.FFAboutActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The page's file chooser, native-to-web messages and DownloadManager's downloads on the running launcher. */
@RunWith(RobolectricTestRunner::class)
class HomeWebTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<BaseApplication>()
    private lateinit var scenario: ActivityScenario<FFHomeActivity>
    private lateinit var activity: FFHomeActivity

    @Before fun launch() {
        HomeScreenTest.consentGiven(app)
        scenario = ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        rule.waitForIdle()
        scenario.onActivity { activity = it }
    }

    @After fun tearDown() {
        rule.waitForIdle()
        scenario.close()
        // FileProvider keeps each authority's roots (this test's cache directory) in a static map.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /**
     * What the chooser's ValueCallback last received; stays null until the chooser answers.
     */
    private var answer: Array<Uri>? = null

    /** The page opens its file chooser for images. */
    private fun showChooser() {
        // Single-file, image-only parameters with capture off; the client builds its own chooser,
        // with a camera option, around them.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        // Called directly, as WebView would call it when the page asks for a file.
        shadowOf(activity.ffWebView).webChromeClient.onShowFileChooser(activity.ffWebView, ValueCallback { answer = it }, params)
    }

    @Test fun thePickedFileIsHandedToThePage() {
        // With the camera already granted, the chooser opens at once instead of a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        showChooser()

        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        // The camera writes its output to a content URI under the app's own FileProvider
        // authority.
        assertEquals("${app.packageName}.fileprovider", camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.authority)
        val picked = Uri.parse("content://media/external/images/media/7")
        // Data picked in the result is handed to the page as it is.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(picked))
        assertArrayEquals(arrayOf(picked), answer)
    }

    @Test fun theCameraAllowedAtTheChoosersRequestCapturesForThePage() {
        showChooser()
        // The system's permission request, answered through its result as the permission screen does.
        val asked = shadowOf(activity).nextStartedActivityForResult.intent
        // The first thing started is the permission request for the camera alone, not the chooser.
        assertEquals(listOf(Manifest.permission.CAMERA), asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.toList())
        // The grant is set on the shadow before the result is delivered, so a later permission
        // check agrees with the result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(Manifest.permission.CAMERA))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_GRANTED)))

        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        assertEquals("Choose photos", chooser.getStringExtra(Intent.EXTRA_TITLE))
        // A successful result with no data counts as a camera capture, so the page gets the
        // camera's output URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null)
        assertArrayEquals(arrayOf(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)), answer)
    }

    @Test fun thePagesMicrophoneRequestIsAnsweredOnceAndItsRationaleOffersTheSettings() {
        val answers = mutableListOf<String>()
        // Each answer is recorded, so the list shows whether and how often the request was
        // answered.
        fun ask(vararg resources: String) = shadowOf(activity.ffWebView).webChromeClient.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin() = Uri.parse("https://app.example")
            override fun getResources() = resources
            override fun grant(granted: Array<String>) { answers += "grant" }
            override fun deny() { answers += "deny" }
        })
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Audio plus video is granted, once, while only RECORD_AUDIO is held.
        ask(PermissionRequest.RESOURCE_AUDIO_CAPTURE, PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        assertEquals(listOf("grant"), answers)

        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        // Denied with a rationale due, the request brings up the app's dialog.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        ask(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
        rule.waitForIdle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("spectrumDialogTag") as AlertDialogFragment
        assertEquals("Settings", dialog.negativeButton.text.toString())
        // Its negative button opens the app's details screen in the system settings.
        dialog.negativeButton.performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test fun theAboutScreensUsageToggleReachesThePageAsUpdateConfig() {
        // The toggle is invoked with false against an About activity that was created but never
        // started; the home screen still receives it.
        VideoActionHandler.AboutToggle(Robolectric.buildActivity(FFAboutActivity::class.java).get())(false)
        rule.waitForIdle()
        assertEquals("window.native2web(\"{\\\"id\\\":\\\"updateConfig\\\",\\\"data\\\":{\\\"sendAnalytics\\\":false}}\")",
            shadowOf(activity.ffWebView).lastEvaluatedJavascript)
    }

    @Test fun aUrlDownloadFinishedByDownloadManagerShowsTheSuccess() {
        activity.viewModel.downloadFile(FFJSInterfaceSchemaData(filename = "v.mp4", type = "video", downloadUrl = "https://cdn.example/v.mp4"), null)
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds until the state reads NotStarted before touching
        // DownloadManager.
        while (activity.viewModel.downloadState.value !is DownloadState.NotStarted && System.currentTimeMillis() < end) Thread.sleep(20)
        val manager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Keeps the id of the last row the query returns, or 0 when there is none.
        val id = manager.query(DownloadManager.Query()).use { var id = 0L; while (it.moveToNext()) id = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)); id }
        // Robolectric's DownloadManager never runs the request, so it is marked successful by hand
        // before the completion broadcast.
        shadowOf(shadowOf(manager).getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL

        // A global broadcast carrying the id, as the system sends when a download ends.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        rule.waitForIdle()
        val state = activity.viewModel.downloadState.value as DownloadState.Success
        assertEquals("v.mp4", state.fileName)
        assertTrue(activity.viewModel.showRatingTooltip.value)
        rule.onNodeWithContentDescription("Download successful").assertExists()
    }
}

/*
 * Exercises the dialog builder in a bare AppCompat activity. The first test shows a destructive
 * dialog before the activity resumes and finds no fragment under spectrumDialogTag until it does.
 * It then checks the texts, which button carries the destructive id, and that a click calls the
 * listener once and dismisses the dialog. The second test draws a long message with native
 * graphics on a fixed-size screen and requires it to wrap and to fit inside the message view's
 * padded height.
 */
package app.dialog2

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.adobe.firefly.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class DialogBuilderTest {
    @Test fun destructiveDialogShowsTextsOnResumeAndMainButtonReachesItsListener() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before create so that AppCompat widgets inflate under an AppCompat
        // theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.create().start().get()
        var deleted = 0
        // As the account screen builds it: the delete action on the negative (main) button.
        DialogBuilder(activity)
            .setTitle("Delete your account?")
            .setMessage("This cannot be undone.")
            .setDialogType(DialogModel.DialogType.DESTRUCTIVE)
            .setNegativeButton("Delete") { deleted++ }
            .setPositiveButton("Cancel", null)
            .show()
        // Idling runs pending fragment transactions; even so, the fragment is still absent while
        // the activity is only started.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("spectrumDialogTag"))

        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()
        // In this destructive layout, the dialog's positiveButton field holds the view with the
        // destructive id and the label given to setNegativeButton, while the plain positive button
        // is GONE.
        val dialog = activity.supportFragmentManager.findFragmentByTag("spectrumDialogTag") as AlertDialogFragment
        val view = dialog.requireView()
        assertEquals("Delete your account?", dialog.titleView.text.toString())
        assertEquals("This cannot be undone.", dialog.messageView.text.toString())
        assertEquals(R.id.dialog_destructive_button, dialog.positiveButton.id)
        assertEquals("Delete", dialog.positiveButton.text.toString())
        assertEquals("Cancel", dialog.negativeButton.text.toString())
        assertEquals(View.GONE, view.requireViewById<View>(R.id.dialog_positive_button).visibility)

        // The click must run the Delete listener exactly once and remove the fragment.
        dialog.positiveButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, deleted)
        assertNull(activity.supportFragmentManager.findFragmentByTag("spectrumDialogTag"))
    }

    /**
     * A fixed 411 by 891 dp xhdpi screen with native graphics gives real text measurement, so the
     * line count and layout height are meaningful.
     */
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun longMessageIsDrawnWhole() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        DialogBuilder(activity)
            .setTitle("Restore")
            .setMessage("You are signed in as restore-user-b@example.com, but the purchase belongs to " +
                "r*************a@example.com. Sign in as r*************a@example.com to use it, " +
                "or subscribe with another store account.")
            .setPositiveButton("OK", null)
            .show()
        shadowOf(Looper.getMainLooper()).idle()
        val body = (activity.supportFragmentManager.findFragmentByTag("spectrumDialogTag") as AlertDialogFragment).messageView
        assertTrue(body.layout.lineCount > 1)
        // The text layout's height must not exceed the view height minus top and bottom padding;
        // on failure the message shows both heights.
        assertTrue("${body.layout.height} > ${body.height}", body.layout.height <= body.height - body.paddingTop - body.paddingBottom)
    }
}

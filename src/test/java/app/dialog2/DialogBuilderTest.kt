package app.dialog2

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.adobe.firefly.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogBuilderTest {
    @Test fun destructiveDialogShowsTextsOnResumeAndMainButtonReachesItsListener() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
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
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("spectrumDialogTag"))

        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("spectrumDialogTag") as AlertDialogFragment
        val view = dialog.requireView()
        assertEquals("Delete your account?", dialog.titleView.text.toString())
        assertEquals("This cannot be undone.", dialog.messageView.text.toString())
        assertEquals(R.id.dialog_destructive_button, dialog.positiveButton.id)
        assertEquals("Delete", dialog.positiveButton.text.toString())
        assertEquals("Cancel", dialog.negativeButton.text.toString())
        assertEquals(View.GONE, view.requireViewById<View>(R.id.dialog_positive_button).visibility)

        dialog.positiveButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, deleted)
        assertNull(activity.supportFragmentManager.findFragmentByTag("spectrumDialogTag"))
    }
}

/*
 * Takes a temp file, a name and a MIME type as untyped arguments. The casts throw if the types
 * differ. It records the file on the view model with a null first argument, then hands it to
 * ffFileUtils.saveFile with a NoOpPickerCallback.
 */
package app.actions

import android.content.Context
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.home.FFActivityViewModel
import com.adobe.firefly.home.NoOpPickerCallback
import java.io.File

class TempFileUploadHandler(private val homeActivity: FFHomeActivity) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        val tempFile: File = p1 as File
        val fileName: String = p2 as String
        val mime: String = p3 as String

        val viewModel: FFActivityViewModel = homeActivity.viewModel
        viewModel.setTempFile(null, tempFile)
        val applicationContext: Context = homeActivity.applicationContext
        homeActivity.ffFileUtils.saveFile(applicationContext, tempFile, NoOpPickerCallback())
    }
}

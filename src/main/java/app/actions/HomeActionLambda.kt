/*
 * Runs one of two home-activity actions picked by branch; any value other than 0 sets the view
 * model's showSplashScreen state to false.
 */
package app.actions

import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.home.FFActivityViewModel
import firefly.datastore.WelcomeScreenShownWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeActionLambda(
    private val homeActivity: FFHomeActivity,
    private val branch: Int,
) : () -> Unit {
    override fun invoke() {
        when (branch) {
            0 -> {
                // Branch 0 starts the welcome-screen write and then turns loading off.
                val welcomeScreenShownWriter = WelcomeScreenShownWriter(homeActivity.configDataStore)
                // The write runs in a new IO scope that is not tied to the activity, and
                // setLoading(false) does not wait for it to finish.
                CoroutineScope(Dispatchers.IO).launch { welcomeScreenShownWriter.write() }
                homeActivity.viewModel.setLoading(false)
            }
            else -> {
                val viewModel: FFActivityViewModel = homeActivity.viewModel
                viewModel.showSplashScreen.value = false
            }
        }
    }
}

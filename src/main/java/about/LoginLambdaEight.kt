package about

import androidx.appcompat.app.AppCompatActivity
import com.adobe.firefly.userprofile.FFAboutActivity

/**
 * Base of FFAboutActivity: before onCreate it has the component (the Application) fill the screen's
 * fields through AboutHandler, as ActivityComponent.injectAboutActivity will.
 */
abstract class LoginLambdaEight : AppCompatActivity() {
    init {
        addOnContextAvailableListener { (application as AboutHandler).injectAboutActivity(this as FFAboutActivity) }
    }
}

interface AboutHandler {
    fun injectAboutActivity(activity: FFAboutActivity)
}

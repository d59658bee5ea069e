package about

import androidx.appcompat.app.AppCompatActivity
import com.adobe.firefly.userprofile.FFAccountHelpActivity

/**
 * Base of FFAccountHelpActivity: before onCreate it has the component (the Application) fill the
 * screen's fields through AccountHelpHandler, as ActivityComponent.injectAccountHelpActivity will.
 */
abstract class LoginLambdaSix : AppCompatActivity() {
    init {
        addOnContextAvailableListener { (application as AccountHelpHandler).injectAccountHelpActivity(this as FFAccountHelpActivity) }
    }
}

interface AccountHelpHandler {
    fun injectAccountHelpActivity(activity: FFAccountHelpActivity)
}

package about

import androidx.appcompat.app.AppCompatActivity
import app.BaseApplication
import com.adobe.firefly.userprofile.FFAccountHelpActivity

/**
 * Base of FFAccountHelpActivity: before onCreate it has the component fill the
 * screen's fields (ActivityComponent.injectAccountHelpActivity).
 */
abstract class LoginLambdaSix : AppCompatActivity() {
    init {
        addOnContextAvailableListener { (application as BaseApplication).activityComponent(this).injectAccountHelpActivity(this as FFAccountHelpActivity) }
    }
}

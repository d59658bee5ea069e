package about

import androidx.appcompat.app.AppCompatActivity
import app.BaseApplication
import com.adobe.firefly.userprofile.FFAboutActivity

/**
 * Base of FFAboutActivity: before onCreate it has the component fill the screen's
 * fields (ActivityComponent.injectAboutActivity).
 */
abstract class LoginLambdaEight : AppCompatActivity() {
    init {
        addOnContextAvailableListener { (application as BaseApplication).activityComponent(this).injectAboutActivity(this as FFAboutActivity) }
    }
}

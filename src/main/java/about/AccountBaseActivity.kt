package about

import androidx.appcompat.app.AppCompatActivity
import app.BaseApplication
import com.adobe.firefly.userprofile.FFAccountDetailsActivity

/**
 * Base of FFAccountDetailsActivity: before onCreate it has the component fill the
 * screen's fields (ActivityComponent.injectAccountDetailsActivity).
 */
abstract class AccountBaseActivity : AppCompatActivity() {
    init {
        addOnContextAvailableListener { (application as BaseApplication).activityComponent(this).injectAccountDetailsActivity(this as FFAccountDetailsActivity) }
    }
}

package about

import androidx.appcompat.app.AppCompatActivity
import com.adobe.firefly.userprofile.FFAccountDetailsActivity

/**
 * Base of FFAccountDetailsActivity: before onCreate it has the component (the Application) fill the
 * screen's fields through AccountDetailsHandler, as ActivityComponent.injectAccountDetailsActivity will.
 */
abstract class AccountBaseActivity : AppCompatActivity() {
    init {
        addOnContextAvailableListener { (application as AccountDetailsHandler).injectAccountDetailsActivity(this as FFAccountDetailsActivity) }
    }
}

interface AccountDetailsHandler {
    fun injectAccountDetailsActivity(activity: FFAccountDetailsActivity)
}

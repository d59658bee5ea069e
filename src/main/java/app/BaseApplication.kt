package app

import android.app.Activity
import android.app.Application
import androidx.startup.AppInitializer
import androidx.work.WorkManagerInitializer
import app.background.ActivityComponent
import app.background.AppComponent
import com.adobe.firefly.FFApplication
import pricing.ProductPriceInfo

/**
 * The Application's generated base: builds the app's component and injects the Application
 * before its onCreate body runs; each injected activity takes its component here.
 */
abstract class BaseApplication : Application() {
    val appComponent: AppComponent by lazy { AppComponent(ProductPriceInfo(this)) }

    override fun onCreate() {
        // The manifest's WorkManager initializer (a no-op where its provider ran it already).
        AppInitializer.getInstance(this).initializeComponent(WorkManagerInitializer::class.java)
        appComponent.injectMembers(this as FFApplication)
        super.onCreate()
    }

    /** The component that injects the given activity (and its fragments). */
    fun activityComponent(activity: Activity): ActivityComponent =
        appComponent.createRouter().build().createStore().build(activity)
}

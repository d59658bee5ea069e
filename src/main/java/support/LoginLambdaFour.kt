package support

import app.background.AppComponent
import dagger.internal.DoubleCheck
import dagger.internal.Provider

/** The app component's scoped providers: each binding is built once, on first get(). */
object LoginLambdaFour {
    @JvmStatic
    fun <T : Any> scopedProvider(component: AppComponent, id: Int): Provider<T> =
        DoubleCheck.provider<T>(AppComponent.ProviderFactory<T>(component, id))
}

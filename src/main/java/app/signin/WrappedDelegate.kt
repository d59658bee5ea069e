/*
 * Adapts one stored target object to five callback interfaces from Compose, Firebase components,
 * Play services tasks, activity results and a sync guard. Each override casts target to its own
 * type, so an instance serves only the interface matching its target, and other calls throw
 * ClassCastException.
 */
package app.signin

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.compose.ui.graphics.colorspace.TransferParameters
import androidx.lifecycle.lifecycleScope
import app.store.GuardedStore
import app.sync.SyncGuard
import com.adobe.firefly.login.FFSignInNativeActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController
import com.google.firebase.heartbeatinfo.HeartBeatConsumer
import com.google.firebase.platforminfo.UserAgentPublisher
import kotlinx.coroutines.launch
import java.util.concurrent.Executor

class WrappedDelegate(val target: Any?) :
    Continuation<Void?, Task<Void?>>,
    SyncGuard.Section,
    ComponentFactory<DefaultHeartBeatController>,
    ActivityResultCallback<ActivityResult>,
    DoubleFunction {
    // Transfer curve: power segment at or above the threshold d, linear segment below it
    override fun invoke(x: Double): Double {
        val params = target as TransferParameters
        // With a=1, b=0, gamma=2, e=0 and d=0.5, x=0.6 gives 0.36. With c=0.5 and f=0, x=0.2 gives
        // 0.1.
        return if (x >= params.d) {
            Math.pow(params.a * x + params.b, params.gamma) + params.e
        } else {
            params.c * x + params.f
        }
    }

    override fun execute(): Any? {
        return (target as GuardedStore).read()
    }

    override fun create(c: ComponentContainer): DefaultHeartBeatController {
        // target is the qualifier that picks the executor from the container, while the other four
        // dependencies are unqualified lookups.
        return DefaultHeartBeatController(
            c.get(Context::class.java),
            c.get(FirebaseApp::class.java).persistenceKey,
            c.setOf(Qualified.unqualified(HeartBeatConsumer::class.java)),
            c.getProvider(UserAgentPublisher::class.java),
        c.get(target as Qualified<*>) as Executor)
    }

    override fun then(task: Task<Void?>): Task<Void?> {
        (target as Runnable?)!!.run()
        return Tasks.forResult(null as Void?)
    }

    override fun onActivityResult(result: ActivityResult) {
        val activity = target as FFSignInNativeActivity
        // -1 is Activity.RESULT_OK. Only then is the post-sign-in job launched, the result passed
        // back and the activity finished; other codes do nothing.
        if (result.resultCode == -1) {
            activity.lifecycleScope.launch(block = FFSignInNativeActivity.PostSignInJob(activity, null))
            activity.setResult(-1)
            activity.finish()
            return
        }
    }
}

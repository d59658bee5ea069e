/*
 * Holds one delegate that each interface method casts to its own type, so an instance only works
 * with the methods that match what it was built with. b, d, h and l forward to a y.x0_2 delegate.
 * buildComponent needs a Context delegate, accept writes a binder and string into a parcel for a
 * billing service call, c finishes a ProxyBillingActivityV2 after its dialog result, and f emits
 * the delegate to a collector.
 */
package app.store

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.M0_2
import java.util.concurrent.TimeUnit

class ComponentHolder : g.b_2, V5.k, u9.e_2, y.w0_2 {
    var delegate: Any? = null

    constructor(value: Any?) {
        delegate = value
    }

    /**
     * 6 gives u9.J_2.START; any other value gives the result of I9.k with a minutes unit.
     */
    constructor(i: Int){
        when(i){
            6 -> {
                delegate = u9.J_2.START;
            }
            else -> {
                delegate = I9.k(H9.e_2.i, TimeUnit.MINUTES);
            }
        }
    }

    constructor()

    /**
     * A null delegate throws IllegalStateException with the message "android.content.Context must
     * be set", while a non-Context delegate fails the cast instead.
     */
    fun buildComponent(): B5.k {
        val context = delegate as Context?
        if (context == null) {
            throw IllegalStateException(Context::class.java.canonicalName + " must be set");
        }
        // Fields are filled in dependency order. q is set before r, s and t read it, u needs s and
        // t, and v needs p, r and u together with the scheduling object, so moving a step earlier
        // would read a field that is not yet set.
        val component = B5.k()
        component.p = D5.a_2.a(B5.o_2.a_2.a)
        val contextFactory = D5.b_2(context)
        component.q = contextFactory
        val contextWrapper = C5.j_2(contextFactory)
        component.r = D5.a_2.a(C5.l_2(contextFactory, contextWrapper))
        val factory = component.q
        component.s = I5.B_2(factory)
        val moduleProvider = D5.a_2.a(I5.g_2(factory, 0))
        component.t = moduleProvider
        val storeSource = component.s
        val storeProvider = D5.a_2.a(I5.s_2(storeSource, moduleProvider))
        component.u = storeProvider
        val policy = G5.f_2()
        val sharedFactory = component.q
        val scheduling = G5.g_2(sharedFactory, storeProvider, policy)
        val executorProvider = component.p
        val registryProvider = component.r
        val scheduler = G5.d_2(executorProvider, registryProvider, scheduling, storeProvider, storeProvider)
        val uploader = H5.r(sharedFactory, registryProvider, storeProvider, scheduling, executorProvider, storeProvider, storeProvider)
        val initializer = H5.v_2(executorProvider, storeProvider, scheduling, storeProvider)
        component.v = D5.a_2.a(B5.y_2(scheduler, uploader, initializer))
        return component
    }

    /**
     * Only checks that the delegate is a y.x0_2, throwing ClassCastException otherwise, and always
     * returns false.
     */
    override fun a(): Boolean {
        delegate as y.x0_2
        return false
    }

    override fun accept(o1: Any?, o2: Any?) {
        val client: W5.b_2 = o1 as m6.i_2
        val source = o2 as v6.j_2
        val holder = delegate as m6.h_2
        val binder = m6.f_2(source)
        val service: com.google.android.gms.internal.play_billing.g_2 = client.v() as m6.u_2
        val parcel = service.m()
        parcel.writeStrongBinder(binder)
        parcel.writeString(holder.k_2)
        service.q(parcel, 2)
    }

    override fun b(initial: y.q_2, target: y.q_2, velocity: y.q_2): Long {
        return (delegate as y.x0_2).b(initial, target, velocity);
    }

    override fun c(o1: Any?) {
        val result = o1 as g.a_2
        val activity = delegate as ProxyBillingActivityV2
        val data = result.q
        val a1 = M0_2.d(data, "ProxyBillingActivityV2").a;
        val receiver = activity.L
        // Without a receiver only the log and finish steps run, and a null result intent sends
        // null extras.
        if (receiver != null) {
            receiver.send(a1, data?.extras);
        }
        val resultCode = result.p
        // Logs when the activity result isn't RESULT_OK or the response code is non-zero; finish
        // runs in every case.
        if (resultCode != Activity.RESULT_OK || a1 != 0) {
            M0_2.g(
                "ProxyBillingActivityV2",
                "Alternative billing only dialog finished with resultCode "
                        + resultCode + " and billing's responseCode: " + a1);
        }
        activity.finish();
    }

    override fun d(
        time: Long, initial: y.q_2, target: y.q_2, velocity: y.q_2
    ): y.q_2 {
        return (delegate as y.x0_2).d(time, initial, target, velocity)
    }

    override suspend fun f(collector: u9.f_2) {
        collector.b(delegate)
    }

    override fun h(initial: y.q_2, target: y.q_2, velocity: y.q_2): y.q_2 {
        return (delegate as y.x0_2).h(initial, target, velocity)
    }

    override fun l(time: Long, initial: y.q_2, target: y.q_2, velocity: y.q_2): y.q_2 {
        return (delegate as y.x0_2).l(time, initial, target, velocity)
    }
}

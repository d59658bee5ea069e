package app.userprofile.bundle

import android.os.CancellationSignal
import kotlin.jvm.internal.Ref

class SwitchLambda(
    @JvmField val kind: Int,
    @JvmField val captured: Any?,
) : Function1<Any?, Any> {

    /**
     * kind picks the branch, and captured and input must have the types that branch casts to. Any
     * kind other than 0 to 4 takes the last branch.
     */
    override fun invoke(input: Any?): Any {
        return when (kind) {
            0 -> {
                // Cancels the captured signal
                val id = input as Throwable
                val signal = captured as CancellationSignal
                signal.cancel()
                Unit
            }

            1 -> {
                // Returns a copy of the value produced by the captured provider
                val dragScope = input as W0.b_2
                val transformation = captured as () -> Any?
                val transformed = transformation.invoke() as j0.c_2
                j0.c_2(transformed.a)
            }

            2 -> {
                // Passes the captured state's number on as a float
                val textScope = input as k0.B_2
                val scale = captured as R.d1_2
                // A value that is not a Number throws ClassCastException.
                textScope.f((scale.value as Number).toFloat())
                Unit
            }

            3 -> {
                // Stores the new content size on the captured popup, then updates it
                val contentSize = input as W0.j_2
                val state = captured as a1.D_2
                state.popupContentSize = W0.j_2(contentSize.a)
                // n() runs after the size is stored, so it sees the new value.
                state.n()
                Unit
            }

            4 -> {
                // Copies every captured setting onto the scope
                val textScope = input as k0.B_2
                val settings = captured as k0.T_2
                textScope.n(settings.C)
                textScope.r(settings.D)
                textScope.f(settings.E)
                textScope.p(settings.F)
                textScope.l(settings.G)
                textScope.h(settings.H)
                textScope.w(settings.I)
                textScope.d(settings.J)
                textScope.k(settings.K)
                textScope.u(settings.L)
                textScope.B0(settings.M)
                textScope.u0(settings.N)
                textScope.o(settings.O)
                textScope.j()
                textScope.m(settings.P)
                textScope.q(settings.Q)
                textScope.Q0(settings.R)
                Unit
            }

            else -> {
                // Records the node in the captured holder when both flags are set; always continues
                val state = input as v0.q_2
                // Each matching call overwrites element, so the holder keeps the latest match.
                if (state.E && state.F) {
                    (captured as Ref.ObjectRef<Any?>).element = state
                }
                true
            }
        }
    }
}

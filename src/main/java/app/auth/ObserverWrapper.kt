/*
 * Passes one value to a listener chosen by opt. 0 hands it as an HttpResponse to the
 * ResponseHandler in s, and any other opt hands it to the Observer in s, but only while the
 * SingleEventLiveData in owner has pending set.
 */
package app.auth

import androidx.lifecycle.Observer
import app.download2.SingleEventLiveData

class ObserverWrapper(val opt: Int, val owner: Any, val s: Any) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when(opt){
            0-> {
                val owner = owner as CloseClickListener
                val s = s as ResponseHandler
                val p1 = p1 as HttpResponse
                synchronized(owner){}
                s.onResponse(p1)
            }else->{
                val owner = owner as SingleEventLiveData<*>
                val s = s as Observer<Any?>
                // compareAndSet clears the flag as it reads it, so each set of pending yields at
                // most one delivery.
                if (owner.pending.compareAndSet(true, false)) {
                    s.onChanged(p1)
                }
            }
        }
    }
}

/*
 * Sends one HTTP request when run. If the AccountActionHandler is ready, the request is validated,
 * built and passed to a client made from a builder with a progress interceptor and the request's
 * timeouts, and the result flows through StorageAccessor and ObserverWrapper to the
 * ResponseHandler. Otherwise the retry ActionListener runs on the given Handler, or on a new
 * thread when there is none.
 */
package app.auth

import android.os.Handler
import app.interceptor.RequestInterceptor
import adobe.network.HttpRequestUtils
import app.network.ProgressInterceptor
import app.store.StorageAccessor

class RequestRunnable(
    val connectivity: AccountActionHandler,
    val callback: CloseClickListener,
    val request: HttpRequest,
    val sessionHolder: ResponseHandler,
    val retryTask: ActionListener,
    val handler: Handler?
) :
    AccountActionHandler.Task {

    fun executeRequest() {
        if (connectivity.isReady()) {
            synchronized(connectivity){}
            val progressListener = AccountDeletionCallbacks(callback)
            val responseObserver = ObserverWrapper(0, callback, sessionHolder)
            HttpRequestUtils.validateRequest(request)
            val httpRequest = HttpRequestUtils.buildRequest(request)
            val builder = (HttpRequestUtils.client.value as E9.w_2).b()
            builder.d.add(ProgressInterceptor(progressListener))
            HttpRequestUtils.setTimeouts(builder, request.clientConfig)
            if (request.useExtraInterceptor) {
                builder.a(RequestInterceptor())
            }
            // StorageAccessor also gets the built request, which its failure path needs to create
            // the error response.
            E9.w_2(builder).a(httpRequest).s(StorageAccessor(responseObserver, httpRequest))
        }
        else{
            val task = ActionRunnable(retryTask)
            if (handler != null) {
                handler.post(task)
            } else {
                Thread(task).start()
            }
        }
    }

    override fun run() {
        executeRequest()
    }
}

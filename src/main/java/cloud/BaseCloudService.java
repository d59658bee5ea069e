package cloud;

import android.os.Handler;

import app.auth.NetworkService;
import app.common.Consumer;
import app.common.SuccessCallback;
import notification.AuthNotificationType;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Base of the app's cloud services: the endpoint configuration ({@link CloudServiceConfig}) and
 * the {@link NetworkService} built for it, through which a subclass sends its requests.
 */
public abstract class BaseCloudService {
    /**
     * Whether services are created against their stage URLs instead of production ones; set where
     * the app picks its server environment, before the services are created.
     */
    public static volatile boolean useStage;

    private CloudServiceConfig endpoint;
    private NetworkService service;

    /** The notification by which this service's disconnection is announced. */
    public AuthNotificationType notificationType;

    /** A service with its endpoint and the network service built for it. */
    public BaseCloudService(CloudServiceConfig endpoint) {
        this.endpoint = endpoint;
        initialize();
    }

    /**
     * The endpoint of a service named name (or the type's name when null): the production URL, or
     * the stage URL when {@link #useStage} is set. sitUrl names a further test environment, which
     * is not chosen here. Null when the chosen URL is missing or malformed.
     */
    public static CloudServiceConfig createService(String name, String productionUrl, String stageUrl, String sitUrl, CloudServiceType type) {
        String chosen = useStage ? stageUrl : productionUrl;
        if (chosen == null) {
            return null;
        }
        try {
            return new CloudServiceConfig(name, type, new URL(chosen));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** Sets the endpoint in a subclass's own way; the base has none to set. */
    public void configure() {
    }

    public CloudServiceConfig getEndpoint() {
        return endpoint;
    }

    /** Replaces the endpoint and builds the network service for it. */
    public void setEndpoint(CloudServiceConfig endpoint) {
        this.endpoint = endpoint;
        initialize();
    }

    /** Builds the network service for the current endpoint; none without an endpoint. */
    public void initialize() {
        service = endpoint != null ? new NetworkService(endpoint.baseUrl) : null;
    }

    /** The network service, null while the service has no endpoint. */
    public NetworkService getService() {
        return service;
    }

    /** Gives the error to the callback, on the handler when there is one. */
    public <E> void notifyError(final E error, final Consumer<E> callback, Handler handler) {
        if (callback == null) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.accept(error);
                }
            });
        } else {
            callback.accept(error);
        }
    }

    /** Gives the result to the callback, on the handler when there is one. */
    public <T> void notifySuccess(final T result, final SuccessCallback<T> callback, Handler handler) {
        if (callback == null) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        } else {
            callback.onSuccess(result);
        }
    }
}

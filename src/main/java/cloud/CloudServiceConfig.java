package cloud;

import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * Where one cloud service is reached: the URL chosen for the current environment, also listed in
 * {@link #endpoints} under the service's name.
 */
public final class CloudServiceConfig {
    public final CloudServiceType type;
    public final URL baseUrl;
    public final Map<String, URL> endpoints;

    public CloudServiceConfig(String name, CloudServiceType type, URL baseUrl) {
        this.type = type;
        this.baseUrl = baseUrl;
        this.endpoints = Collections.singletonMap(name != null ? name : type.name(), baseUrl);
    }
}

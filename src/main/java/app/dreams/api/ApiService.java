package app.dreams.api;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;

import java.io.IOException;

/**
 * The dreams API client that DreamsClientBuilder builds; its requests come from the "dreams"
 * resource.
 */
public class ApiService extends AbstractGoogleJsonClient {

    ApiService(DreamsClientBuilder builder) {
        super(builder);
    }

    /**
     * Redeclared so that DreamsResource, in this package, can initialize its requests.
     */
    @Override
    protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
        super.initialize(httpClientRequest);
    }

    public DreamsResource getDreamsResource() {
        return new DreamsResource(this);
    }
}

/*
 * Configures and creates the ApiService client for the dreams service. The constructor sets the
 * HTTP transport, the JSON factory, the root URL (which a system property can override), the
 * service path and the batch path. Callers may change any of these through the setters before
 * calling build, which passes the whole builder to the ApiService constructor. Each setter
 * override delegates to the library builder and only narrows the return type, so a chain of calls
 * keeps DreamsClientBuilder and can still end in build.
 */
package app.dreams.api;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

public final class DreamsClientBuilder
        extends AbstractGoogleJsonClient.Builder {
    public DreamsClientBuilder(HttpTransport httpTransport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
        // Root URL and service path together form the base of every request URL. The final false
        // turns off the legacy data wrapper for JSON payloads.
        // The system property dreams.rootUrl points the client at another server (stubs/cloudserver).
        super(httpTransport, jsonFactory, System.getProperty("dreams.rootUrl", "https://cloud-backend.example/_ah/api/"), "dreamsAPI/v1/", httpRequestInitializer, false);
        // The batch path is joined to the root URL rather than the service path, so grouped
        // requests go to their own endpoint.
        setBatchPath("batch");
    }

    /**
     * Returns the dreams client type, so callers get ApiService without a cast.
     */
    @Override
    public ApiService build() {
        return new ApiService(this);
    }

    /**
     * Replaces the root URL that the constructor took from the system property or the built-in
     * default.
     */
    @Override
    public DreamsClientBuilder setRootUrl(String rootUrl) {
        return (DreamsClientBuilder) super.setRootUrl(rootUrl);
    }

    @Override
    public DreamsClientBuilder setServicePath(String servicePath) {
        return (DreamsClientBuilder) super.setServicePath(servicePath);
    }

    @Override
    public DreamsClientBuilder setBatchPath(String batchPath) {
        return (DreamsClientBuilder) super.setBatchPath(batchPath);
    }

    @Override
    public DreamsClientBuilder setHttpRequestInitializer(HttpRequestInitializer httpRequestInitializer) {
        return (DreamsClientBuilder) super.setHttpRequestInitializer(httpRequestInitializer);
    }

    @Override
    public DreamsClientBuilder setApplicationName(String applicationName) {
        return (DreamsClientBuilder) super.setApplicationName(applicationName);
    }

    @Override
    public DreamsClientBuilder setSuppressPatternChecks(boolean suppressPatternChecks) {
        return (DreamsClientBuilder) super.setSuppressPatternChecks(suppressPatternChecks);
    }

    /**
     * This library switch does not affect the null checks that CreateUserRequest makes in its own
     * constructor.
     */
    @Override
    public DreamsClientBuilder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
        return (DreamsClientBuilder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
    }

    @Override
    public DreamsClientBuilder setSuppressAllChecks(boolean suppressAllChecks) {
        return (DreamsClientBuilder) super.setSuppressAllChecks(suppressAllChecks);
    }

    @Override
    public DreamsClientBuilder setGoogleClientRequestInitializer(GoogleClientRequestInitializer googleClientRequestInitializer) {
        return (DreamsClientBuilder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
}

/*
 * Base for every request sent to the dreams service. It fixes the client type as ApiService and
 * declares the common query parameters, which the Google client library reads from the @Key
 * fields. The overrides only narrow return types, so chained setter calls keep a dreams request
 * type instead of the library's base type.
 */
package app.dreams.api;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.Key;

public abstract class AbstractDreamsRequest<T>
        extends AbstractGoogleJsonClientRequest<T> {
    public AbstractDreamsRequest(ApiService client, String method, String uriTemplate, Object content, Class<T> responseClass) {
        super(client, method, uriTemplate, content, responseClass);
    }

    // Common query parameters sent with every request.
    @Key
    private String alt;
    @Key
    private String fields;
    @Key
    private String key;
    @Key("oauth_token")
    private String oauthToken;
    @Key
    private Boolean prettyPrint;
    @Key
    private String quotaUser;
    @Key
    private String userIp;

    /**
     * The cast holds because the constructor accepts only an ApiService.
     */
    @Override
    public final ApiService getAbstractGoogleClient() {
        return (ApiService) super.getAbstractGoogleClient();
    }

    @Override
    public AbstractDreamsRequest<T> setDisableGZipContent(boolean disableGZipContent) {
        return (AbstractDreamsRequest<T>) super.setDisableGZipContent(disableGZipContent);
    }

    @Override
    public AbstractDreamsRequest<T> setRequestHeaders(HttpHeaders headers) {
        return (AbstractDreamsRequest<T>) super.setRequestHeaders(headers);
    }

    @SuppressWarnings("unchecked")
    @Override
    public AbstractDreamsRequest<T> set(String parameterName, Object value) {
        return (AbstractDreamsRequest<T>) super.set(parameterName, value);
    }
}
